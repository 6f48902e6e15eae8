/*
 * Sets the title of the hosting RPH5Activity from the page's navTitle field and answers the page
 * through the callback.
 */
package com.alibaba.security.rp.build;

import android.content.Context;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class NavTitleAction extends BaseAction {

    @Override
    public boolean execute(String jsonData) {
        String title = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            title = json.getString("navTitle");
        } catch (JSONException e) {
            // A missing or unparsable navTitle is the only case that returns false.
            callback.error();
            return false;
        }

        if (context != null && context instanceof RPH5Activity) {
            RPH5Activity activity = (RPH5Activity) context;
            activity.setNavTitle(title);
            callback.success();
        } else {
            // Outside that activity the call reports an error but still returns true.
            callback.error();
        }
        return true;
    }
}
