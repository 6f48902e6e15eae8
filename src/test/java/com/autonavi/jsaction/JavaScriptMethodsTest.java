/*
 * Tests JavaScriptMethods, the bridge that takes JSON action messages from a WebView page and
 * answers by running a callback script in that page. PageWebView records each script instead of
 * running it, and answer() pulls the JSON argument out of a recorded script. The tests cover
 * broadcast receivers, which are reached both from another bridge and from Ajx.jsBroadcast, and
 * getUserInfo, whose answer depends on the login state and on the package_type meta-data.
 */
package com.autonavi.jsaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.autonavi.business.wing.BundleServiceManager;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.TestApp;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.services.account.AccountService;
import com.autonavi.services.account.api.IAccountService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptMethodsTest {
    /**
     * A logged-in user with a driver part and a passenger part; the tests check which part's id
     * comes back.
     */
    private static final String USER = "{\"driver\":{\"id\":\"d1\"},\"passenger\":{\"id\":\"p1\"}}";

    /**
     * A page's WebView that keeps every script run in it.
     */
    static class PageWebView extends WebView {
        final List<String> scripts = new ArrayList<>();

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            // The script is only kept, so answers are read from this list in the order they
            // arrive.
            scripts.add(script);
        }
    }

    private MapActivity activity;
    private PageWebView webView;
    private JavaScriptMethods bridge;

    @Before
    public void launch() {
        activity = TestApp.launch();
        webView = new PageWebView(activity);
        bridge = new JavaScriptMethods(TestApp.top(), webView);
    }

    private JSONObject answer(int index) throws Exception {
        TestApp.await(() -> webView.scripts.size() > index);
        String script = webView.scripts.get(index);
        // Takes the text between the first '(' and the last character, so "onK({...})" gives
        // "{...}"; this assumes the script ends with ')'.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
    }

    private AccountService account() {
        return (AccountService) BundleServiceManager.getInstance().getBundleService(IAccountService.class);
    }

    @Test
    public void broadcastsReachTheReceiverUntilItIsRemoved() throws Exception {
        bridge.send("{\"action\":\"receiveBroadcast\",\"intent\":\"addReceiver\",\"key\":\"k\",\"callback\":\"onK\",\"_action\":\"a1\"}");
        bridge.send("{\"action\":\"receiveBroadcast\",\"intent\":\"addReceiver\",\"key\":\"\",\"callback\":\"onEmpty\",\"_action\":\"a2\"}");
        // The broadcast is sent from a second bridge on another WebView, and it still reaches the
        // receiver registered on this one.
        new JavaScriptMethods(TestApp.top(), new PageWebView(activity)).send("{\"action\":\"sendBroadcast\",\"key\":\"k\",\"value\":[1,\"a\"]}");
        JSONObject received = answer(0);
        // The receiver under an empty key gets no script at all: the script count never goes past
        // two.
        assertTrue(webView.scripts.get(0).startsWith("onK("));
        assertEquals("a1", received.getString("_action"));
        assertEquals("k", received.getString("key"));
        // The sent value arrives as the serialized JSON array.
        assertEquals("[1,\"a\"]", received.getString("value"));
        Ajx.getInstance().jsBroadcast("k", 2, "b");
        // A broadcast from the Ajx side reaches the same receiver.
        assertEquals("[2,\"b\"]", answer(1).getString("value"));
        bridge.send("{\"action\":\"receiveBroadcast\",\"intent\":\"removeReceiver\",\"key\":\"k\"}");
        bridge.send("{\"action\":\"sendBroadcast\",\"key\":\"k\",\"value\":[3]}");
        Ajx.getInstance().jsBroadcast("k", 4);
        // After removeReceiver, broadcasts from neither side produce a script within 500 ms.
        assertFalse(TestApp.await(() -> webView.scripts.size() > 2, 500));
    }

    @Test
    public void userInfoGivesThePartOfThePackageType() throws Exception {
        account().completeLogin("token", USER);
        bridge.send("{\"action\":\"getUserInfo\",\"callback\":\"cb\",\"_action\":\"u1\"}");
        // With the default package type, the driver part's id comes back.
        assertEquals("d1", answer(0).getJSONObject("content").getString("id"));
        PackageManager pm = activity.getPackageManager();
        // Sets package_type to 2 in the shadowed package's meta-data, so the next request returns
        // the passenger part.
        org.robolectric.Shadows.shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("package_type", 2);
        bridge.send("{\"action\":\"getUserInfo\",\"callback\":\"cb\",\"_action\":\"u2\"}");
        assertEquals("p1", answer(1).getJSONObject("content").getString("id"));
    }

    @Test
    public void userInfoWithoutLoginAnswersAfterTheLogin() throws Exception {
        bridge.send("{\"action\":\"getUserInfo\",\"callback\":\"cb\",\"_action\":\"u1\",\"extra\":{\"x\":1}}");
        // Without a login, the request opens the login page and holds back its answer.
        assertTrue(account().isLoginPageOpen());
        assertFalse(TestApp.await(() -> webView.scripts.size() > 0, 500));
        account().cancelLogin();
        JSONObject cancelled = answer(0);
        // A cancelled login answers with no content but with the request's extra echoed back.
        assertFalse(cancelled.has("content"));
        assertEquals(1, cancelled.getJSONObject("extra").getInt("x"));
        bridge.send("{\"action\":\"getUserInfo\",\"callback\":\"cb\",\"_action\":\"u2\"}");
        account().completeLogin("token", USER);
        // A request made while logged out is answered once the login completes.
        assertEquals("d1", answer(1).getJSONObject("content").getString("id"));
    }

    @Test
    public void onlyGetIdAnswersAtOnce() throws Exception {
        bridge.send("{\"action\":\"getUserInfo\",\"callback\":\"cb\",\"_action\":\"u1\",\"onlyGetId\":1}");
        assertEquals("u1", answer(0).getString("_action"));
        // With onlyGetId the answer comes at once, and no login page is opened.
        assertFalse(account().isLoginPageOpen());
    }
}
