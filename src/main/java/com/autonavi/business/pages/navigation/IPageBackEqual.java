/*
 * Tests whether a scheme or id names the given page context.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

public interface IPageBackEqual {
    boolean isEqual(String schemeOrId, IPageContext pageContext);
}
