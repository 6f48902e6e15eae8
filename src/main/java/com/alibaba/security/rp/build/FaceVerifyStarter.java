/*
 * Runs one face-liveness verification. init turns the server-supplied parameters into a Bundle of
 * detector options and an OSS client, then hands both to a background start thread and returns.
 * The static wrappers below let other classes reach the private handlers and state. On success,
 * the captured images are put to the OSS bucket and their references are gathered into one JSON
 * material. That material is posted to the upload endpoint, and the reply picks between
 * callback.onFinish and callback.onFail; a separate risk check sets two volatile flags that decide
 * how a detection error is reported. init must run first, because every handler reads context,
 * callback and globalParams.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.service.model.result.ABActionResult;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.rp.R;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.beans.GlobalParams;
import com.alibaba.security.rp.utils.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸验证流程启动器
 */
public class FaceVerifyStarter {
    public static final String TAG = "LivenessComponent";

    public Context context; // 上下文对象
    public VerifyStepCallback callback; // 回调对象
    public GlobalParams globalParams; // 全局配置
    public int attemptCount = 0; // 请求尝试次数
    /**
     * Set from params.retryCount in init; optInt gives 0 when the key is absent.
     */
    public int retryCount = 0; // 重试次数
    public boolean needUserConfirm = false; // 是否需要用户手动确认
    /**
     * Defaults to true and init keeps true when the key is missing; onDetectSuccess builds the
     * actions array only while this is true.
     */
    public boolean needActionImage = true; // 是否需要动作图片
    /**
     * When true, init overrides any action count with 0.
     */
    public boolean onlyGaze = false; // 仅凝视检测

    /**
     * Stays null when the uploadToken block in init throws, and then uploadImage returns null for
     * every image instead of uploading.
     */
    public OSSClient ossClient; // OSS客户端
    /**
     * Always ends with '/' after init, so object keys are the prefix plus a target name, e.g.
     * prefix a/b becomes a/b/ and the big image key a/b/bigImage.
     */
    public String ossPath; // OSS存储路径
    public String bucket; // Bucket名称

    /**
     * Written by checkRisk, which may run on another thread, and read by onDetectError, hence
     * volatile; set when the risk endpoint answers 3204 either as HTTP status or as the JSON code.
     */
    public volatile boolean riskBlocked = false; // 风险拦截
    /**
     * Set when the risk call returns any other non-success HTTP status; onDetectError treats it
     * the same as riskBlocked.
     */
    public volatile boolean riskFailed = false; // 风险扫描失败/异常

    // 活体检测事件监听
    public ALBiometricsEventListener eventListener = new LivenessEventListener(this);

    // 以下静态方法供同包辅助类访问
    public static void dispatchDetectSuccess(FaceVerifyStarter starter, ALBiometricsResult livenessResult) {
        starter.onDetectSuccess(livenessResult);
    }

    public static boolean isRiskFailed(FaceVerifyStarter starter) {
        return starter.riskFailed;
    }

    public static void triggerRiskCheck(FaceVerifyStarter starter) {
        starter.startRiskCheck();
    }

    public static VerifyStepCallback getCallback(FaceVerifyStarter starter) {
        return starter.callback;
    }

    public static ALBiometricsEventListener getEventListener(FaceVerifyStarter starter) {
        return starter.eventListener;
    }

    public static GlobalParams getGlobalParams(FaceVerifyStarter starter) {
        return starter.globalParams;
    }

    public static void dispatchDetectError(FaceVerifyStarter starter, int r, ALBiometricsResult livenessResult) {
        starter.onDetectError(r, livenessResult);
    }

    public static boolean isRiskBlocked(FaceVerifyStarter starter) {
        return starter.riskBlocked;
    }

    /**
     * checkRisk waits for the HTTP reply itself, so this wrapper returns only after the risk flags
     * are updated.
     */
    public static void dispatchRiskCheck(FaceVerifyStarter starter, HashMap<String, Object> params) {
        starter.checkRisk(params);
    }

    /**
     * 初始化人脸验证流程
     */
    public void init(Context context, JSONObject params, GlobalParams globalParams, VerifyStepCallback callback) {
        // Stored before anything else because the detection and upload handlers read these three
        // fields later.
        this.context = context;
        this.callback = callback;
        this.globalParams = globalParams;

        Bundle extConfig = new Bundle();
        boolean showNav = params.optBoolean("showNav");
        boolean needGaze = params.optBoolean("needGaze");
        needActionImage = params.optBoolean("needActionImage",true);
        JSONArray actionDetail = null;
        // actionDetailEx takes precedence; a missing or unparsable value throws, the exception is
        // swallowed, and actionDetail stays null so the plain actionDetail key is tried next.
        try{
            actionDetail = new JSONArray(params.optString("actionDetailEx"));
        }catch (JSONException e){}
        if(actionDetail == null){
            try{
                actionDetail = new JSONArray(params.optString("actionDetail"));
            }catch (JSONException e){}
        }
        onlyGaze = params.optBoolean("onlyGaze");
        // -1 marks a count that was not given; it is used only when no action list parsed, and a
        // negative value leaves actionCount out of the config.
        int actionCount = params.optInt("actionCount", -1);

        extConfig.putBoolean("soundOn", true);
        extConfig.putBoolean("K_SHOW_SOUND_SWITCH", true);
        if(actionDetail != null) {
            // The length of the list wins over any actionCount parameter.
            extConfig.putInt("actionCount", actionDetail.length());
            // With a single action, wrong-action detection is switched off.
            if(actionDetail.length()==1){
                extConfig.putBoolean("detectWrongAction",false);
            }
            if(actionDetail.length() > 0) {
                // One strategy slot per action item; an item whose name list is missing or empty
                // keeps code 0 in its slot.
                int[] actionStep = new int[actionDetail.length()];
                for (int actIndex=0; actIndex<actionDetail.length(); actIndex++){
                    try {
                        JSONObject actItem = (JSONObject) actionDetail.get(actIndex);
                        JSONArray names = actItem.optJSONArray("actionNames");
                        if(names != null && names.length() > 0) {
                            // Picks one name uniformly: Math.random() lies in [0,1), so for three
                            // names the index is 0, 1 or 2, never 3.
                            int randInt = (int) (Math.random() * names.length());
                            String name = names.getString(randInt);
                            // A name that actionNameToCode does not recognise is stored as 11.
                            actionStep[actIndex] = actionNameToCode(name);
                        }
                    }catch (JSONException e){}
                }
                extConfig.putIntArray("strategy", actionStep);
            }
        }else if(actionCount >=0){
            extConfig.putInt("actionCount", actionCount);
        }

        if(onlyGaze){
            // Replaces any count written above, whether it came from the list or from actionCount.
            extConfig.putInt("actionCount", 0);
            extConfig.putBoolean("stepAdjust", true);
        }

        extConfig.putBoolean("stepNav", showNav); // 动作导航
        extConfig.putBoolean("lessImageMode", true);
        extConfig.putBoolean("stepAdjust", needGaze);
        extConfig.putBoolean("SHOW_CHECK_DIALOG", true); // 展示确认页

        String config = params.optString("livenessConfig");
        if(config!=null){
            // Passed through as biometricsConfig without parsing; optString gives an empty string
            // when the key is absent.
            extConfig.putString("biometricsConfig", config);
        }

        extConfig.putString("secToken", globalParams.verifyToken);

        // userName is added only when non-empty, so the detector sees no key at all otherwise.
        if(!ParamsUtils.isNullOrEmpty(globalParams.userName))extConfig.putString("userName", globalParams.userName);

        needUserConfirm = params.optBoolean("needUserConfirm");
        retryCount = params.optInt("retryCount");

        // Always small-image mode here, which makes onDetectSuccess also upload the global and
        // local images and the face rectangle.
        globalParams.bSmallImageMode = true;
        globalParams.needActionImage = needActionImage;

        // Any failure here, including a missing uploadToken object, is only printed; ossClient
        // stays null and the flow still goes on.
        try {
            JSONObject uploadToken = params.getJSONObject("uploadToken");
            String ak = uploadToken.optString("key");
            String sk = uploadToken.optString("secret");
            String token = uploadToken.optString("token");
            String expiration = uploadToken.optString("expiration");
            String endPoint = uploadToken.optString("endPoint");
            bucket = uploadToken.optString("bucket");
            ossPath = uploadToken.optString("path");
            if(ossPath!=null && !ossPath.endsWith("/")){
                ossPath = ossPath + "/";
            }
            StsCredentialProvider ossCredentialProvider = new StsCredentialProvider(this, ak, sk, token,expiration);
            ossClient = new OSSClient(context, endPoint, ossCredentialProvider, ClientConfigFactory.create());
        }catch (Throwable t) {
            t.printStackTrace();
        }

        // Detection starts on its own thread with this starter and the built config; init returns
        // without waiting for it.
        BiometricsStartThread biometricsStartThread = new BiometricsStartThread(this, context, extConfig);
        biometricsStartThread.start();
    }

    /**
     * A null result is ignored, with no callback at all.
     */
    private void onDetectSuccess(ALBiometricsResult livenessResult){
        if(livenessResult != null) {
            ABImageResult qi = livenessResult.getQi();
            // Without the quality image there is nothing to upload, so the flow fails with -2 and
            // tracks livenessFailed.
            if (qi == null){
                JSONObject ret = new JSONObject();
                try {
                    ret.put("errorCode", -2);
                    RPSDK.setErrorCode(String.valueOf(-2));
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", -2);
                    params.put("errorMsg", context.getResources().getString(R.string.fail_liveness_failed));
                    EventTracker.track(0, "LivenessComponent", "livenessFailed", params);
                }catch(JSONException j){}
                callback.onFail(ret);
                return;
            }
            // OSS putObject waits for each upload to finish, so images go up one after another
            // before the material is posted.
            String bigImageUrl = uploadImage(qi.getP(), "bigImage", qi.getBf());

            JSONObject jResult = new JSONObject();
            try {
                // The recognition fields are added only when the result is 0 or 1.
                if(livenessResult.getRecognizeResult()==1 || livenessResult.getRecognizeResult()==0){
                    int recognizeResult = livenessResult.getRecognizeResult();
                    float recognizeResultScore = livenessResult.getRecognizeResultScore();
                    jResult.put("K_FACE_R_ENABLE", recognizeResult);
                    jResult.put("recognizeResultScore", recognizeResultScore);
                }
                jResult.put("bigImage", bigImageUrl);
                jResult.put("smallImageMode", 1);
                if(needActionImage){
                    JSONArray actionArray = new JSONArray();
                    // One entry per action result, using only the last image captured for it; e.g.
                    // two actions with codes 1 and 10 give keys action0 and action1 with
                    // categories BLINK and NOD.
                    for(int i=0; i<livenessResult.getAs().size(); i++){
                        ABActionResult aResult = livenessResult.getAs().get(i);
                        String aString = actionCodeToName(aResult.getAt());
                        JSONArray imgListItem = new JSONArray();
                        ABImageResult aImage = aResult.getIs().get(aResult.getIs().size()-1);
                        String actionImageUrl = uploadImage(aImage.getP(), "action"+i, aImage.getBf());
                        imgListItem.put(actionImageUrl);
                        JSONObject imgList = new JSONObject();
                        imgList.put("category", aString);
                        imgList.put("images", imgListItem);
                        actionArray.put(imgList);
                    }
                    jResult.put("actions", actionArray);
                }
                if (globalParams.bSmallImageMode) {
                    ABImageResult gImage = livenessResult.getGi();
                    String globalImageUrl = uploadImage(gImage.getP(), "globalImage", gImage.getBf());
                    jResult.put("globalImage", globalImageUrl);
                    ABImageResult lImage = livenessResult.getLi();
                    String localImageUrl = uploadImage(lImage.getP(), "localImage", lImage.getBf());
                    jResult.put("localImage", localImageUrl);
                    int[] fr = livenessResult.getQi().getFr();
                    // Only a four-element rectangle is written, e.g. {10,20,200,240} becomes the
                    // string 10,20,200,240.
                    if (fr != null && fr.length == 4) {
                        String faceRect = String.format("%d,%d,%d,%d", fr[0], fr[1], fr[2], fr[3]);
                        jResult.put("faceRect", faceRect);
                    }
                }
                String backgroundResult = livenessResult.getBgDetectResult();
                if(backgroundResult != null){
                    JSONObject backgroundDetect = new JSONObject();
                    // Segments split on ';': segment 0 is stored as stare and segment k as action
                    // plus the suffix at index k; blank segments are dropped, so a;;b keeps stare
                    // and the index-2 key only.
                    String[] detectArray = backgroundResult.split(";");
                    for(int k=0; k<detectArray.length; k++){
                        String key = k==0?"stare":"action"+ DefaultPaths.ACTION_SUFFIXES[k];
                        String val = detectArray[k];
                        if(val!=null && !"".equals(val.trim())){
                            backgroundDetect.put(key, val);
                        }
                    }
                    // The nested object is stored as a string; with no background result the field
                    // is an empty string.
                    jResult.put("backgroundDetectResult", backgroundDetect.toString());
                }else{
                    jResult.put("backgroundDetectResult", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 上传结果
            uploadMaterials(jResult);

        }
    }

    private String uploadImage(String imagePath, String target, byte[] data){
        if(ossClient == null){
            return null;
        }
        // Distinct target names such as bigImage, action0 and localImage give each image of one
        // result its own key under the prefix.
        PutObjectRequest put = new PutObjectRequest(bucket, ossPath+target, data);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);
        try {
            ossClient.putObject(put);
            return "oss://"+bucket+":"+ossPath+target;
        }catch (ClientException ce){
            ce.printStackTrace();
        }catch (ServiceException se){
            se.printStackTrace();
        }
        return "";
    }

    /**
     * Wraps the whole result as a single FACE_LIVENESS material and posts it; each path through
     * the method ends by calling the callback.
     */
    private void uploadMaterials(JSONObject resultData) {
        try {
            JSONObject materialItem = new JSONObject();
            materialItem.put("category", "FACE_LIVENESS");
            // The result travels as a serialized string inside the material, not as a nested
            // object.
            materialItem.put("material", resultData.toString());

            HashMap<String, Object> params = new HashMap<>();
            params.put("verifyToken", globalParams.verifyToken);
            params.put("clientInfo", globalParams.clientInfo);
            JSONArray materials = new JSONArray();
            materials.put(materialItem);
            params.put("materials", materials);
            Response httpRsp = OkHttpManager.executeCall(context, "/cloud/auth/wireless/upload", null, ParamsUtils.mapToJsonString(params));
            String body = null;
            if(httpRsp!=null){
                body = httpRsp.body().string();
            }

                // A null response gives an empty JSON object, which then takes the failure branch
                // below.
                JSONObject jRsp = body==null?new JSONObject():new JSONObject(body);
                JSONArray dataObjs;
                // Success needs an HTTP 2xx, a non-empty data array, and a first element whose
                // code is in 200..299. For example, code 201 finishes, while 400 fails and tracks
                // the server's msg. A missing data key throws and lands in the catch.
                if(httpRsp!=null && httpRsp.isSuccessful() && (dataObjs=jRsp.getJSONArray("data"))!=null && dataObjs.length()>0){
                    JSONObject dataZero = dataObjs.getJSONObject(0);
                    int code = dataZero.getInt("code");
                    if(code>=200 && code<300) {
                        jRsp.put("errorCode", 0);
                        callback.onFinish(jRsp);
                    }else{
                        jRsp.put("errorCode", -2);
                        RPSDK.setErrorCode(String.valueOf(-2));
                        Map<String, Object> map = new HashMap<>();
                        map.put("errorCode", -2);
                        map.put("errorMsg", dataZero.getString("msg"));
                        EventTracker.track(0, "LivenessComponent", "uploadFailed", map);
                        callback.onFail(jRsp);
                    }
                }else {
                    jRsp.put("errorCode", -2);
                    RPSDK.setErrorCode(String.valueOf(-2));
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("errorCode", -2);
                    params1.put("errorMsg", context.getResources().getString(R.string.fail_upload_error_msg));
                    EventTracker.track(0, "LivenessComponent", "uploadFailed", params1);
                    callback.onFail(jRsp);
                }
        }catch (Throwable t){
            t.printStackTrace();
                JSONObject jRsp = new JSONObject();
                try{
                    jRsp.put("errorCode", -2);
                }catch (JSONException je) {}
                RPSDK.setErrorCode("-2");
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", -2);
                map.put("errorMsg", context.getResources().getString(R.string.fail_upload_error_msg));
                EventTracker.track(0, "LivenessComponent", "uploadFailed", map);
                callback.onFail(jRsp);
        }
    }

    /**
     * Several detector codes share one category, e.g. 7, 8 and 23 all give SHAKE_HEAD; an unknown
     * code becomes its decimal string, so 5 yields 5.
     */
    private String actionCodeToName(int aCode){
        switch (aCode){
            case 1:
            case 21:
                return "BLINK";
            case 2:
            case 22:
                return "MOUTH";
            case 3:
            case 7:
            case 8:
                return "SHAKE_HEAD";
            case 4:
            case 9:
            case 10:
                return "NOD";
            case 11:
                return "KEEP_STILL";
            case 23:
                return "SHAKE_HEAD";
            case 24:
                return "NOD";
            default: return String.valueOf(aCode);
        }
    }

    /**
     * Used to build the strategy array: NOD maps to 10 rather than 4, and any unrecognised name,
     * null included, falls back to 11, which actionCodeToName reports as KEEP_STILL.
     */
    private int actionNameToCode(String aString){
        if("BLINK".equals(aString)){
            return 1;
        }
        if("MOUTH".equals(aString)){
            return 2;
        }
        if("SHAKE_HEAD".equals(aString)){
            return 3;
        }
        if("NOD".equals(aString)){
            return 10;
        }
        return 11;
    }

    private void onDetectError(int r, ALBiometricsResult livenessResult) {
        try {
            JSONObject ret = new JSONObject();
            // Risk flags outrank the detector's own code: if either is set, the flow finishes with
            // 3204 instead of failing.
            if(riskBlocked || riskFailed) {
                RPSDK.setErrorCode(String.valueOf(3204));
                ret.put("errorCode", 3204);
                callback.onFinish(ret);
                return;
            }
            if(livenessResult != null) {
                int result = livenessResult.getR();
                // Result code 159, or the separate r argument equal to 162, counts as a user
                // cancel, reported as errorCode 4 while the SDK code is -1.
                if (result == 159) {
                    RPSDK.setErrorCode(String.valueOf(-1));
                    ret.put("errorCode", 4);
                    callback.onCancel(ret);
                }else if(r == 162){
                    RPSDK.setErrorCode(String.valueOf(-1));
                    ret.put("errorCode", 4);
                    callback.onCancel(ret);
                }else if(result == 164){
                    RPSDK.setErrorCode(String.valueOf(3204));
                    ret.put("errorCode", 3204);
                    callback.onFinish(ret);
                }else{
                    RPSDK.setErrorCode(String.valueOf(-2));
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("errorMsg", String.format(context.getResources().getString(R.string.fail_liveness_exception), String.valueOf(livenessResult.getR())));
                    EventTracker.track(0, "LivenessComponent", "livenessFailed", params);
                    ret.put("errorCode", -2);
                    callback.onFail(ret);
                }
            }else{
                RPSDK.setErrorCode(String.valueOf(-2));
                Map<String, Object> params1 = new HashMap<>();
                params1.put("errorMsg", "livenessResult is null");
                EventTracker.track(0, "LivenessComponent", "livenessFailed", params1);
                ret.put("errorCode", -2);
                callback.onFail(ret);
            }
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Reads the reply synchronously; a null response leaves both flags as they were.
     */
    private void checkRisk(HashMap<String, Object> params){
        Response httpRsp = OkHttpManager.executeCall(context, "/cloud/auth/wireless/risk", null, ParamsUtils.mapToJsonString(params));

        if (httpRsp != null) {
            if (!httpRsp.isSuccessful()) {
                httpRsp.close();
                // The status is still readable after close because only the body is released; 3204
                // blocks and any other failing status marks the scan as failed.
                if(httpRsp.code() == 3204){
                    riskBlocked = true;
                }else {
                    riskFailed = true;
                }
            }else{
                // On HTTP success, a body code of 3204 blocks. Otherwise, even when the body fails
                // to parse, both flags are cleared, so a later successful check resets an earlier
                // failure.
                try {
                    String body = httpRsp.body().string();
                    JSONObject jRsp = new JSONObject(body);
                    if(jRsp.optInt("code")==3204){
                        riskBlocked = true;
                        return;
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                riskBlocked = false;
                riskFailed = false;
            }
        }
    }

    private void startRiskCheck() {
        // When the guard says skip, no request is made and the flags keep their current values;
        // otherwise the check runs on a new thread so the caller does not wait.
        if(SessionGuard.shouldSkipRiskCheck()){
            return;
        }
        // 风险扫描
        new Thread(new RiskCheckRunnable(this)).start();
    }
}
