package com.autonavi.services.account.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.security.rp.build.H5Page;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.liveness.motion.call.STCallbackImpl;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FaceManagersTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private final TestApp.JsAnswers callback = new TestApp.JsAnswers();

    private static void camera(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        }
    }

    /**
     * The permission screen the app opened, answered by the user.
     */
    private static void answerPermission(Activity from, boolean granted) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RpsdkPermissionActivity.class.getName(), intent.getComponent().getClassName());
        RpsdkPermissionActivity screen = Robolectric.buildActivity(RpsdkPermissionActivity.class, intent).setup().get();
        screen.onRequestPermissionsResult(1, new String[]{CAMERA},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rpsdkVerifyAsksForTheCameraThenVerifies() throws Exception {
        H5Page page = new H5Page();
        MapActivity app = (MapActivity) com.autonavi.amap.app.AMapAppGlobal.getTopActivity();
        RPSDKManager manager = RPSDKManager.getInstance(app);
        camera(false);
        manager.verify(page.issueToken(false), callback);
        answerPermission(app, false);
        assertEquals(2, callback.get(0)[0]);
        manager.verify(page.issueToken(false), callback);
        answerPermission(app, true);
        assertEquals(1, callback.get(1)[0]);
        assertNull(callback.get(1)[1]);
        camera(true);
        manager.verify("unknown", callback);
        assertArrayEquals(new Object[]{0, "-2"}, callback.get(2));
        manager.faceAuthenticate(null, callback);
        assertEquals(0, callback.get(3)[0]);
        page.server.stop();
    }

    private ShadowActivity.IntentForResult scan(MapActivity app) throws Exception {
        Ajx.getInstance().invokeModule(TestApp.top().getAjxView().getAjxContext(), "account", "shangTangFaceScan",
                "{\"livenessSequence\":[0,1],\"timeOutDuration\":10}", "", callback);
        return shadowOf(app).getNextStartedActivityForResult();
    }

    @Test
    public void faceScanRunsTheLivenessScreenAndAnswersJs() throws Exception {
        MapActivity app = TestApp.launch();
        camera(true);
        ShadowActivity.IntentForResult started = scan(app);
        assertEquals(ShangTangManager.ST_SCAN_REQ_CODE, started.requestCode);
        Intent intent = started.intent;
        assertArrayEquals(new int[]{0, 1}, intent.getIntArrayExtra("extra_sequences"));
        assertEquals(10, intent.getIntExtra("extra_timeout", 0));
        assertEquals(1, intent.getIntExtra("extra_difficulty", 0));
        assertEquals(0.95f, intent.getFloatExtra("extra_threshold", 0), 0.001f);
        assertEquals("yuedao", intent.getStringExtra("extra_approot"));
        Robolectric.buildActivity(MotionLivenessActivity.class, intent).setup();
        shadowOf(app).receiveResult(intent, Activity.RESULT_OK, null);
        String image = FileUtil.getAppSDCardFileDir() + "/stface/0.jpg";
        assertArrayEquals(new Object[]{1, "", "", "", image}, callback.get(0));
        assertEquals(1, callback.size());

        started = scan(app);
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{-1, "20001", "", "", ""}, callback.get(1));

        camera(false);
        scan(app);
        answerPermission(app, false);
        assertArrayEquals(new Object[]{-1, "20000", "", "", ""}, callback.get(2));

        ShangTangManager.getInstance().finish(TestApp.top());
        assertNull(STCallbackImpl.getInstance().getCallback());
        Intent closing = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(MotionLivenessActivity.class, closing).setup().get().isFinishing());
    }
}
