/*
 * Answers the page's request for SDK details. It records the verify token for event tracking,
 * initialises the tracker, and returns the names and versions held in SdkInfoHolder plus an
 * sdkNoUI flag. It returns true on every path, including a parse failure and the error reply.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfoAction extends BaseAction {

    @Override
    public boolean execute(String jsonData) {
        String verifyToken = "";

        try {
            JSONObject object = new JSONObject(jsonData);
            // A missing token or bad JSON leaves the empty string, which is still passed to the
            // tracker.
            verifyToken = object.getString("verifyToken");
        } catch (JSONException e) {
        }

        EventTracker.setVerifyToken(verifyToken);
        EventTracker.init(context);
        WVResult wvResult = new WVResult();

        SdkInfoHolder info = SdkInfoHolder.getInstance();
        String rpSdkName = info.rpSdkName;
        String rpSdkVersion = info.rpSdkVersion;
        String livenessSdkName = info.livenessSdkName;
        String livenessSdkVersion = info.livenessSdkVersion;

        // Only the main SDK name and version are required; the liveness fields may be null and are
        // still added.
        if (rpSdkName == null || rpSdkVersion == null) {
            wvResult.addData("errorMsg", ClientInfoAction.NO_INFO_CODE);
            callback.error(wvResult);
        } else {

            wvResult.addData("rpSdkName", rpSdkName);
            wvResult.addData("rpSdkVersion", rpSdkVersion);
            wvResult.addData("livenessSdkName", livenessSdkName);
            wvResult.addData("livenessSdkVersion", livenessSdkVersion);


            // sdkNoUI is "false" only inside RPH5Activity; any other context, or null, gives
            // "true".
            if (context != null && context instanceof RPH5Activity) {
                wvResult.addData("sdkNoUI", "false");
            } else {
                wvResult.addData("sdkNoUI", "true");
            }
            callback.success(wvResult);
        }

        return true;
    }
}
