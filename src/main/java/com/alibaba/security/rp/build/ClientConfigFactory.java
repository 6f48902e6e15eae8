package com.alibaba.security.rp.build;

import com.alibaba.sdk.android.oss.ClientConfiguration;

/**
 * The upload client's settings.
 */
public class ClientConfigFactory {
    public static ClientConfiguration create() {
        ClientConfiguration config = new ClientConfiguration();
        // Connect and socket both wait 15 000 ms. A failed request is retried at most twice, three
        // tries in all.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxErrorRetry(2);
        return config;
    }
}
