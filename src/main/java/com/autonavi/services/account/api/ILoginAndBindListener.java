/*
 * Callbacks for a login or bind flow: cancelled, or finished with an outcome.
 */
package com.autonavi.services.account.api;

public interface ILoginAndBindListener {
    void loginOrBindCancel();

    void onComplete(boolean success);
}
