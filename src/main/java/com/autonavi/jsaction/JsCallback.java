package com.autonavi.jsaction;

/**
 * The page's JS function to answer, and the action it asked for.
 */
public class JsCallback {
    public final String callback;
    /**
     * Both fields are empty strings when the request leaves them out.
     */
    public final String _action;

    public JsCallback(String callback, String action) {
        this.callback = callback;
        this._action = action;
    }
}
