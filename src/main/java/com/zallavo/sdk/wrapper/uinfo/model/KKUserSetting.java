/*
 * Parses a JSON object of per-field visibility switches into int flags, where 1 means show, and
 * exposes them as booleans. The JSON keys come from UserSettingConfig.ShowMask.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人显示设置
 */
public class KKUserSetting {
    /**
     * 是否显示手机号码
     */
    public int mobile = 1;
    /**
     * 是否显示办公电话
     */
    public int tel = 1;
    public int post = 1;
    /**
     * 是否显示E-Mail邮箱
     */
    public int email = 1;
    /**
     * 是否显示通讯地址
     */
    public int addr = 1;
    /**
     * 是否显示企业工号
     */
    public int staff_id = 0;

    /**
     * A missing key falls back to the field default: shown for every field except staff_id, which
     * is hidden. If the string is not valid JSON, the exception is printed and every field keeps
     * its initializer value.
     */
    public KKUserSetting(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            this.mobile = jsonObject.optInt(UserSettingConfig.ShowMask.MOBILE, 1);
            this.tel = jsonObject.optInt(UserSettingConfig.ShowMask.TEL, 1);
            this.post = jsonObject.optInt(UserSettingConfig.ShowMask.POST, 1);
            this.email = jsonObject.optInt(UserSettingConfig.ShowMask.EMAIL, 1);
            this.addr = jsonObject.optInt(UserSettingConfig.ShowMask.ADDR, 1);
            this.staff_id = jsonObject.optInt(UserSettingConfig.ShowMask.STAFF_ID, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A flag counts as shown only when it equals exactly 1, so a stored 2 or -1 reads as hidden.
     */
    public boolean getAddr() {
        return addr == 1;
    }

    public boolean getEmail() {
        return email == 1;
    }

    public boolean getPost() {
        return post == 1;
    }

    public boolean getStaff_id() {
        return staff_id == 1;
    }

    public boolean getTel() {
        return tel == 1;
    }

    public boolean showMobile() {
        return mobile == 1;
    }

    /**
     * The setters store 1 or 0, the same encoding the getters and the JSON use.
     */
    public void setAddr(boolean ifShow) {
        this.addr = ifShow ? 1 : 0;
    }

    public void setEmail(boolean ifShow) {
        this.email = ifShow ? 1 : 0;
    }

    public void setMobile(boolean ifShow) {
        this.mobile = ifShow ? 1 : 0;
    }

    public void setPost(boolean ifShow) {
        this.post = ifShow ? 1 : 0;
    }

    public void setStaff_id(boolean ifShow) {
        this.staff_id = ifShow ? 1 : 0;
    }

    public void setTel(boolean ifShow) {
        this.tel = ifShow ? 1 : 0;
    }
}
