/*
 * A bare module with no methods; it only gives its context to AbstractModule.
 */
package com.autonavi.services.share.ajx;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleShare extends AbstractModule {
    public ModuleShare(IAjxContext context) {
        super(context);
    }
}
