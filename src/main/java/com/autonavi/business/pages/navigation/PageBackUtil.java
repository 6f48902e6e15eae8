/*
 * Searches the page stack from the top for a page that an IPageBackEqual accepts, and returns
 * either to that page (backTo) or to the one below it (backBefore). It does this by starting the
 * target page's class with FLAG_BACK_TO and the count of pages taken in the walk. A result, when
 * given, is set on the page just above the target. isAjx3PageEqual and getAjxPath hold the AJX
 * matching and parsing that PageBackAjx3Equal and PageBackImpl use, and findClassByScheme resolves
 * a scheme through the page manifest service.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.ActionLogger;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

class PageBackUtil {

    private static final String TAG = "PageBackImpl";

    /**
     * 此方法可以任意判断，需要实现equal方法，而不是像findClassByScheme 方法，仅仅比较actions
     *
     * 返回值 ：true表示 调用完之后要立即返回， 不需要继续遍历。 false表示仍然需要继续遍历
     * @param context 运行时页面
     * @param schemeOrId 目标页面scheme或者id
     * @param resultType 关闭页面时消息
     * @param resultData 关闭页面时数据
     * @return backResult 是否返回
     */
    public static boolean backTo(IPageContext context, String schemeOrId, Page.ResultType resultType, PageBundle resultData, IPageBackEqual equal) {
        boolean backResult = false;
        Class targetCls = null;
        if(TextUtils.isEmpty(schemeOrId) || context == null) {
            return backResult;
        }
        int size = 0;
        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if(pageStacks == null) {
            return backResult;
        }
        IPageContext pageContext = null;
        // 目标页面之上的页面，用于回传结果
        IPageContext abovePageContext = null;
        size = pageStacks.size();
        int index = size - 1;
        int count = 0;          // 当前返回的
        // count is the number of pages visited from the top, including the match. With stack [A,
        // B, C, D] and a match on B, count is 3 and abovePageContext is C.
        for (index = size - 1; index >= 0; index--) {
            count ++;
            pageContext = ((MvpHost) pageStacks.get(index)).getPageContext();
            if (equal != null && equal.isEqual(schemeOrId, pageContext)) {
                targetCls = pageContext.getClass();
                // A match on the top page leaves no page above it to carry the result, so an
                // Ajx3Page there receives resultType and resultData through onResult directly.
                if(index == (size - 1) && pageContext instanceof Ajx3Page) {
                    Ajx3Page targetPage = (Ajx3Page)pageContext;
                    targetPage.onResult(MvpFramework.resultMvpPageToFramework(resultType), resultType, resultData);
                }
                break;
            }
            abovePageContext = pageContext;
        }
        // JSONObject.put declares a checked JSONException, so the action log is wrapped, and a
        // logging failure never affects the navigation.
        try {
            JSONObject logObj = new JSONObject();
            logObj.put("page", schemeOrId);
            logObj.put("action", "ajx.history.backTo()");
            logObj.put("pageClass", String.valueOf(targetCls));
            logObj.put("PagesStacks", size + "");
            ActionLogger.log("native", "pageSwitch", logObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (targetCls != null) {
            if (resultType != null && abovePageContext != null) {
                abovePageContext.setResult(resultType, resultData);
            }
            PageBundle bundle = new PageBundle();
            bundle.setFlags(PageBundle.FLAG_BACK_TO, count);
            context.startPage(targetCls, bundle);
            backResult = true;
        } else {
            backResult = false;
        }
        return backResult;
    }

    /**
     * 此方法可以任意判断，需要实现equal方法，而不是像findClassByScheme 方法，仅仅比较actions
     *
     * 返回值 ：true表示 调用完之后要立即返回， 不需要继续遍历。 false表示仍然需要继续遍历
     * @param context 运行时页面
     * @param schemeOrId 目标页面scheme或者id
     * @param resultType 关闭页面时消息
     * @param resultData 关闭页面时数据
     * @return backResult 是否返回
     */
    public static boolean backBefore(IPageContext context, String schemeOrId, Page.ResultType resultType, PageBundle resultData, IPageBackEqual equal) {
        boolean backResult = false;
        if(TextUtils.isEmpty(schemeOrId) || context == null) {
            return backResult;
        }
        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if(pageStacks == null) {
            return backResult;
        }
        Class targetCls = null;
        IPageContext pageContext = null;
        int size = 0;
        size = pageStacks.size() - 1;
        int index = size;
        int count = 0;          // 当前返回的
        // On a match, the target is the page one below it, and count gets one more for it. With
        // [A, B, C, D] and a match on C, count is 3 and B is started.
        for (index = size; index >= 0; index--) {
            count ++;
            pageContext = ((MvpHost) pageStacks.get(index)).getPageContext();
            if (equal != null && equal.isEqual(schemeOrId, pageContext)) {
                // A match on the bottom page has nothing below it, so the call returns false
                // without starting anything or searching further.
                if (index <= 0) {
                    return backResult;
                }
                IPageContext targetContext = (((MvpHost) pageStacks.get(index - 1)).getPageContext());
                targetCls = targetContext.getClass();
                count++;
                break;
            }
        }
        if (targetCls != null) {
            // Here pageContext is the matched page, the one directly above the target, so it
            // carries the result.
            if (resultType != null && pageContext != null) {
                pageContext.setResult(resultType, resultData);
            }
            PageBundle bundle = new PageBundle();
            bundle.setFlags(PageBundle.FLAG_BACK_TO, count);
            Logs.d("AmapPage", "startPage index=" + count);
            context.startPage(targetCls, bundle);
            backResult = true;
        }
        return backResult;
    }

    /**
     * 查找class
     */
    public static final Class findClassByScheme(String scheme) {
        // Resolves the class through the IPageManifest service and logs an error when no page is
        // registered for the scheme; the null is still returned to the caller.
        IPageManifest pageManifest = AMapServiceManager.getService(IPageManifest.class);
        Class pageCls = pageManifest.getPage(scheme);
        if (pageCls == null) {
            Logs.e(TAG, "不存在Action为：" + scheme + "的Page");
        }
        return pageCls;
    }

    /**
     * Matches on whichever of path and pageId is non-empty, and requires both to match when both
     * are given. For example, pageId '7' with an empty path matches any AJX page whose
     * getAjxPageId is '7', whatever its URL. Non-AJX pages, and calls with neither value, never
     * match.
     */
    final static boolean isAjx3PageEqual(@NonNull IPageContext pageContext, String path, String pageId) {
        if (!(pageContext instanceof Ajx3PageInterface)) {
            return false;
        }
        Ajx3PageInterface ajx3Page = (Ajx3PageInterface) pageContext;
        if( TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId) ) {
            return false;
        }
        if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageId)) {
            if( pageId.equals(ajx3Page.getAjxPageId()) && path.equals(ajx3Page.getAjx3Url()) ) {
                return true;
            }
        }
        else if( !TextUtils.isEmpty(pageId) && TextUtils.isEmpty(path) ) {
            if( pageId.equals(ajx3Page.getAjxPageId()) ) {
                return true;
            }
        }
        else if( !TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId) ) {
            if( path.equals(ajx3Page.getAjx3Url()) ) {
                return true;
            }
        }
        return false;
    }

    static String getAjxPath(String scheme) {
        if(scheme == null) {
            return null;
        }
        String path = null;
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String data = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if(data == null) {
                return path;
            }
            String dataArray[] = data.split("&");
            if(dataArray == null || dataArray.length <= 0) {
                return path;
            }
            for(String subStr : dataArray) {
                if(subStr.startsWith("path=")) {
                    path = subStr.substring("path=".length());
                    break;
                }
            }
        }
        if(!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        return path;
    }

}
