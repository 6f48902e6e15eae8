package com.autonavi.jsaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action a page's JS asks for through the H5 bridge.
 */
public abstract class JsAction {
    private JavaScriptMethods mJsMethods;

    /**
     * setJsMethods has already run when send calls this, so getJsMethods is set.
     */
    public abstract void doAction(JSONObject params, JsCallback callback) throws JSONException;

    public JavaScriptMethods getJsMethods() {
        return mJsMethods;
    }

    public void setJsMethods(JavaScriptMethods jsMethods) {
        mJsMethods = jsMethods;
    }
}
