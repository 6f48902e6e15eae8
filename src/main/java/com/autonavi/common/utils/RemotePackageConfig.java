package com.autonavi.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The package type the app is built as, from its manifest's "package_type" meta-data: 1 is the
 * driver app, any other value the passenger app.
 */
public class RemotePackageConfig {
    public static int getType(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data, a missing key and a failed lookup all give 0. Bundle.getInt
            // returns 0 for an absent key.
            return info.metaData == null ? 0 : info.metaData.getInt("package_type");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
