/*
 * Stand-in for a module of the Ajx engine's own: the host can create it.
 */
package com.autonavi.minimap.ajx3.modules.internalmodules;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxModuleTestTouch extends AbstractModule {
    public AjxModuleTestTouch(IAjxContext context) {
        super(context);
    }
}
