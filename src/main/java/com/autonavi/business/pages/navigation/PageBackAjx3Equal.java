/*
 * Decides whether a stack page is the AJX page that an AJX back scheme names. It reads the path
 * and pageid query values from the scheme, URL-decodes them, and passes them to
 * PageBackUtil.isAjx3PageEqual for the match.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

// 比较Ajx3Page是否相等
public class PageBackAjx3Equal implements IPageBackEqual {
    @Override
    public boolean isEqual(String schemeOrId, IPageContext pageContext) {
        if(pageContext == null || TextUtils.isEmpty(schemeOrId)) {
            return false;
        }
        String path = null;
        String pageId = null;
        if (schemeOrId.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && schemeOrId.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String data = schemeOrId.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if(data == null) {
                return false;
            }
            String dataArray[] = data.split("&");
            if(dataArray == null || dataArray.length <= 0) {
                return false;
            }
            // When a key repeats, the later entry overwrites the earlier one, so 'path=a&path=b'
            // compares against b; other keys such as data are ignored.
            for(String subStr : dataArray) {
                if(subStr.startsWith("path=")) {
                    path = subStr.substring("path=".length());
                }
                else if(subStr.startsWith("pageid=")) {
                    pageId = subStr.substring("pageid=".length());
                }
            }
        }
        if(!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        if(!TextUtils.isEmpty(pageId)) {
            pageId = URLDecoder.decode(pageId);
        }
        // A scheme without the AJX head leaves both values null, which isAjx3PageEqual treats as
        // no match.
        return PageBackUtil.isAjx3PageEqual(pageContext, path, pageId);
    }
}
