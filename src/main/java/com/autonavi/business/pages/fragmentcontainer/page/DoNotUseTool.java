package com.autonavi.business.pages.fragmentcontainer.page;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.AjxMessageHelper;

public class DoNotUseTool {
    /**
     * The activity last set as top; MapActivity sets itself in onCreate and onResume.
     */
    public static Activity getActivity() {
        return AMapAppGlobal.getTopActivity();
    }

    /**
     * Scheme intents go to the Ajx side, which routes them once it is ready.
     */
    public static void startScheme(Intent intent) {
        AjxMessageHelper.getInstance().postMessageToAjx(intent);
    }
}
