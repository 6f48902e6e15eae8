package com.alibaba.security.rp.build;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * The upload credentials the server gave for this verification.
 */
public class StsCredentialProvider implements OSSCredentialProvider {
    public final FaceVerifyStarter starter;
    public final OSSFederationToken token;

    public StsCredentialProvider(FaceVerifyStarter starter, String accessKey, String secret, String securityToken, String expiration) {
        this.starter = starter;
        // The token is built once and handed out unchanged on every call.
        this.token = new OSSFederationToken(accessKey, secret, securityToken, expiration);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
