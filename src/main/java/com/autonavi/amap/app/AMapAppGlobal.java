package com.autonavi.amap.app;

import android.app.Activity;
import android.app.Application;

/**
 * The running app's Application and its top Activity, set by the launcher Activity.
 */
public class AMapAppGlobal {
    private static Application sApplication;
    /**
     * Both are null until set. The Activity stays reachable until the next set replaces it.
     */
    private static Activity sTopActivity;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static void setTopActivity(Activity activity) {
        sTopActivity = activity;
    }
}
