package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native --> H5 页面 提供客户端环境信息
 */
public class ClientInfoAction extends BaseAction {

    public final static String TAG = "L";

    public static final int MAX_ATTEMPTS = 10;

    public static final String NO_INFO_CODE = "NO_INFO";

    /**
     * Invalid JSON returns false right away with a NO_INFO error. Otherwise the token is fetched
     * on a new thread and the result comes back later through ClientInfoCallback.
     */
    @Override
    public boolean execute(String jsonData) {

        JSONObject json = null;
        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            json = null;
        }

        if (json == null) {
            sendClientInfo(null);
            return false;
        } else {
            // 请求客户端环境信息 Token

            String verifyToken = json.optString("verifyToken", "");
            SdkInfoHolder info = SdkInfoHolder.getInstance();
            ClientInfoCallback infoCallback = new ClientInfoCallback(this);
            new Thread(new TokenTask(this, info, verifyToken, infoCallback)).start();
            return true;
        }
    }

    /**
     *
     * @param result 客户端信息，为空时回调错误
     */
    void sendClientInfo(JSONObject result) {
        WVResult wvResult = new WVResult();

        // A null result, or one whose text is empty, is reported as NO_INFO.
        if (result == null || TextUtils.isEmpty(result.toString())) {
            wvResult.addData("errorMsg", NO_INFO_CODE);
            callback.error(wvResult);
        } else {
            wvResult.setSuccess();
            wvResult.addData("clientInfo", result);
            callback.success(wvResult);
        }
    }
}
