/*
 * Stand-in for the face liveness SDK's result callback.
 */
package com.sensetime.liveness.motion.call;

import java.util.Map;

public interface STCallback {
    void callback(Map<String, String> resultMap);
}
