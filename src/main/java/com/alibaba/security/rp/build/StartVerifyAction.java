package com.alibaba.security.rp.build;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVerifyAction extends BaseAction {
    /**
     * A missing verifyToken throws before the model path is set, so verification starts with an
     * empty token and an empty path.
     */
    @Override
    public boolean execute(String jsonData) {
        String verifyToken = "";
        String localModelPath = "";
        try {
            JSONObject resultD = new JSONObject(jsonData);
            verifyToken = resultD.getString("verifyToken");
            localModelPath = resultD.optString("localModelPath", "");
            if (localModelPath == null || localModelPath.isEmpty()) {
                // h5 环境下兼容旧的模型路径
                localModelPath = RPSDK.getContext().getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
                if (! new File(localModelPath).exists()) {
                    localModelPath = DefaultPaths.DEFAULT_LOCAL_MODEL_PATH;
                }
            }
        } catch (JSONException e) {
            // 保留已解析的值
        }

        RPVerifyManager.startVerify(context, verifyToken, localModelPath, new AuditResultListener(this));
        return true;
    }
}
