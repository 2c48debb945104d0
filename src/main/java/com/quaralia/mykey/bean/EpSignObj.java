/*
 * Data holder for one signature result. It carries the signed data with its oid, organization and
 * display text as public strings, plus getter and setter pairs.
 */
package com.quaralia.mykey.bean;

import androidx.annotation.Keep;

@Keep
public class EpSignObj {

    /**
     * signed : 签章数据
     * oid : 签章oid
     * org : 签章组织机构
     * desc : 签章显示内容
     */

    public String signed;
    public String oid;
    public String org;
    public String desc;
    /**
     * certid has no accessors and is reached only through the public field.
     */
    public String certid;

    public String getSigned() {
        return signed;
    }

    public String getOid() {
        return oid;
    }

    public String getOrg() {
        return org;
    }

    public String getDesc() {
        return desc;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
