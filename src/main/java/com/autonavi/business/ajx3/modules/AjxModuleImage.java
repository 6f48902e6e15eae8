package com.autonavi.business.ajx3.modules;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxModuleImage extends AbstractModule {
    /**
     * Adds nothing to AbstractModule; the context goes straight to it.
     */
    public AjxModuleImage(IAjxContext context) {
        super(context);
    }
}
