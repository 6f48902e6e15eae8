/*
 * Runs a camera liveness scan for a JavaScript page through MotionLivenessActivity and reports the
 * outcome to the stored JsFunctionCallback. start clears the flags and any earlier image and asks
 * for the camera permission if needed. startActivity then parses the JSON config into fields,
 * copies them into intent extras, registers an STCallback and opens the scan for a result. An
 * outcome reaches JavaScript from that STCallback, from onActivityResult as a cancel when no
 * callback came first, or from onPermissionDenied. mIsSTActivityBacked and
 * mIsSuccessOrFailedCallbacked coordinate these paths, and finish clears the callbacks before
 * possibly relaunching the scan activity.
 */
package com.autonavi.services.account.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.common.utils.ActionLogger;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.PermissionUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.connection.RemoteLog;
import com.autonavi.services.account.ajx.ModuleAccount;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.liveness.motion.call.STCallback;
import com.sensetime.liveness.motion.call.STCallbackImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShangTangManager
{
  public static final String BROW_OCCLUSION = "browOcclusion";
  public static final String COMPLEXITY = "complexity";
  public static final String HACKNESS_THRESHOLDSCORE = "hacknessThresholdScore";
  public static final String LIVENESS_SEQUENCE = "livenessSequence";
  /**
   * These codes are sent to JavaScript as strings. The cancel code is used when the scan returns
   * with no STCallback result, and the denied code when the camera permission is refused.
   */
  public static final int ST_ERROR_CODE_CANCEL = 20001;
  public static final int ST_ERROR_CODE_DENIED = 20000;
  /**
   * Request code for startActivityForResult. onActivityResult here does not compare requestCode,
   * so any result routed to it counts as the scan returning.
   */
  public static final int ST_SCAN_REQ_CODE = 10009;
  public static final String TIMEOUT_DURATION = "timeOutDuration";
  public static final String VOICE_PROMPT = "voicePrompt";
  private static ShangTangManager mInstance;
  private boolean browOcclusion;
  private int complexity;
  private float hacknessThresholdScore;
  /**
   * Set once the scan has returned, the permission was denied or finish has run. It stops the
   * cancel from being reported twice and stops finish from relaunching the activity.
   */
  private boolean mIsSTActivityBacked = false;
  /**
   * Set by the STCallback. It tells onActivityResult that a real result was already delivered, so
   * no cancel is sent.
   */
  private boolean mIsSuccessOrFailedCallbacked = false;
  private JsFunctionCallback mJsCallback;
  private int[] livenessSequence;
  private int timeOutDuration;
  private boolean voicePrompt;

  private ShangTangManager()
  {
  }

  /**
   * Not synchronized; the single instance and its fields are shared by every scan.
   */
  public static ShangTangManager getInstance()
  {
    if (mInstance == null)
      mInstance = new ShangTangManager();
    return mInstance;
  }

  /**
   * Fills the scan fields from the JSON config. Defaults are 10 for the timeout, 1 for complexity,
   * 0.95 for the threshold, brow occlusion off (0) and voice on (1). Unparsable JSON is only
   * printed, which leaves the fields from the previous scan in place. A missing livenessSequence
   * also keeps the previous array, because setLivenessSequence catches the failure.
   */
  public void handleJsonToParams(String jsonConfig)
  {
    Map<String, String> logParams = new HashMap<String, String>();
    logParams.put("jsonConfig", jsonConfig);
    logParams.put("action", "STSDK.start");
    ActionLogger.log("native", "stfacesdk", logParams);
    try
    {
      JSONObject config = new JSONObject(jsonConfig);
      setLivenessSequence(config.optJSONArray(LIVENESS_SEQUENCE));
      setTimeOutDuration(config.optInt(TIMEOUT_DURATION, 10));
      setComplexity(config.optInt(COMPLEXITY, 1));
      setHacknessThresholdScore(config.optDouble(HACKNESS_THRESHOLDSCORE, 0.95D));
      setBrowOcclusion(config.optInt(BROW_OCCLUSION, 0));
      setVoicePrompt(config.optInt(VOICE_PROMPT, 1));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Clears per-scan state before each start. The old image file is deleted so that a capture from
   * an earlier scan does not stay at the image path.
   */
  private void reset()
  {
    this.mIsSTActivityBacked = false;
    this.mIsSuccessOrFailedCallbacked = false;
    STCallbackImpl.getInstance().setShouldFinished(false);
    deleteImage();
  }

  public void start(final Ajx3Page page, final String jsonConfig)
  {
    reset();
    RemoteLog.log(3, "shangtang", "STSDK.start");
    if (!PermissionUtil.hasSelfPermission(AMapAppGlobal.getApplication(), "android.permission.CAMERA"))
    {
      // Ask for the camera permission first; result code 1 means it was granted
      ResultReceiver resultReceiver = new ResultReceiver(new Handler(AMapAppGlobal.getTopActivity().getMainLooper()))
      {
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
          RemoteLog.log(3, "shangtang", "STSDK.onReceiveResult");
          if (resultCode == 1)
            ShangTangManager.this.startActivity(page, jsonConfig);
          else
            ShangTangManager.this.onPermissionDenied();
        }
      };
      Intent intent = new Intent(AMapAppGlobal.getTopActivity(), RpsdkPermissionActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("result_receiver", resultReceiver);
      AMapAppGlobal.getTopActivity().startActivity(intent);
      return;
    }
    startActivity(page, jsonConfig);
  }

  /**
   * Public entry that skips both the permission check and reset; start calls it after both.
   * registerCallback runs before the activity opens so that the scan's result has a receiver.
   */
  public void startActivity(Ajx3Page page, String jsonConfig)
  {
    RemoteLog.log(3, "shangtang", "STSDK.startActivity");
    handleJsonToParams(jsonConfig);
    Intent intent = new Intent(page.getContext(), MotionLivenessActivity.class);
    intent.putExtra("extra_sequences", getLivenessSequence());
    intent.putExtra("extra_timeout", getTimeOutDuration());
    intent.putExtra("extra_difficulty", getComplexity());
    intent.putExtra("extra_threshold", getHacknessThresholdScore());
    intent.putExtra("extra_occlusion", getBrowOcclusion());
    intent.putExtra("extra_voice", getVoicePrompt());
    intent.putExtra("extra_approot", "yuedao");
    intent.putExtra("extra_app_key", "YOUR_APP_KEY");
    intent.putExtra("extra_app_secret", "YOUR_APP_SECRET");
    registerCallback();
    page.startActivityForResult(intent, ST_SCAN_REQ_CODE);
  }

  private void registerCallback()
  {
    STCallbackImpl callbackImpl = STCallbackImpl.getInstance();
    STCallback callback = new STCallback()
    {
      public void callback(Map<String, String> resultMap)
      {
        // The flag is set first so that onActivityResult, when it arrives later, skips its cancel
        // report.
        ShangTangManager.this.mIsSuccessOrFailedCallbacked = true;
        RemoteLog.log(3, "shangtang", "STSDK-STCallback.callback");
        int statusCode = Integer.parseInt(resultMap.get("result_status_code"));
        String cloudError = resultMap.get("result_cloud_internal_error");
        String sdkErrorCode = resultMap.get("result_sdk_error_code");
        // Only a successful scan (status 1) hands the captured image path back
        String imagePath = statusCode == 1 ? ShangTangManager.this.getImagePath() : "";
        // The SDK error code is passed as the result argument, and detail is always empty.
        ShangTangManager.this.onCallback(statusCode, cloudError, sdkErrorCode, "", imagePath);
      }
    };
    callbackImpl.setCallback(callback);
  }

  /**
   * Only the first return after a start is handled. For example, STCallback status 1 followed by a
   * return sends nothing more, while a return with no prior callback sends -1 and code 20001.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    RemoteLog.log(3, "shangtang", "STSDK.onActivityResult-resultCode = " + resultCode);
    if (!this.mIsSTActivityBacked)
    {
      this.mIsSTActivityBacked = true;
      // The scan page came back without a result: report it as cancelled
      if (!this.mIsSuccessOrFailedCallbacked)
        onCallback(-1, String.valueOf(ST_ERROR_CODE_CANCEL), "", "", "");
    }
  }

  /**
   * Logs the outcome and forwards the five values to JavaScript when a callback is set. With no
   * callback, the outcome is only logged, marked as callback == null.
   */
  private void onCallback(int verifyState, String code, String result, String detail, String imagePath)
  {
    RemoteLog.log(3, "shangtang", "STSDK.onCallback- " + verifyState + "; " + code + "; " + result + "; " + imagePath);
    Map<String, String> logParams = new HashMap<String, String>();
    logParams.put("verifyState", String.valueOf(verifyState));
    logParams.put("code", code);
    logParams.put("result", result);
    logParams.put("callback", "callback == null");
    if (this.mJsCallback != null)
    {
      logParams.put("callback", "success");
      this.mJsCallback.callback(verifyState, code, result, detail, imagePath);
    }
    ActionLogger.log("native", "stfacesdk", logParams);
  }

  /**
   * recycle runs before the check, so a relaunched scan activity finds no callback set and
   * STCallbackImpl's shouldFinished flag set to true.
   */
  public void finish(Ajx3Page page)
  {
    RemoteLog.log(3, "shangtang", "STSDK.finish");
    recycle();
    if (!this.mIsSTActivityBacked)
    {
      this.mIsSTActivityBacked = true;
      Intent intent = new Intent(page.getContext(), MotionLivenessActivity.class);
      page.startActivity(intent);
    }
  }

  private void recycle()
  {
    STCallbackImpl.getInstance().setCallback(null);
    setJsCallback(null);
    STCallbackImpl.getInstance().setShouldFinished(true);
  }

  private void onPermissionDenied()
  {
    // Marked as returned so that a later onActivityResult or finish does nothing further.
    this.mIsSTActivityBacked = true;
    onCallback(-1, String.valueOf(ST_ERROR_CODE_DENIED), "", "", "");
  }

  private void deleteImage()
  {
    File imageFile = new File(getImagePath());
    if (imageFile.exists())
      imageFile.delete();
  }

  public void setJsCallback(JsFunctionCallback jsCallback)
  {
    this.mJsCallback = jsCallback;
  }

  /**
   * Fixed file under the app's SD card directory. The same path is returned on a successful scan
   * and deleted by reset.
   */
  private String getImagePath()
  {
    return FileUtil.getAppSDCardFileDir() + "/stface" + File.separator + "0.jpg";
  }

  public int[] getLivenessSequence()
  {
    return this.livenessSequence;
  }

  /**
   * Each element must be a JSON integer. A null array or a non-integer element is printed instead:
   * for null input the old array is kept, otherwise the new array is left partly filled with
   * zeros.
   */
  public void setLivenessSequence(JSONArray sequenceArray)
  {
    try
    {
      this.livenessSequence = new int[sequenceArray.length()];
      for (int i = 0; i < sequenceArray.length(); i++)
        this.livenessSequence[i] = ((Integer)sequenceArray.get(i)).intValue();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public int getTimeOutDuration()
  {
    return this.timeOutDuration;
  }

  private void setTimeOutDuration(int timeOutDuration)
  {
    this.timeOutDuration = timeOutDuration;
  }

  public int getComplexity()
  {
    return this.complexity;
  }

  private void setComplexity(int complexity)
  {
    this.complexity = complexity;
  }

  public float getHacknessThresholdScore()
  {
    return this.hacknessThresholdScore;
  }

  /**
   * Narrowed to float because getHacknessThresholdScore supplies the intent extra as a float.
   */
  private void setHacknessThresholdScore(double score)
  {
    this.hacknessThresholdScore = (float)score;
  }

  public boolean getBrowOcclusion()
  {
    return this.browOcclusion;
  }

  /**
   * Only 1 turns the option on; 0, 2 or any other value turns it off. setVoicePrompt follows the
   * same rule.
   */
  private void setBrowOcclusion(int flag)
  {
    this.browOcclusion = (1 == flag);
  }

  public boolean getVoicePrompt()
  {
    return this.voicePrompt;
  }

  private void setVoicePrompt(int flag)
  {
    this.voicePrompt = (1 == flag);
  }

  /**
   * If the current page is an Ajx3Page exposing an "account" module, asks that module to begin a
   * face scan with empty arguments and a null callback.
   */
  private void startAct()
  {
    IPageContext pageContext = AMapPageUtil.getPageContext();
    if ((pageContext instanceof Ajx3Page))
    {
      Ajx3Page page = (Ajx3Page)pageContext;
      ModuleAccount accountModule = (ModuleAccount)page.getAjxView().getJsModule("account");
      if (accountModule != null)
        accountModule.shangTangFaceScan("", "", null);
    }
  }
}
