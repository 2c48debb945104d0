package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK's message (the SDK is served by no registry): the push message
 * that a notification click hands to the app under the "key_message" extra, with its extra
 * key-value pairs. Only the members the app reads.
 */
public class MiPushMessage implements Serializable {

    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> values) {
        extra.clear();
        if (values != null) {
            extra.putAll(values);
        }
    }
}
