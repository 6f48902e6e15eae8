package com.autonavi.services.account.api;

import com.autonavi.foundation.common.IPageContext;

/**
 * Account access for other modules: login token, user info and the login page.
 */
public interface IAccountService {
    /**
     * The signed-in user's token, or null.
     */
    String getLoginToken();

    /**
     * The signed-in user's info as JSON with a "driver" and a "passenger" part, or null.
     */
    String getUserInfo();

    void openLoginHomePage(IPageContext pageContext, ILoginAndBindListener listener);
}
