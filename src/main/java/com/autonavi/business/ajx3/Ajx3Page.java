package com.autonavi.business.ajx3;

import android.content.Intent;
import android.view.View;

import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.AjxView;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.services.account.util.ShangTangManager;

/**
 * A JS page: its "url" argument is loaded into an Ajx view.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {
    /**
     * Set in onCreateView; getAjxView returns null before that.
     */
    private AjxView mAjxView;

    @Override
    public View onCreateView() {
        mAjxView = new AjxView(getContext());
        // Loads whatever "url" holds; a missing argument passes null to load.
        mAjxView.load(getAjx3Url());
        return mAjxView;
    }

    public AjxView getAjxView() {
        return mAjxView;
    }

    @Override
    public String getAjx3Url() {
        return mArguments.getString("url");
    }

    @Override
    public String getAjxPageId() {
        return mArguments.getString("pageId");
    }

    /**
     * The result goes to the page's JS as a "pageResult" event.
     */
    @Override
    public void onResult(int resultCode, ResultType resultType, PageBundle resultData) {
        // Needs onCreateView to have run first, because mAjxView is null before it.
        mAjxView.getAjxContext().invokeJsEvent(new EventInfo.Builder().setEventName("pageResult")
                .addContent("resultCode", resultCode).addContent("resultType", String.valueOf(resultType))
                .addContent("resultData", resultData).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == ShangTangManager.ST_SCAN_REQ_CODE) {
            ShangTangManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        mAjxView.onDestroy();
    }
}
