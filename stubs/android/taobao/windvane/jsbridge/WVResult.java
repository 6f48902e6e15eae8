/*
 * Stand-in for the hybrid web container's result: JSON data with "ret" HY_SUCCESS or HY_FAILED.
 */
package android.taobao.windvane.jsbridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    private JSONObject mData = new JSONObject();
    private String mRet = FAIL;

    public void setSuccess() {
        mRet = SUCCESS;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setData(JSONObject data) {
        mData = data == null ? new JSONObject() : data;
    }

    public String toJsonString() {
        try {
            return new JSONObject(mData.toString()).put("ret", mRet).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
