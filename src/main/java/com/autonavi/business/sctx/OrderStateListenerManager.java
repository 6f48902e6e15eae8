/*
 * Keeps one order-state listener per order id and remembers the listener added most recently,
 * behind one instance shared through getInstance. Adding a listener for an order that already has
 * one destroys the old listener first. Removing clears the remembered listener only when it is the
 * one removed.
 */
package com.autonavi.business.sctx;

import android.text.TextUtils;

import java.util.HashMap;

public class OrderStateListenerManager {

    private static OrderStateListenerManager mManager;
    //最近添加的监听
    private OnOrderStateChangeListener mTopOrderStateChangeListener = null;
    //订单号对应的监听
    private HashMap<String, OnOrderStateChangeListener> mOrderListenerMap;

    private OrderStateListenerManager() {
        mTopOrderStateChangeListener = null;
        mOrderListenerMap = new HashMap<>();
    }

    /**
     * The instance is created on the first call and returned unchanged afterwards.
     */
    public static OrderStateListenerManager getInstance() {
        if (mManager == null) {
            mManager = new OrderStateListenerManager();
        }
        return mManager;
    }

    /**
     * 添加订单状态监听
     *
     * @param orderId 订单号
     * @param listener 订单状态监听
     */
    public void addOrderStateListener(String orderId, OnOrderStateChangeListener listener) {
        if (TextUtils.isEmpty(orderId) || listener == null) {
            return;
        }
        // Removing before putting hands back the replaced listener so it can be destroyed.
        OnOrderStateChangeListener oldListener = mOrderListenerMap.remove(orderId);
        if (oldListener != null) {
            //同一订单已有监听，销毁旧的
            oldListener.destroy();
        }
        mOrderListenerMap.put(orderId, listener);
        mTopOrderStateChangeListener = listener;
    }

    /**
     * 从mOriderListenerMap移除
     *
     * @param orderId 从mOriderListenerMap移除
     */
    public void removeOrderStateListener(String orderId) {
        OnOrderStateChangeListener listener = mOrderListenerMap.remove(orderId);
        // The top reference does not fall back to an older listener, so
        // getTopOrderStateChangeListener returns null until the next add.
        if (listener == mTopOrderStateChangeListener) {
            mTopOrderStateChangeListener = null;
        }
    }

    public OnOrderStateChangeListener getTopOrderStateChangeListener() {
        return mTopOrderStateChangeListener;
    }


    public OnOrderStateChangeListener getListener(String orderId) {
        // Returns null when no listener is registered for the order.
        return mOrderListenerMap.get(orderId);
    }
}
