package com.autonavi.business.pages.fragmentcontainer.page.utils;

import android.app.Activity;

import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.minimap.MapActivity;

import java.util.ArrayList;

public class AMapPageUtil {
    /**
     * The running app's page stack, top page last; null when the app is not running.
     */
    public static ArrayList<IPageController> getPagesStacks() {
        // Null when the top activity is missing or is not a MapActivity.
        Activity activity = DoNotUseTool.getActivity();
        return activity instanceof MapActivity ? ((MapActivity) activity).getPagesStacks() : null;
    }

    /**
     * The top page, or null.
     */
    public static IPageContext getPageContext() {
        ArrayList<IPageController> pages = getPagesStacks();
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        // Every entry is cast to MvpHost; Page is one, and it returns itself as the context.
        return ((MvpHost) pages.get(pages.size() - 1)).getPageContext();
    }
}
