/*
 * Exposes device queries and controls to the script layer under the module name ajx.os, extending
 * the base OS module: microphone permission checks, random IDs, app install and run checks, a JSON
 * list of installed apps, screen size, and brightness. Each method reads from the native context
 * when called, and the class holds no state of its own. Brightness reads and writes are reported
 * to StatReporter. A brightness write is handed to the UI thread and applied to the current
 * activity's window.
 */
package com.autonavi.business.ajx3.modules;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.common.utils.StatReporter;
import com.autonavi.foundation.utils.ApplicationUtil;
import com.autonavi.foundation.utils.PermissionUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleOS;
import com.autonavi.utils.os.UiExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description AjxOS库扩展
 **/
@AjxModule("ajx.os")
public class ModuleAmapOS extends AjxModuleOS {

    public ModuleAmapOS(IAjxContext context) {
        super(context);
    }

    /**
     * Checks only whether the record-audio permission is granted; isRecordAudioCanUse separately
     * asks whether recording actually works.
     */
    @AjxMethod(value = "isRecordAudioOn", invokeMode = "sync")
    public boolean isSpeechOpen() {
        return PermissionUtil.hasSelfPermission(getNativeContext(), new String[]{"android.permission.RECORD_AUDIO"});
    }

    @AjxMethod(value = "isRecordAudioCanUse", invokeMode = "sync")
    public boolean isAudioCanUse() {
        return PermissionUtil.isAudioRecordCanUse();
    }

    /**
     * True only when the permission is granted and recording is usable; the second check runs only
     * if the first one passes.
     */
    private boolean hasRecordAudioPermission() {
        boolean hasPermission = PermissionUtil.hasSelfPermission(getNativeContext(), new String[]{"android.permission.RECORD_AUDIO"});
        if (hasPermission) {
            hasPermission = PermissionUtil.isAudioRecordCanUse();
        }
        return hasPermission;
    }

    @AjxMethod(value = "getUUID", invokeMode = "sync")
    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    @AjxMethod(value = "isAppRunning", invokeMode = "sync")
    public boolean isAppRunning(String pkgName) {
        // A uid above 0 means the package was found, so an unknown package is reported as not
        // running without further lookups.
        int uid = ApplicationUtil.getPackageUid(getNativeContext(), pkgName);
        boolean running;
        if (uid > 0) {
            // Either the app check by name or the process check by uid is enough to answer true.
            running = ApplicationUtil.isAppRunning(getNativeContext(), pkgName)
                    || ApplicationUtil.isProcessRunning(getNativeContext(), uid);
        } else {
            running = false;
        }
        return running;
    }

    @AjxMethod(value = "isAppInstalled", invokeMode = "sync")
    public boolean isAppInstalled(String pkgName) {
        // Installed means the package lookup returned a uid above 0.
        int uid = ApplicationUtil.getPackageUid(getNativeContext(), pkgName);
        return uid > 0;
    }

    @AjxMethod(value = "isRootDevice", invokeMode = "sync")
    public boolean isRootDevice() {
        return ApplicationUtil.isRootDevice();
    }

    @AjxMethod(value = "getInstalledApp", invokeMode = "sync")
    public String getInstalledApp() {
        PackageManager packageManager = getNativeContext().getPackageManager();
        // Builds a JSON array of {pkg, name} objects, where name is the label loaded through the
        // package manager.
        List<ResolveInfo> infoList = ApplicationUtil.getInstalledApplication(getNativeContext(), false);
        JSONArray jsonArray = new JSONArray();
        try {
            for (ResolveInfo info : infoList) {
                String packageName = info.activityInfo.packageName;
                CharSequence appLabel = info.activityInfo.applicationInfo.loadLabel(packageManager);
                JSONObject obj = new JSONObject();
                obj.put("pkg", packageName);
                obj.put("name", appLabel);
                jsonArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static void setBrightness(Window window, float value) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A negative value becomes -1, which tells Android to follow the system brightness; 0 to
        // 1.0 is a fixed brightness.
        attributes.screenBrightness = value < 0.0f ? -1.0f : value;
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(attributes);
    }

    @AjxMethod(value = "getBrightness", invokeMode = "sync")
    @Override
    public int getBrightness() {
        // The reading is reported and flushed before being returned to the caller.
        int lightness = getScreenLightness(getNativeContext());
        Map<String, String> extra = new HashMap<>();
        extra.put("action", "ajx.os.getBrightness");
        extra.put("screenLightness", String.valueOf(lightness));
        StatReporter.report("native", "Brightness", extra);
        StatReporter.flush();
        StatReporter.release();
        return lightness;
    }

    @AjxMethod(value = "setBrightness", invokeMode = "sync")
    @Override
    public boolean setBrightness(final int value) {
        Map<String, String> extra = new HashMap<>();
        extra.put("action", "ajx.os.setBrightness");
        extra.put("screenLightness before", String.valueOf(value));
        StatReporter.report("native", "Brightness", extra);
        StatReporter.flush();
        StatReporter.release();
        // Clamps the 0-100 percentage and scales it to the 0-1.0 window range: 150 becomes 100
        // then 1.0, -5 becomes 0 then 0.0, and 37 becomes 0.37. Because the result is never
        // negative, this path always sets a fixed brightness rather than following the system
        // setting.
        final int tempValue = value > 100 ? 100 : (value < 0 ? 0 : value);
        final float tempValueFloat = tempValue * 0.01f;
        // Window changes are made on the UI thread, so the change is posted and the method returns
        // true at once, whether or not the change later succeeds.
        UiExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ModuleAmapOS.setBrightness(DoNotUseTool.getActivity().getWindow(), tempValueFloat);
                } catch (Exception e) {
                    // A failure is reported with the scaled value and its stack trace instead of
                    // being thrown on the UI thread.
                    Map<String, String> extra = new HashMap<>();
                    extra.put("action", "ajx.os.setBrightness");
                    extra.put("screenLightness after", "" + tempValueFloat);
                    extra.put("msg", Log.getStackTraceString(e));
                    StatReporter.report("native", "Brightness", extra);
                }
            }
        });
        return true;
    }

    @AjxMethod(value = "getNativeScreenWidth", invokeMode = "sync")
    public int getNativeScreenWidth() {
        // Width and height come from the resources' current display metrics, in pixels.
        return getNativeContext().getResources().getDisplayMetrics().widthPixels;
    }

    @AjxMethod(value = "getNativeScreenHeight", invokeMode = "sync")
    public int getNativeScreenHeight() {
        return getNativeContext().getResources().getDisplayMetrics().heightPixels;
    }
}
