/*
 * Starts verification through RPVerifyManager with the page's verifyToken and a model path, and
 * sends the audit outcome back to the page through AuditResultListener.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVerifyAction extends BaseAction {
    /**
     * Invalid JSON or a missing verifyToken gives INPUT_PARAM_ERROR, as StartScanAction does, and
     * no verification starts.
     */
    @Override
    public boolean execute(String jsonData) {
        String verifyToken = "";
        String localModelPath = "";
        try {
            JSONObject json = new JSONObject(jsonData);
            verifyToken = json.getString("verifyToken");
            // Model path order: the given value, then the "tbrpsdk/" folder under the app files
            // directory if it exists on disk, then DefaultPaths.DEFAULT_LOCAL_MODEL_PATH.
            localModelPath = json.optString("localModelPath", "");
            if (localModelPath == null || localModelPath.isEmpty()) {
                // h5 环境下兼容旧的模型路径
                localModelPath = RPSDK.getContext().getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
                if (! new File(localModelPath).exists()) {
                    localModelPath = DefaultPaths.DEFAULT_LOCAL_MODEL_PATH;
                }
            }
        } catch (JSONException e) {
            WVResult errorResult = new WVResult();
            errorResult.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(errorResult);
            return true;
        }

        // The result arrives later through AuditResultListener, which replies on this action's
        // callback.
        RPVerifyManager.startVerify(context, verifyToken, localModelPath, new AuditResultListener(this));
        return true;
    }
}
