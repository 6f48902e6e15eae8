/*
 * Converts the verification manager's audit outcome into a JSON payload and reports it to the page
 * through the owning StartVerifyAction's callback. The reply is always a success; the outcome
 * travels in the auditStatus and errorCode fields.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.RPSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditResultListener implements RPSDK.RPCompletedListener {
    public final StartVerifyAction owner;

    public AuditResultListener(StartVerifyAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAuditResult(RPSDK.AUDIT audit, String errorCode) {
        JSONObject json = new JSONObject();
        try {
            // 2 is the fallback for any audit value other than AUDIT_NOT (-1) and AUDIT_PASS (1),
            // so AUDIT_FAIL, for example, is reported as 2.
            int auditStatus = 2;
            switch (audit) {
                case AUDIT_NOT:
                    auditStatus = -1;
                break;
                case AUDIT_PASS:
                    auditStatus = 1;
                break;
                default:
                break;
            }
            json.put("auditStatus", auditStatus);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            //ignore
        }

        WVResult successResult = new WVResult();
        successResult.setData(json);
        owner.callback.success(successResult);
    }
}
