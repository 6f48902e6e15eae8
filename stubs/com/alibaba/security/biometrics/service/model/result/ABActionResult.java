/*
 * Stand-in for the liveness SDK's result of one action: its code and the images taken during it.
 */
package com.alibaba.security.biometrics.service.model.result;

import java.util.List;

public class ABActionResult {
    private final int mAction;
    private final List<ABImageResult> mImages;

    public ABActionResult(int action, List<ABImageResult> images) {
        mAction = action;
        mImages = images;
    }

    public int getAt() {
        return mAction;
    }

    public List<ABImageResult> getIs() {
        return mImages;
    }
}
