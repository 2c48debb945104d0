package com.zallavo.sdk.api;

/**
 * A key and its value, as the core takes extra or custom fields.
 */
public final class StringPair {
    public final String mKey;
    public final String mValue;

    public StringPair(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "StringPair{" + "mKey=" + mKey + ",mValue=" + mValue + "}";
    }
}
