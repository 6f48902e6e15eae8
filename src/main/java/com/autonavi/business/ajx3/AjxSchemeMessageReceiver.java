package com.autonavi.business.ajx3;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes scheme intents to the Ajx side. Intents that come before the JS side is ready are held
 * and delivered, in order, when its ready message arrives.
 */
public class AjxSchemeMessageReceiver implements Ajx.AjxMessageReceiver {
    /**
     * The broadcast that hands a scheme to the JS side.
     */
    public static final String ROUTE_SCHEME = "_native_route_scheme";
    private final List<Intent> mWaiting = new ArrayList<>();
    private boolean mMessageReceived;

    @Override
    public void onMessageReceive(String name, Object data) {
        List<Intent> waiting;
        synchronized (this) {
            mMessageReceived = true;
            // Copied and cleared under the lock, then sent outside it, so no send holds the lock.
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        // Any message, whatever its name, releases the queue.
        for (Intent intent : waiting) {
            sendMessageToAjx(intent);
        }
    }

    public synchronized boolean hasMessageReceived() {
        return mMessageReceived;
    }

    /**
     * Queued intents wait for the next onMessageReceive. After the first message, send directly
     * instead.
     */
    public synchronized void waitAjxMessageCall(Intent intent) {
        mWaiting.add(intent);
    }

    public void sendMessageToAjx(Intent intent) {
        Ajx.getInstance().broadcast(ROUTE_SCHEME, intent.getDataString());
    }
}
