/*
 * Stand-in for the Ajx engine's page context.
 */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

import com.autonavi.minimap.ajx3.core.EventInfo;

public interface IAjxContext {
    Context getNativeContext();

    void invokeJsEvent(EventInfo eventInfo);
}
