package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * A native scheme matches a page whose class the page manifest registers for it.
 */
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String schemeOrId, IPageContext pageContext) {
        if (pageContext == null || schemeOrId == null) {
            return false;
        }
        Class pageCls = PageBackUtil.findClassByScheme(schemeOrId);
        // Only the exact class matches, not a subclass of the registered page; a null class never
        // matches.
        return pageCls != null && pageCls == pageContext.getClass();
    }
}
