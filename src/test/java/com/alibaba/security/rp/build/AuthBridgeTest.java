/*
 * Drives the verification bridge the way the page does. Each action is sent through H5Page.call,
 * and the decoded answer is checked: SDK and client info, the device token fetched from the local
 * server, event tracking, the activity title, and the finish action that reports the audit to
 * RPSDK's listener. Every test gets a fresh page and server from open(), and close() stops that
 * server.
 */
package com.alibaba.security.rp.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.activity.RPH5Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthBridgeTest {
    private H5Page page;

    @Before
    public void open() throws Exception {
        page = new H5Page();
    }

    @After
    public void close() {
        page.server.stop();
    }

    @Test
    public void sdkInfoInsideTheVerificationActivity() throws Exception {
        JSONObject info = page.call("getSDKInfo", "{\"verifyToken\":\"t1\"}").getJSONObject("data");
        assertEquals("rpsdk", info.getString("rpSdkName"));
        assertEquals("3.3.0.0", info.getString("rpSdkVersion"));
        assertEquals("false", info.getString("sdkNoUI"));
        // The web view's call refuses an action the bridge doesn't know, so no answer ever comes
        // back; page.call would only time out waiting for one.
        assertFalse(page.activity.getWebView().call("RP", "noSuchAction", "{}", "x"));
    }

    @Test
    public void clientInfoHoldsAppAndDeviceInfo() throws Exception {
        JSONObject answer = page.call("getClientInfo", "{\"verifyToken\":\"t1\"}");
        assertTrue(answer.getBoolean("ok"));
        JSONObject clientInfo = answer.getJSONObject("data").getJSONObject("clientInfo");
        assertFalse(clientInfo.getJSONObject("appInfo").getString("versionTag").isEmpty());
        JSONObject device = clientInfo.getJSONObject("deviceInfo");
        assertEquals(32, device.getString("wuaToken").length());
        assertEquals(32, device.getString("umidToken").length());
        // Params that aren't JSON give a failed answer whose errorMsg is NO_INFO.
        JSONObject bad = page.call("getClientInfo", "not json");
        assertFalse(bad.getBoolean("ok"));
        assertEquals("NO_INFO", bad.getJSONObject("data").getString("errorMsg"));
    }

    @Test
    public void wuaTokenFromTheServerOrAnErrorWhenItIsDown() throws Exception {
        JSONObject tokens = page.call("getWuaToken", "{}").getJSONObject("data").getJSONObject("wuaToken");
        assertEquals(32, tokens.getString("wuaToken").length());
        // With the server stopped the fetch fails; busy is set first so the test can see the
        // failure path clear it again.
        page.server.stop();
        DeviceInfoService.busy = true;
        JSONObject down = page.call("getWuaToken", "{}");
        assertFalse(down.getBoolean("ok"));
        assertEquals("UNKNOWN_ERROR", down.getJSONObject("data").getString("errorMsg"));
        assertFalse(DeviceInfoService.busy);
        // Restarted so that close() has a running server to stop.
        page.server.start();
    }

    @Test
    public void trackEventIsTrackedWithItsParams() throws Exception {
        assertTrue(page.call("trackEvent", "{\"pageName\":\"p\",\"eventId\":\"e\",\"params\":{\"k\":\"v\"}}").getBoolean("ok"));
        // The newest event is taken as the last in the list; pageName is stored as page and
        // eventId as event.
        List<JSONObject> events = EventTracker.getEvents();
        JSONObject event = events.get(events.size() - 1);
        assertEquals("p", event.getString("page"));
        assertEquals("e", event.getString("event"));
        assertEquals("v", event.getJSONObject("params").getString("k"));
        // Here unreadable params give UNKNOWN_ERROR, not the NO_INFO that getClientInfo gives.
        assertEquals("UNKNOWN_ERROR", page.call("trackEvent", "not json").getJSONObject("data").getString("errorMsg"));
    }

    @Test
    public void navTitleSetsTheActivityTitle() throws Exception {
        assertTrue(page.call("setNavTitle", "{\"navTitle\":\"Verify\"}").getBoolean("ok"));
        assertEquals("Verify", page.activity.getTitle().toString());
        // Without navTitle the action fails.
        assertFalse(page.call("setNavTitle", "{}").getBoolean("ok"));
    }

    @Test
    public void finishTellsTheListenerOnceAndDeletesTheCache() throws Exception {
        final List<RPSDK.AUDIT> audits = new ArrayList<>();
        RPSDK.RPCompletedListener listener = (audit, code) -> audits.add(audit);
        // A cached file made beforehand, which finish is expected to delete.
        File cached = new File(CacheFiles.saveBytesToFile(new byte[]{1}, page.activity));
        RPSDK.setRPCompletedListener(listener);
        assertTrue(page.call("finish", "{\"status\":1,\"code\":\"0\"}").getBoolean("ok"));
        assertTrue(page.activity.isFinishing());
        assertFalse(cached.exists());
        // The first finish cleared the listener, so this call reaches no one and adds nothing to
        // audits.
        page.call("finish", "{\"status\":1,\"code\":\"0\"}");
        assertNull(RPSDK.getRPCompletedListener());
        // The listener must be set again before each later finish. Status 0 gives AUDIT_FAIL and
        // unreadable params give AUDIT_NOT, so audits ends as PASS, FAIL, NOT.
        RPSDK.setRPCompletedListener(listener);
        page.call("finish", "{\"status\":0}");
        RPSDK.setRPCompletedListener(listener);
        page.call("finish", "bad");
        assertEquals(java.util.Arrays.asList(RPSDK.AUDIT.AUDIT_PASS, RPSDK.AUDIT.AUDIT_FAIL, RPSDK.AUDIT.AUDIT_NOT), audits);
    }
}
