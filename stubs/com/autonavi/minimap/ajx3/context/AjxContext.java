/*
 * Stand-in for the Ajx engine's page context: events sent to the page's JS are kept in order,
 * where the JS side (a test) reads them.
 */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

import com.autonavi.minimap.ajx3.core.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class AjxContext implements IAjxContext {
    private final Context mContext;
    private final List<EventInfo> mJsEvents = new ArrayList<>();

    public AjxContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getNativeContext() {
        return mContext;
    }

    @Override
    public synchronized void invokeJsEvent(EventInfo eventInfo) {
        mJsEvents.add(eventInfo);
    }

    public synchronized List<EventInfo> getJsEvents() {
        return new ArrayList<>(mJsEvents);
    }
}
