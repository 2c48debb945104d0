/*
 * Gson model of one organization inside a cluster, with string fields keyed by the public name
 * constants. create parses a single organization from JSON. Two read helpers interpret raw values:
 * isNewCorp treats only the string "1" as new, and getUserNum substitutes "0" for a missing count.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.JsonHelper;

public class KKClusterOrg {
    public static final String ADDRESS = "address";
    public static final String CID = "cid";
    public static final String CN_NAME = "cn_name";
    public static final String CREATE_TIME = "create_time";
    public static final String DESP = "desp";
    public static final String LOGO = "logo";
    public static final String USER_NUM = "user_num";
    public static final String WEBSITE = "website";
    public static final String SHORT_NAME = "short_name";
    public static final String UPDATE_TIME = "update_time";
    public static final String NEW_CORP = "new_corp";

    @SerializedName(ADDRESS) public String address;
    @SerializedName(CID) public String cid;
    @SerializedName(CN_NAME) public String cn_name;
    @SerializedName(CREATE_TIME) public String create_time;
    @SerializedName(DESP) public String desp;
    @SerializedName(LOGO) public String logo;
    @SerializedName(WEBSITE) public String website;
    @SerializedName(SHORT_NAME) public String short_name;
    @SerializedName(UPDATE_TIME) public String update_time;
    @SerializedName(USER_NUM) public String userNum;
    /**
     * Stored as the raw JSON string; isNewCorp interprets it.
     */
    @SerializedName(NEW_CORP) public String newCorp;// 1为新创建

    /**
     * TextUtils.equals compares null safely. "1" gives true, while null, "0", "true" or " 1" give
     * false.
     */
    public boolean isNewCorp() {
        return TextUtils.equals(newCorp, "1");
    }

    /**
     * 公司地址
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 组织id
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 组织名
     */
    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    /**
     * 创建时间
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * 组织描述
     */
    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    /**
     * 组织logo
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 组织网址
     */
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * 组织简称
     */
    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    /**
     * 更新时间
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setNewCorp(String newCorp) {
        this.newCorp = newCorp;
    }

    /**
     * 组织用户数量
     */
    public String getUserNum() {
        // A missing count is reported as the string "0", so callers that parse the result get 0
        // instead of a null string. A present value, even an empty string, is returned as is.
        if (this.userNum == null) {
            return String.valueOf(0);
        }
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    /**
     * Unlike KKCluster.create, a parse failure yields null rather than an empty object, so callers
     * must check for null. A null or empty input also yields null through Gson.
     */
    public static KKClusterOrg create(String s) {
        KKClusterOrg org;
        try {
            org = JsonHelper.gson.fromJson(s, KKClusterOrg.class);
        } catch (Exception e) {
            org = null;
            e.printStackTrace();
        }
        return org;
    }
}
