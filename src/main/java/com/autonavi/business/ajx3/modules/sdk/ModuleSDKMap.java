package com.autonavi.business.ajx3.modules.sdk;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

/**
 * Declares nothing of its own, so every behaviour comes from AbstractModule.
 */
public class ModuleSDKMap extends AbstractModule {
    public ModuleSDKMap(IAjxContext context) {
        super(context);
    }
}
