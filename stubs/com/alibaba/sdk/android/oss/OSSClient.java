/*
 * Stand-in for the object storage client: PUTs each object's bytes to
 * endpoint/bucket/key with the STS credentials it was given.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {
    private final String mEndpoint;
    private final OSSCredentialProvider mCredentialProvider;
    private final ClientConfiguration mConfig;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration config) {
        mEndpoint = endpoint;
        mCredentialProvider = credentialProvider;
        mConfig = config;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        OSSFederationToken token = mCredentialProvider.getFederationToken();
        IOException last = null;
        for (int attempt = 0; attempt <= mConfig.maxErrorRetry; attempt++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(mEndpoint + "/" + request.bucket + "/" + request.objectKey).openConnection();
                conn.setConnectTimeout(mConfig.connectionTimeout);
                conn.setReadTimeout(mConfig.socketTimeout);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getMetadata().getContentType());
                conn.setRequestProperty("Authorization", "OSS " + token.accessKeyId);
                conn.setRequestProperty("x-oss-security-token", token.securityToken);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.data);
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new ServiceException(code, conn.getResponseMessage());
                }
                return new PutObjectResult(conn.getHeaderField("ETag"));
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("put failed: " + request.objectKey, last);
    }
}
