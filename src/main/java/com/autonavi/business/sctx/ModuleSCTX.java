/*
 * An Ajx module bound to an Ajx context, with nothing of its own beyond its constructor.
 */
package com.autonavi.business.sctx;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleSCTX extends AbstractModule {
    public ModuleSCTX(IAjxContext context) {
        super(context);
    }
}
