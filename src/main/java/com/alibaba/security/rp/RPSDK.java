package com.alibaba.security.rp;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.security.rp.build.AuthBridge;
import com.alibaba.security.rp.build.DefaultPaths;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

/**
 * The verification SDK's entry: initialize once, then start a verification with a verify token.
 */
public class RPSDK {
    /**
     * The liveness callbacks report every failure as AUDIT_NOT, with the code as text.
     */
    public enum AUDIT {
        AUDIT_NOT, AUDIT_PASS, AUDIT_FAIL
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    /**
     * Only initialize sets this, so getContext returns null until initialize has run.
     */
    private static Context sContext;
    /**
     * Volatile so a listener or code set on one thread is seen by callbacks on worker threads.
     */
    private static volatile RPCompletedListener sCompletedListener;
    private static volatile String sErrorCode;

    /**
     * Keeps the application context and registers the H5 bridge with the web container.
     */
    public static void initialize(Context context) {
        // The application context lets the static field outlive any Activity without holding it.
        sContext = context.getApplicationContext();
        WVPluginManager.registerPlugin(AuthBridge.API_NAME, AuthBridge.class);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Runs the native verification; the listener hears its audit result.
     */
    public static void start(String verifyToken, Context context, RPCompletedListener listener) {
        // Stored before the verification thread starts, so that thread can read it through
        // getRPCompletedListener.
        setRPCompletedListener(listener);
        RPVerifyManager.startVerify(context, verifyToken, DefaultPaths.DEFAULT_LOCAL_MODEL_PATH, listener);
    }

    public static RPCompletedListener getRPCompletedListener() {
        return sCompletedListener;
    }

    public static void setRPCompletedListener(RPCompletedListener listener) {
        sCompletedListener = listener;
    }

    public static String getErrorCode() {
        return sErrorCode;
    }

    public static void setErrorCode(String errorCode) {
        sErrorCode = errorCode;
    }
}
