package com.autonavi.business.ajx3.modules;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

/**
 * Declares nothing of its own, so every behaviour comes from AbstractModule.
 */
public class ModuleImmersive extends AbstractModule {
    public ModuleImmersive(IAjxContext context) {
        super(context);
    }
}
