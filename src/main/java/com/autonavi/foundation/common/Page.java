/*
 * Base of each page on the stack. attach binds the page to the MapActivity and its arguments, and
 * createView builds the view and keeps it. Navigation calls are forwarded to that activity, so
 * attach must come before any of them. setResult stores a type and data that MapActivity's
 * closeTopPage reads when this page closes and passes to the page below through onResult.
 */
package com.autonavi.foundation.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.minimap.MapActivity;

/**
 * A page on the launcher Activity's page stack.
 */
public abstract class Page implements IPageContext, IPageController, MvpHost {
    /**
     * NONE still counts as a result. closeTopPage skips onResult only when the type is null, and
     * MvpFramework maps NONE to RESULT_CANCELED.
     */
    public enum ResultType {
        NONE, OK, CANCEL
    }

    private MapActivity mActivity;
    protected PageBundle mArguments;
    private View mView;
    ResultType mResultType;
    PageBundle mResultData;

    public void attach(MapActivity activity, PageBundle arguments) {
        mActivity = activity;
        // A null bundle becomes an empty one, so subclasses can read mArguments without a null
        // check.
        mArguments = arguments == null ? new PageBundle() : arguments;
    }

    public abstract View onCreateView();

    public View createView() {
        // The view is kept so that MapActivity can show it again through getView when the pages
        // above close.
        mView = onCreateView();
        return mView;
    }

    public View getView() {
        return mView;
    }

    /**
     * A page above this one closed with a result.
     */
    public void onResult(int resultCode, ResultType resultType, PageBundle resultData) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public ResultType getResultType() {
        return mResultType;
    }

    public PageBundle getResultData() {
        return mResultData;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public IPageContext getPageContext() {
        return this;
    }

    @Override
    public void startPage(Class<?> cls, PageBundle bundle) {
        mActivity.startPage(cls, bundle);
    }

    @Override
    public void startPageForResult(Class<?> cls, PageBundle bundle, int requestCode) {
        mActivity.startPage(cls, bundle);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle resultData) {
        mResultType = resultType;
        mResultData = resultData;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
