package com.alibaba.security.rp.utils;

import android.content.Context;

import com.alibaba.security.rp.R;
import com.alibaba.security.rp.RPSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Calls to the verification server, whose address is the rp_server_url setting.
 */
public class OkHttpManager {
    public static final String PATH_SEC_TOKEN = "/sec/token";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * Once set, it overrides the resource address for every call.
     */
    private static String sServerUrl;

    public static String getServerUrl(Context context) {
        // The context is needed only while no override is set.
        return sServerUrl != null ? sServerUrl : context.getString(R.string.rp_server_url);
    }

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    /**
     * POSTs the JSON to the server's path; the response, or null when the call fails.
     */
    public static Response executeCall(Context context, String path, Map<String, String> headers, String json) {
        // Paths start with "/", so a server URL ending in "/" gives a double slash.
        Request.Builder builder = new Request.Builder().url(getServerUrl(context) + path).post(RequestBody.create(json, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces an earlier value with the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        try {
            return sClient.newCall(builder.build()).execute();
        } catch (Exception e) {
            // Any failure, such as an unreachable server, becomes null, and callers must check it.
            return null;
        }
    }

    /**
     * Blocks for the device's security tokens ("wuaToken", "umidToken"); empty when the server
     * cannot give them.
     */
    public static Map<String, String> getSecTokenMapSync() {
        Map<String, String> tokens = new HashMap<>();
        // Without RPSDK.initialize this is null; the call then fails inside the try and the map
        // comes back empty.
        Context context = RPSDK.getContext();
        JSONObject request = new JSONObject();
        // Blocks for up to the client's 10 s connect and 20 s read timeouts; keep it off the main
        // thread.
        try (Response response = executeCall(context, PATH_SEC_TOKEN, null,
                request.put("packageName", context.getPackageName()).toString())) {
            if (response != null && response.isSuccessful()) {
                JSONObject reply = new JSONObject(response.body().string());
                for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every key of the reply is kept, not only the two tokens; getString turns
                    // non-string values into text.
                    tokens.put(key, reply.getString(key));
                }
            }
        } catch (Exception e) {
            // Any error discards a partly read reply and returns an empty map.
            tokens.clear();
        }
        return tokens;
    }
}
