/*
 * Static helpers for Android package and process queries: a package's uid, whether a process runs
 * by name or by uid, a root check, and the launchable apps. None keeps state; each reads the
 * system anew on every call.
 */
package com.autonavi.foundation.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;

public class ApplicationUtil {

    /**
     * The package's uid, or -1 when it is not installed.
     */
    public static int getPackageUid(Context context, String pkgName) {
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0).uid;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return -1;
        }
    }

    public static boolean isAppRunning(Context context, String pkgName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Process names are matched exactly, so a package's other processes with a
                // suffixed name do not count.
                if (info.processName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, int uid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Any process with that uid counts, whatever its name.
                if (info.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A device is rooted when an su binary is in one of the usual places.
     */
    public static boolean isRootDevice() {
        // Only these five paths are checked; an su binary anywhere else is not found.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The launchable apps; with includeSelf false, this app is left out.
     */
    public static List<ResolveInfo> getInstalledApplication(Context context, boolean includeSelf) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!includeSelf) {
            // The walk goes backwards so that remove(i) does not shift entries still to be
            // checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (context.getPackageName().equals(list.get(i).activityInfo.packageName)) {
                    list.remove(i);
                }
            }
        }
        return list;
    }
}
