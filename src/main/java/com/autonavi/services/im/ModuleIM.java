/*
 * An empty script module: it declares no methods and only hands its context to AbstractModule.
 */
package com.autonavi.services.im;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleIM extends AbstractModule {
    public ModuleIM(IAjxContext context) {
        super(context);
    }
}
