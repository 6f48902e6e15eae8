/*
 * Calls the ajx.os module the way the top page's script would, through Ajx.invokeModule with that
 * page's context. Its answers are checked against what Robolectric's shadows were set to:
 * installed packages and launcher activities, running processes, the audio permission, the system
 * brightness and the display size.
 */
package com.autonavi.business.ajx3.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleAmapOSTest {
    private MapActivity activity;
    private IAjxContext page;

    @Before
    public void launch() {
        activity = TestApp.launch();
        // The module is invoked with the top page's Ajx context, so launch must run first.
        page = TestApp.top().getAjxView().getAjxContext();
    }

    /**
     * Returns the method's raw result; callers cast it to Boolean or String, or compare it
     * directly.
     */
    private Object call(String method, Object... args) throws Exception {
        return Ajx.getInstance().invokeModule(page, "ajx.os", method, args);
    }

    /**
     * Registers a package with the given uid and label, plus a launcher activity resolving to it,
     * as an installed app would have.
     */
    private static void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = "Label of " + pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    @Test
    public void appsAreFoundInstalledRunningAndListed() throws Exception {
        install("com.example.maps", 10077);
        assertTrue((Boolean) call("isAppInstalled", "com.example.maps"));
        assertFalse((Boolean) call("isAppInstalled", "com.example.none"));
        // Installed but with no process listed, the app is not running.
        assertFalse((Boolean) call("isAppRunning", "com.example.maps"));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // A process named after the package with a :remote suffix and sharing the package's uid is
        // enough for isAppRunning to report true.
        process.processName = "com.example.maps:remote";
        process.uid = 10077;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue((Boolean) call("isAppRunning", "com.example.maps"));
        assertFalse((Boolean) call("isAppRunning", "com.example.none"));
        // The list comes back as a JSON array string with a pkg and a name for each app; the newly
        // installed app is the last entry.
        JSONArray apps = new JSONArray((String) call("getInstalledApp"));
        assertEquals("com.example.maps", apps.getJSONObject(apps.length() - 1).getString("pkg"));
        assertEquals("Label of com.example.maps", apps.getJSONObject(apps.length() - 1).getString("name"));
        // Each call gives a new UUID.
        assertNotEquals(call("getUUID"), call("getUUID"));
    }

    @Test
    public void recordAudioFollowsThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // isRecordAudioOn follows the RECORD_AUDIO permission: false when denied, true when
        // granted.
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        assertFalse((Boolean) call("isRecordAudioOn"));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        assertTrue((Boolean) call("isRecordAudioOn"));
        assertTrue((Boolean) call("isRecordAudioCanUse"));
    }

    @Test
    public void brightnessIsReadAndSetOnTheTopWindow() throws Exception {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // getBrightness returns the system setting as is, 120 here.
        assertEquals(120, call("getBrightness"));
        // The test waits for the top window's screenBrightness to change before checking it: 50
        // gives 0.5, and 250 is held at 1.0.
        call("setBrightness", 50);
        TestApp.await(() -> activity.getWindow().getAttributes().screenBrightness == 0.5f);
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        call("setBrightness", 250);
        TestApp.await(() -> activity.getWindow().getAttributes().screenBrightness == 1.0f);
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Native screen width and height equal the display metrics in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, call("getNativeScreenWidth"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, call("getNativeScreenHeight"));
    }
}
