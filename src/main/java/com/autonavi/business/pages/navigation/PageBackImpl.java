/*
 * Implements scheme-driven back navigation. Each method tries the schemes of its list in order,
 * first rewriting a legacy native scheme into its AJX form, and stops at the first scheme whose
 * page is found on the stack. AJX schemes are matched with PageBackAjx3Equal and all others with
 * PageBackNativeEqual, and PageBackUtil.backTo or backBefore does the unwinding. The two AndStart
 * methods inline the AJX unwinding so they keep the page they landed on. They then open
 * targetScheme from there, unless its path equals the path of the scheme that succeeded.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; each call builds its own equality objects.
 */
public class PageBackImpl implements IPageBack {
    /**
     * Returns to the first page on the stack that one of the schemes names. Earlier schemes win,
     * so with both A and B open, the list [A, B] goes to A even when B is nearer the top. Empty
     * entries are skipped, and false means no scheme matched a page.
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext context) {
        boolean backResult = false;
        if(context == null || schemeList == null || schemeList.size() <= 0 ) {
            return backResult;
        }
        for(String scheme : schemeList) {
            if(TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if(newScheme != null) {
                scheme = newScheme;
            }
            // The prefix is tested after the rewrite, so a mapped legacy scheme is matched as an
            // AJX page.
            if(scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                backResult = PageBackUtil.backTo(context, scheme, null, null, new PageBackAjx3Equal());
            }
            else {
                backResult = PageBackUtil.backTo(context, scheme, null, null, new PageBackNativeEqual());
            }
            if(backResult) {
                return backResult;
            }
        }
        return backResult;
    }

    /**
     * Walks the list the same way as back, but each hit lands on the page directly below the
     * matched one. A match on the bottom page counts as a miss, and the next scheme is tried.
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext context) {
        boolean backResult = false;
        if(context == null || schemeList == null || schemeList.size() <= 0 ) {
            return backResult;
        }
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (newScheme != null) {
                scheme = newScheme;
            }
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                backResult = PageBackUtil.backBefore(context, scheme, null, null, new PageBackAjx3Equal());
            }
            else {
                backResult = PageBackUtil.backBefore(context, scheme, null, null, new PageBackNativeEqual());
            }
            if (backResult) {
                return backResult;
            }
        }
        return backResult;
    }

    /**
     * Like back, but resultType and resultData are set on the page just above the target, or
     * handed to the target itself through onResult when it is an Ajx3Page already on top.
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData) {
        boolean backResult = false;
        if (context == null || schemeList == null || schemeList.size() <= 0) {
            return backResult;
        }
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (newScheme != null) {
                scheme = newScheme;
            }
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                backResult = PageBackUtil.backTo(context, scheme, resultType, resultData, new PageBackAjx3Equal());
            }
            else {
                backResult = PageBackUtil.backTo(context, scheme, resultType, resultData, new PageBackNativeEqual());
            }
            if (backResult) {
                return backResult;
            }
        }
        return backResult;
    }

    /**
     * Like backBefore, but the result is set on the matched page, which sits just above the target
     * that is reached.
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData) {
        boolean backResult = false;
        if (context == null || schemeList == null || schemeList.size() <= 0) {
            return backResult;
        }
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (newScheme != null) {
                scheme = newScheme;
            }
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                backResult = PageBackUtil.backBefore(context, scheme, resultType, resultData, new PageBackAjx3Equal());
            }
            else {
                backResult = PageBackUtil.backBefore(context, scheme, resultType, resultData, new PageBackNativeEqual());
            }
            if (backResult) {
                return backResult;
            }
        }
        return backResult;
    }

    /**
     * Goes back as the result-carrying back does, then opens targetScheme on top of the page
     * reached, and returns whether the back step succeeded. For AJX schemes the
     * PageBackUtil.backTo walk is repeated here so that pageContext keeps the matched page. Unlike
     * backTo, it neither logs nor hands the result to a top-of-stack Ajx3Page through onResult.
     */
    @Override
    public boolean backAndStart(List<String> schemeList,
                                IPageContext context,
                                Page.ResultType resultType,
                                PageBundle resultData,
                                String targetScheme) {
        if (context == null || schemeList == null || schemeList.size() <= 0) {
            return false;
        }
        boolean backResult = false;
        // Set only by an AJX match; it stays null after a native back, which sends any target
        // through the Intent route below.
        IPageContext pageContext = null;

        // path holds the comparable path of the last scheme tried: the decoded AJX path, or a
        // native scheme up to its '?'. After a success it is the path of the scheme that
        // succeeded.
        String path = null;
        String targetPath = null;
        // 存在调用端传入的scheme 与schemeList中的scheme不一致，导致重复跳转问题
        boolean pathEquals = false;

        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (newScheme != null) {
                scheme = newScheme;
            }
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                if (TextUtils.isEmpty(scheme) || context == null) {
                    return false;
                }
                PageBackAjx3Equal pageBackEqual = new PageBackAjx3Equal();
                Class targetCls = null;
                int count = 0;
                ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                if (pageStacks == null) {
                    return false;
                }
                // 目标页面之上的页面，用于回传结果
                IPageContext abovePageContext = null;
                // count and abovePageContext follow the same rule as in PageBackUtil.backTo. A
                // match on the third page from the top gives count 3, and the result goes to the
                // page just above the match.
                for (int index = pageStacks.size() - 1; index >= 0; index--) {
                    count++;
                    IPageContext stackPageContext = ((MvpHost) pageStacks.get(index)).getPageContext();
                    if (pageBackEqual.isEqual(scheme, stackPageContext)) {
                        pageContext = stackPageContext;
                        targetCls = pageContext.getClass();
                        break;
                    }
                    abovePageContext = stackPageContext;
                }

                if (targetCls != null) {
                    if (resultType != null && abovePageContext != null) {
                        abovePageContext.setResult(resultType, resultData);
                    }
                    PageBundle bundle = new PageBundle();
                    bundle.setFlags(PageBundle.FLAG_BACK_TO, count);
                    context.startPage(targetCls, bundle);
                    backResult = true;
                }
                // Taken even on a miss. It only matters once a scheme has succeeded, because the
                // loop then stops with path still taken from that scheme.
                path = PageBackUtil.getAjxPath(scheme);
            }
            else {
                backResult = PageBackUtil.backTo(context, scheme, resultType, resultData, new PageBackNativeEqual());
				// A scheme made only of '?' characters splits to an empty array, which the length
				// check guards.
				String [] scheStr = scheme.split("\\?");
                if(scheStr != null && scheStr.length > 0) {
                    path = scheStr[0];
                }
            }
            if (backResult) {
                break;
            }
        }

        if(!TextUtils.isEmpty(targetScheme)) {
            // A legacy native target is compared in the AJX form it maps to, as the list's are.
            String ajxTargetScheme = PageBackScheme.getAjxSchemeByNativeScheme(targetScheme);
            if(ajxTargetScheme != null) {
                targetPath = PageBackUtil.getAjxPath(ajxTargetScheme);
            }
            else if(targetScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                targetPath = PageBackUtil.getAjxPath(targetScheme);
            }
            else {
                String [] scheStr = targetScheme.split("\\?");
                if(scheStr != null && scheStr.length > 0) {
                    targetPath = scheStr[0];
                }
            }
            if(!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(path) && path.equals(targetPath)) {
                pathEquals = true;
            }
        }

        // The target is opened only after the stack has been unwound, so it goes on top of the
        // page just reached.
        if (backResult && !pathEquals) {
            if (!TextUtils.isEmpty(targetScheme)) {
                // Only an AJX target reached after an AJX match opens a new Ajx3Page from the
                // matched page. The original targetScheme is tested here, so a legacy native
                // target still goes through the Intent even though its path was compared in AJX
                // form.
                if (targetScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && pageContext != null) {
                    // 整合scheme中数据
                    Uri uri = Uri.parse(targetScheme);
                    // getQueryParameter decodes the values, and __bv__ is re-appended to the page
                    // url as its own query part; path 'p/x' with __bv__ '2' gives 'p/x&__bv__=2'.
                    String targetUrl = uri.getQueryParameter("path");
                    String jsData = uri.getQueryParameter("data");
                    String bitVersion = uri.getQueryParameter("__bv__");
                    if (!TextUtils.isEmpty(bitVersion)) {
                        targetUrl = targetUrl + "&__bv__=" + bitVersion;
                    }
                    PageBundle bundle = new PageBundle();
                    bundle.putString("url", targetUrl);
                    bundle.putObject("jsData", jsData);
                    pageContext.startPageForResult(Ajx3Page.class, bundle, -1);
                    // Returns here, while the Intent branch falls through to the final return with
                    // backResult already true.
                    return true;
                }
                else {
                    // 应该优化H5与Scheme跳转，不应该使用此方法
                    Intent schemeIntent = new Intent();
                    Uri uri = Uri.parse(targetScheme);
                    schemeIntent.setData(uri);
                    DoNotUseTool.startScheme(schemeIntent);
                }
            }
        }
        return backResult;
    }

    /**
     * Like backAndStart, but lands on the page below the matched one, sets the result on the
     * matched page, and opens the AJX target from the page below.
     */
    @Override
    public boolean backBeforeAndStart(List<String> schemeList,
                                      IPageContext context,
                                      Page.ResultType resultType,
                                      PageBundle resultData,
                                      String targetScheme) {
        if (context == null || schemeList == null || schemeList.size() <= 0) {
            return false;
        }
        boolean backResult = false;
        // targetContext is the page below the match; it stays null after a native back, which
        // sends any target through the Intent route.
        IPageContext targetContext = null;
        String path = null;
        String targetPath = null;
        // 存在调用端传入的scheme 与schemeList中的scheme不一致，导致重复跳转问题
        boolean pathEquals = false;

        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // 支持旧Scheme
            String newScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (newScheme != null) {
                scheme = newScheme;
            }
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                PageBackAjx3Equal pageBackEqual = new PageBackAjx3Equal();
                IPageContext pageContext = null;
                Class targetCls = null;
                int count = 0;
                ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                if (pageStacks == null) {
                    return false;
                }
                for (int index = pageStacks.size() - 1; index >= 0; index--) {
                    count++;
                    pageContext = ((MvpHost) pageStacks.get(index)).getPageContext();
                    // The index > 0 test lets a match on the bottom page end the walk without a
                    // target, so the next scheme is tried. With [A, B, C, D] and a match on C,
                    // count becomes 3 and B is started.
                    if (pageBackEqual.isEqual(scheme, pageContext) && index > 0) {
                        targetContext = (((MvpHost) pageStacks.get(index - 1)).getPageContext());
                        targetCls = targetContext.getClass();
                        count++;
                        break;
                    }
                }
                if (targetCls != null) {
                    // After a hit, pageContext is the matched page; the result goes to it because
                    // it sits directly above the target.
                    if(pageContext != null) {
                        if (resultType != null) {
                            pageContext.setResult(resultType, resultData);
                        }
                    }
                    PageBundle bundle = new PageBundle();
                    bundle.setFlags(PageBundle.FLAG_BACK_TO, count);
                    context.startPage(targetCls, bundle);
                    backResult = true;
                }
                path = PageBackUtil.getAjxPath(scheme);
            }
            else {
                backResult = PageBackUtil.backBefore(context, scheme, resultType, resultData, new PageBackNativeEqual());
                String [] scheStr = scheme.split("\\?");
                if(scheStr != null && scheStr.length > 0) {
                    path = scheStr[0];
                }
            }
            if (backResult) {
                break;
            }
        }

        if(!TextUtils.isEmpty(targetScheme)) {
            // A legacy native target is compared in the AJX form it maps to, as the list's are.
            String ajxTargetScheme = PageBackScheme.getAjxSchemeByNativeScheme(targetScheme);
            if(ajxTargetScheme != null) {
                targetPath = PageBackUtil.getAjxPath(ajxTargetScheme);
            }
            else if(targetScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                targetPath = PageBackUtil.getAjxPath(targetScheme);
            }
            else {
                String [] scheStr = targetScheme.split("\\?");
                if(scheStr != null && scheStr.length > 0) {
                    targetPath = scheStr[0];
                }
            }
            if(!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(path) && path.equals(targetPath)) {
                pathEquals = true;
            }
        }

        if (backResult && !pathEquals) {
            if (!TextUtils.isEmpty(targetScheme)) {
                // Unlike backAndStart, the new Ajx3Page is opened from targetContext, the page
                // below the match.
                if (targetScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && targetContext != null) {
                    // 整合scheme中数据
                    Uri uri = Uri.parse(targetScheme);
                    String targetUrl = uri.getQueryParameter("path");
                    String jsData = uri.getQueryParameter("data");
                    String bitVersion = uri.getQueryParameter("__bv__");
                    if (!TextUtils.isEmpty(bitVersion)) {
                        targetUrl = targetUrl + "&__bv__=" + bitVersion;
                    }
                    PageBundle bundle = new PageBundle();
                    bundle.putString("url", targetUrl);
                    bundle.putObject("jsData", jsData);
                    targetContext.startPageForResult(Ajx3Page.class, bundle, -1);
                    return true;
                }
                else {
                    // 应该优化H5与Scheme跳转，不应该使用此方法
                    Intent schemeIntent = new Intent();
                    Uri uri = Uri.parse(targetScheme);
                    schemeIntent.setData(uri);
                    DoNotUseTool.startScheme(schemeIntent);
                }
            }
        }
        return backResult;
    }

}
