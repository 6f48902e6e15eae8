/*
 * A bare module with no methods; it only gives its context to AbstractModule.
 */
package com.bluetooth.printer;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class ModuleBluetooth extends AbstractModule {
    public ModuleBluetooth(IAjxContext context) {
        super(context);
    }
}
