/*
 * Handles the page's end-of-verification notice. It maps the numeric status to an audit value and
 * passes it once to the registered completion listener. It then closes the hosting activity,
 * clears the verification cache directory and acknowledges the page. A parse failure is not an
 * error here.
 */
package com.alibaba.security.rp.build;

import android.app.Activity;
import android.content.Context;

import com.alibaba.security.rp.RPSDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 --> Native 这次认证插件生命周期通知
 */
public class FinishAction extends BaseAction {
    public static final String FINISH_TAG = "RP.Finish";

    @Override
    public boolean execute(String data) {
        String errorCode = null;
        // With input that cannot be parsed, or with no status, this default makes the result
        // AUDIT_NOT and leaves the code null.
        int auditStatus = -1;
        try {
            JSONObject json = new JSONObject(data);
            // If status parses but code is missing, the exception leaves auditStatus set and
            // errorCode null.
            auditStatus = json.getInt("status");
            errorCode = json.getString("code");
        } catch (JSONException e) {
        }

        // 使用结果转换
        RPSDK.AUDIT audit;
        switch (auditStatus) {
            case -1:
                audit = RPSDK.AUDIT.AUDIT_NOT;
                break;
            case 1:
                audit = RPSDK.AUDIT.AUDIT_PASS;
                break;
            // Any other status, such as 0 or 2, becomes AUDIT_FAIL.
            default:
                audit = RPSDK.AUDIT.AUDIT_FAIL;
                break;
        }

        // 通知业务方
        RPSDK.RPCompletedListener listener = RPSDK.getRPCompletedListener();
        if (listener != null) {
            listener.onAuditResult(audit, errorCode);
            // Clearing the listener after the call makes a later finish skip notification.
            RPSDK.setRPCompletedListener(null);
        }

        // 退出认证界面
        if (context != null && context instanceof Activity) {
            ((Activity)context).finish();
        }

        deleteCacheFile();
        callback.success();
        return true;
    }

    private void deleteCacheFile() {
        String path = CacheFiles.getVerifyDir();
        if (path != null) {
            CacheFiles.deleteFiles(new File(path));
        }
    }
}
