/*
 * Keeps one shared helper that passes intents to the Ajx JavaScript side and keeps a
 * key-to-receiver map in step with Ajx broadcast registrations. registerAjxSchemeReceiver hooks
 * the scheme receiver to the "_js_ready_to_route_scheme" message. postMessageToAjx then either
 * forwards an intent through that receiver or leaves it with the receiver to wait. The add and
 * remove methods change the local map and Ajx together, and sendH5Broadcast uses the map to also
 * call the stored receiver directly.
 */
package com.autonavi.business.ajx3;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

import java.util.HashMap;

public class AjxMessageHelper {
    private static AjxMessageHelper sInstance;
    private AjxSchemeMessageReceiver mAjxSchemeMessageReceiver = new AjxSchemeMessageReceiver();
    private HashMap<String, Ajx.BroadcastReceiver> mBroadcastReceiverMap = new HashMap<>();

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static AjxMessageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AjxMessageHelper();
        }
        return sInstance;
    }

    private AjxMessageHelper() {
    }

    public void registerAjxSchemeReceiver() {
        Ajx.getInstance().addAjxMessageReceiver("_js_ready_to_route_scheme", this.mAjxSchemeMessageReceiver);
    }

    public void postMessageToAjx(Intent intent) {
        // Until the JS side has signalled readiness, the intent is held back.
        if (this.mAjxSchemeMessageReceiver.hasMessageReceived()) {
            this.mAjxSchemeMessageReceiver.sendMessageToAjx(intent);
        } else {
            this.mAjxSchemeMessageReceiver.waitAjxMessageCall(intent);
        }
    }

    /**
     * A null key or a key not in the map does nothing. Otherwise the stored receiver is
     * unregistered from Ajx under that key and then dropped from the map.
     */
    public void removeBroadcastReceiver(String key) {
        if (key == null || !this.mBroadcastReceiverMap.containsKey(key)) {
            return;
        }
        Ajx.BroadcastReceiver broadcastReceiver = this.mBroadcastReceiverMap.get(key);
        Ajx.getInstance().removeBroadcastReceiver(key, broadcastReceiver);
        this.mBroadcastReceiverMap.remove(key);
    }

    /**
     * A null key or receiver is ignored.
     */
    public void addBroadcastReceiver(String key, Ajx.BroadcastReceiver broadcastReceiver) {
        if (key == null || broadcastReceiver == null) {
            return;
        }
        this.mBroadcastReceiverMap.put(key, broadcastReceiver);
        Ajx.getInstance().addBroadcastReceiver(key, broadcastReceiver);
    }

    /**
     * The broadcast always goes through Ajx first. The receiver stored under the same key is then
     * called directly with the same key and args. A key with no stored receiver only reaches Ajx.
     */
    public void sendH5Broadcast(String key, Object... args) {
        Ajx.BroadcastReceiver broadcastReceiver;
        Ajx.getInstance().broadcast(key, args);
        if (this.mBroadcastReceiverMap.containsKey(key) && (broadcastReceiver = this.mBroadcastReceiverMap.get(key)) != null) {
            broadcastReceiver.onBroadcastReceive(key, args);
        }
    }
}
