/*
 * Runs RPSDK identity checks for JavaScript through a lazily created singleton. verify first makes
 * sure the camera permission is held, launching RpsdkPermissionActivity with a ResultReceiver when
 * it is missing. verifyInner then starts RPSDK against the top activity and reports the audit
 * ordinal and message to the JavaScript callback, logging the token and the result.
 * faceAuthenticate is a shorter path that uses the stored application context and returns only the
 * ordinal. initialize guards the one-time RPSDK.initialize with a static flag.
 */
package com.autonavi.services.account.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.alibaba.security.rp.RPSDK;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.utils.ActionLogger;
import com.autonavi.foundation.utils.PermissionUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.connection.RemoteLog;

import java.util.HashMap;
import java.util.Map;

public class RPSDKManager
{
  private static RPSDKManager mInstance;
  private static boolean mHasInited = false;
  private Context mContext;
  private JsFunctionCallback mJsFunctionCallback;
  private String mVerifyToken;

  private RPSDKManager(Context context)
  {
    this.mContext = context;
  }

  /**
   * Not synchronized. The first caller's context decides the stored application context, and
   * context arguments in later calls are ignored.
   */
  public static RPSDKManager getInstance(Context context)
  {
    if (mInstance == null)
      mInstance = new RPSDKManager(context.getApplicationContext());
    return mInstance;
  }

  /**
   * mHasInited is static, so once initialize has run, later calls only write the log line.
   */
  public void initialize(Context context)
  {
    RemoteLog.log(3, "framework", "RPSDK.initialize:" + mHasInited);
    if (!mHasInited)
    {
      RPSDK.initialize(context);
      mHasInited = true;
    }
  }

  public void faceAuthenticate(String verifyToken, final JsFunctionCallback jsCallback)
  {
    // A missing context or token is answered at once with 0, and RPSDK is not started.
    if ((this.mContext == null) || (verifyToken == null))
    {
      jsCallback.callback(0);
      return;
    }
    RPSDK.start(verifyToken, this.mContext, new RPSDK.RPCompletedListener()
    {
      public void onAuditResult(RPSDK.AUDIT audit, String message)
      {
        // The enum's ordinal is the value JavaScript receives, so the reported codes follow the
        // declaration order of RPSDK.AUDIT.
        jsCallback.callback(audit.ordinal());
      }
    });
  }

  public void verify(final String verifyToken, final JsFunctionCallback jsCallback)
  {
    RemoteLog.log(3, "framework", "RPSDK.verify");
    if (!PermissionUtil.hasSelfPermission(AMapAppGlobal.getApplication(), "android.permission.CAMERA"))
    {
      // Ask for the camera permission first; result code 1 means it was granted
      ResultReceiver resultReceiver = new ResultReceiver(new Handler(AMapAppGlobal.getTopActivity().getMainLooper()))
      {
        // Runs on the top activity's main looper. Any result other than 1 answers JavaScript with
        // 2, and RPSDK is never started.
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
          RemoteLog.log(3, "framework", "RPSDK.onReceiveResult");
          if (resultCode == 1)
            RPSDKManager.this.verifyInner(verifyToken, jsCallback);
          else
            jsCallback.callback(2);
        }
      };
      Intent intent = new Intent(AMapAppGlobal.getTopActivity(), RpsdkPermissionActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("result_receiver", resultReceiver);
      AMapAppGlobal.getTopActivity().startActivity(intent);
      // Verification continues asynchronously from the receiver once the permission screen reports
      // back.
      return;
    }
    verifyInner(verifyToken, jsCallback);
  }

  private void verifyInner(final String verifyToken, final JsFunctionCallback jsCallback)
  {
    RemoteLog.log(3, "framework", "RPSDK.start");
    Map<String, String> logParams = new HashMap<String, String>();
    logParams.put("verifyToken", verifyToken);
    logParams.put("action", "RPSDK.start");
    ActionLogger.log("native", "rpsdk", logParams);
    RPSDK.start(verifyToken, AMapAppGlobal.getTopActivity(), new RPSDK.RPCompletedListener()
    {
      public void onAuditResult(RPSDK.AUDIT audit, String message)
      {
        // Unlike faceAuthenticate, the message is passed on as well. The result is logged after
        // the callback, as the ordinal and the message joined by a comma.
        jsCallback.callback(audit.ordinal(), message);
        Map<String, String> resultParams = new HashMap<String, String>();
        resultParams.put("verifyToken", verifyToken);
        resultParams.put("action", "jsCallback");
        resultParams.put("data", audit.ordinal() + "," + message);
        ActionLogger.log("native", "rpsdk", resultParams);
      }
    });
  }
}
