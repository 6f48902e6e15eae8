package com.amap.bundle.audio.ajxmodule;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxModuleAudio extends AbstractModule {
    /**
     * Adds nothing to AbstractModule; the context goes straight to it.
     */
    public AjxModuleAudio(IAjxContext context) {
        super(context);
    }
}
