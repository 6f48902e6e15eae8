/*
 * Stand-in for a module of the Ajx engine's own: the host can create it.
 */
package com.autonavi.minimap.ajx3.audio;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxAudioModule extends AbstractModule {
    public AjxAudioModule(IAjxContext context) {
        super(context);
    }
}
