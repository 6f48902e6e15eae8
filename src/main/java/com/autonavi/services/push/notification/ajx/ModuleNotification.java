/*
 * Declares no module methods; it only forwards the page context it is built with to
 * AbstractModule.
 */
package com.autonavi.services.push.notification.ajx;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleNotification extends AbstractModule {
    public ModuleNotification(IAjxContext context) {
        super(context);
    }
}
