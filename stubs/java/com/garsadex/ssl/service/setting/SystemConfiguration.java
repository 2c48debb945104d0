/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): the configuration of the
 * gateway of the current login, by type and key, kept in memory. No gateway sends one here, so only what
 * the login sets (the gateway's host) is there; the encryption flag of the configuration is under type 2.
 */
package com.garsadex.ssl.service.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemConfiguration {
    private static final SystemConfiguration INSTANCE = new SystemConfiguration();
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private volatile String vpnHost = "";

    private SystemConfiguration() {
    }

    public static SystemConfiguration getInstance() {
        return INSTANCE;
    }

    public Object get(int type, String key, Object defaultValue) {
        Object value = values.get(type + "/" + key);
        return value == null ? defaultValue : value;
    }

    public void set(int type, String key, Object value) {
        values.put(type + "/" + key, value);
    }

    public String getConfigEFlag() {
        return (String) get(2, "EFLAG", "");
    }

    public String getVpnHost() {
        return vpnHost;
    }

    public void setVpnHost(String host) {
        vpnHost = host == null ? "" : host;
    }
}
