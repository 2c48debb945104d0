/*
 * A Gson-mapped custom field: the JSON keys dn, key and val fill the per-language name map, the
 * key and the content.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class KKCustomItem {

    /**
     * 显示名称，多语言
     */
    @SerializedName("dn")
    public HashMap<String, String> displayName;

    /**
     * 名称标识
     */
    @SerializedName("key")
    public String key;
    /**
     * 内容
     */
    @SerializedName("val")
    public String value;

    public HashMap<String, String> getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    /**
     * value has no setter here; it is filled by Gson or by writing the public field directly.
     */
    public String getValue() {
        return value;
    }

    public void setDisplayName(HashMap<String, String> displayName) {
        this.displayName = displayName;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
