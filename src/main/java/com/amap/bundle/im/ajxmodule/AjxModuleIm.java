package com.amap.bundle.im.ajxmodule;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxModuleIm extends AbstractModule {
    /**
     * Adds nothing to AbstractModule; the context goes straight to it.
     */
    public AjxModuleIm(IAjxContext context) {
        super(context);
    }
}
