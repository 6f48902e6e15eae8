/*
 * Stand-in for the Ajx engine's module base class.
 */
package com.autonavi.minimap.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public abstract class AbstractModule {
    private final IAjxContext mContext;

    public AbstractModule(IAjxContext context) {
        mContext = context;
    }

    public IAjxContext getContext() {
        return mContext;
    }

    public Context getNativeContext() {
        return mContext.getNativeContext();
    }

    public void onModuleDestroy() {
    }
}
