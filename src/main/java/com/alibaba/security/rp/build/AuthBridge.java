package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.security.rp.RPSDK;

/**
 * The verification's plug-in of the web container: runs the action a page asks for.
 */
public class AuthBridge extends WVApiPlugin {
    public static final String API_NAME = "RP";
    public WVCallBackContext callback;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Only the latest call's callback is kept; each execute replaces it.
        this.callback = callback;
        BaseAction baseAction;
        switch (action) {
            case "getSDKInfo":
                baseAction = new SdkInfoAction();
                break;
            case "getClientInfo":
                baseAction = new ClientInfoAction();
                break;
            case "getWuaToken":
                // The token is fetched on a new thread; true only tells the container the action
                // is known.
                new Thread(new SecTokenTask(this, new WuaTokenHandler(this))).start();
                return true;
            case "trackEvent":
                baseAction = new TrackEventAction();
                break;
            case "setNavTitle":
                baseAction = new NavTitleAction();
                break;
            case "finish":
                baseAction = new FinishAction();
                break;
            case "startScan":
                baseAction = new StartScanAction();
                break;
            case "startVerify":
                baseAction = new StartVerifyAction();
                break;
            // Unknown actions return false, the container's sign that no action ran.
            default:
                return false;
        }
        // mContext and mWebView come from the plug-in base class.
        return baseAction.start(mContext, mWebView, params, callback);
    }

    /**
     * Clears what a failed call left: the device info service's busy mark and the error code.
     */
    public static void resetState() {
        DeviceInfoService.busy = false;
        RPSDK.setErrorCode(null);
    }
}
