/*
 * Declares six back operations, each taking a list of schemes and a page context and reporting
 * with a boolean. Four overloads also carry a result type and result data. Two of those also take
 * a target scheme.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

public interface IPageBack {
    boolean back(List<String> schemeList, IPageContext context);

    boolean backBefore(List<String> schemeList, IPageContext context);

    boolean back(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData);

    boolean backBefore(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData);

    boolean backAndStart(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData, String targetScheme);

    boolean backBeforeAndStart(List<String> schemeList, IPageContext context, Page.ResultType resultType, PageBundle resultData, String targetScheme);
}
