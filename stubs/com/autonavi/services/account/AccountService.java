/*
 * Stand-in for the app's sign-in service (a sign-in service is not rebuilt here). Nobody is signed
 * in until a login completes: openLoginHomePage holds the listener, and completeLogin or cancelLogin,
 * the user's answer on the login page, tells it.
 */
package com.autonavi.services.account;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.services.account.api.IAccountService;
import com.autonavi.services.account.api.ILoginAndBindListener;

public class AccountService implements IAccountService {
    private String mLoginToken;
    private String mUserInfo;
    private ILoginAndBindListener mListener;

    @Override
    public String getLoginToken() {
        return mLoginToken;
    }

    @Override
    public String getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void openLoginHomePage(IPageContext pageContext, ILoginAndBindListener listener) {
        mListener = listener;
    }

    public boolean isLoginPageOpen() {
        return mListener != null;
    }

    public void completeLogin(String loginToken, String userInfo) {
        mLoginToken = loginToken;
        mUserInfo = userInfo;
        ILoginAndBindListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    public void cancelLogin() {
        ILoginAndBindListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.loginOrBindCancel();
        }
    }
}
