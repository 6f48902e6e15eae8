package com.alibaba.security.rp.component.scanface.manager;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.build.DeviceInfoTask;
import com.alibaba.security.rp.build.VerifyStepCallback;
import com.alibaba.security.rp.build.ParamsUtils;
import com.alibaba.security.rp.utils.OkHttpManager;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * The native verification's calls to the verification server.
 */
public class RPVerifyManager {
    public static final String PATH_START = "/cloud/auth/wireless/start";
    public static final String PATH_SUBMIT = "/cloud/auth/wireless/submit";

    /**
     * Collects the device info and starts the verification, on its own thread.
     */
    public static void startVerify(Context context, String verifyToken, String localModelPath, RPSDK.RPCompletedListener listener) {
        // Returns at once; device info and the verification run on a new thread, not the caller's.
        new Thread(new DeviceInfoTask(verifyToken, listener, context, localModelPath)).start();
    }

    /**
     * Posts the token and client info; the server's JSON, or null when it cannot be had.
     */
    public static JSONObject start(Context context, Map<String, Object> params) {
        // try-with-resources skips closing a null response, so a failed call needs no extra check.
        try (Response response = OkHttpManager.executeCall(context, PATH_START, null, ParamsUtils.mapToJsonString(params))) {
            // A non-2xx reply with a JSON body is still returned.
            return response == null ? null : new JSONObject(response.body().string());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the verification for audit: a reply goes to onSuccess, a refusal to onError, no
     * reply to onNetworkError.
     */
    public static void submit(Context context, Map<String, Object> params, VerifyStepCallback callback) {
        JSONObject reply = null;
        boolean successful = false;
        try (Response response = OkHttpManager.executeCall(context, PATH_SUBMIT, null, ParamsUtils.mapToJsonString(params))) {
            if (response != null) {
                // Read before the body, since a refused reply may still carry JSON for onError.
                successful = response.isSuccessful();
                reply = new JSONObject(response.body().string());
            }
        } catch (Exception e) {
            // An unreadable or non-JSON body counts as no reply.
            reply = null;
        }
        if (reply == null) {
            // onNetworkError always gets null, not the reply.
            callback.onNetworkError(null);
        } else if (successful) {
            callback.onSuccess(reply);
        } else {
            callback.onError(reply);
        }
    }
}
