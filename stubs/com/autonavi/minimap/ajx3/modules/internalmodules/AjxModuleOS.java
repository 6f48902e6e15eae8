/*
 * Stand-in for the Ajx engine's own "ajx.os" module: screen brightness.
 */
package com.autonavi.minimap.ajx3.modules.internalmodules;

import android.content.Context;
import android.provider.Settings;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

public class AjxModuleOS extends AbstractModule {
    public AjxModuleOS(IAjxContext context) {
        super(context);
    }

    /**
     * The system screen brightness, 0-255.
     */
    public int getScreenLightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public int getBrightness() {
        return getScreenLightness(getNativeContext());
    }

    public boolean setBrightness(int value) {
        return false;
    }
}
