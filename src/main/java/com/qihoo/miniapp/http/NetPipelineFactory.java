/*
 * Holds the configuration that supplies the request host. init must run before any network use,
 * because getHostUrl throws when the configuration or host is missing, and every client build
 * reads it.
 */
package com.qihoo.miniapp.http;

import com.qihoo.miniapp.QHMiniAppConfiguration;

public class NetPipelineFactory {
    public static NetPipelineFactory instance;
    public QHMiniAppConfiguration config;

    public NetPipelineFactory(QHMiniAppConfiguration config) {
        this.config = config;
    }

    public static void init(QHMiniAppConfiguration config) {
        instance = new NetPipelineFactory(config);
    }

    /**
     * Inspects the static instance rather than the object it is called on.
     */
    public static boolean check() {
        return instance != null && instance.config != null && instance.config.host() != null;
    }

    public static NetPipelineFactory getInstance() {
        return instance;
    }

    /**
     * Fails with "miniapp request url is empty" for a null host; an empty host string passes.
     */
    public String getHostUrl() {
        if (!check()) {
            throw new RuntimeException("miniapp request url is empty");
        }
        return config.host();
    }
}
