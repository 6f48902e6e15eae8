package com.autonavi.business.pages.mvp;

import android.app.Activity;

import com.autonavi.foundation.common.Page;

public class MvpFramework {
    /**
     * A page's result type as the framework's result code: OK is RESULT_OK, anything else
     * RESULT_CANCELED.
     */
    public static int resultMvpPageToFramework(Page.ResultType resultType) {
        // A null resultType also gives RESULT_CANCELED.
        return resultType == Page.ResultType.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
