/*
 * Local broadcast receiver that forwards the first intent carrying its action name to the owning
 * action's onResult and then unregisters itself. At most one result reaches the owner per
 * registration.
 */
package com.alibaba.security.rp.build;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class OneShotReceiver extends BroadcastReceiver {
    public final BaseAction owner;
    public final String action;
    public final LocalBroadcastManager broadcastManager;

    public OneShotReceiver(BaseAction owner, String action, LocalBroadcastManager broadcastManager) {
        this.owner = owner;
        this.action = action;
        this.broadcastManager = broadcastManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored and leave the receiver registered.
        if (action.equals(intent.getAction())) {
            owner.onResult(intent);
            broadcastManager.unregisterReceiver(this);
        }
    }
}
