/*
 * Builds the verification activity under Robolectric against a local VerifyServer and plays two
 * roles. As the page, it calls bridge actions and reads back the script the bridge answers with.
 * As the app's backend, it posts JSON to the server. The constructor must run first: it launches
 * the app and points OkHttpManager at the started server before the activity is built.
 */
package com.alibaba.security.rp.build;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.security.rp.activity.RPH5Activity;
import com.alibaba.security.rp.server.VerifyServer;
import com.alibaba.security.rp.utils.OkHttpManager;
import com.autonavi.minimap.TestApp;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The verification's H5 page in its container, with the verification server it talks to.
 */
public final class H5Page {
    public final VerifyServer server = new VerifyServer();
    public RPH5Activity activity;
    /**
     * Numbers the callback ids, so each call waits for its own answer and never accepts an earlier
     * one.
     */
    private int mCalls;

    public H5Page() throws Exception {
        TestApp.launch();
        OkHttpManager.setServerUrl(server.start());
        activity = Robolectric.buildActivity(RPH5Activity.class).setup().get();
    }

    /**
     * The page calls the bridge's action and waits for its answer: {"ok", "data"}.
     */
    public JSONObject call(String action, String params) throws Exception {
        final String id = "cb" + (++mCalls);
        activity.getWebView().call("RP", action, params, id);
        assertTrue(TestApp.await(() -> {
            String script = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
            // Matches the id as the script's first argument, for example ("cb3", on the third
            // call.
            return script != null && script.contains("(\"" + id + "\",");
        }, 20000));
        String script = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // ok tells whether the script begins with the success callback. data is the text after the
        // first comma minus the final parenthesis, so ...("cb3",{"k":1}) yields {"k":1}.
        return new JSONObject().put("ok", script.startsWith("WindVane.onSuccess"))
                .put("data", new JSONObject(script.substring(script.indexOf(',') + 1, script.length() - 1)));
    }

    /**
     * The app's backend asks the server for a verify token.
     */
    public String issueToken(boolean risky) throws Exception {
        return post("/app/verifyToken", new JSONObject().put("risky", risky)).getString("verifyToken");
    }

    public JSONObject post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(server.getUrl() + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
