package com.zallavo.sdk.wrapper.msg.model;

/**
 * One key/value of a message's extra data, as it is stored beside the message.
 */
public class ExtKeyValue {

    public String key;
    public String value;

    public ExtKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
