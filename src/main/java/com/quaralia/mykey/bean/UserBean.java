/*
 * Data holder for the applicant details nested in CertinfoBean as userinfo. It covers identity,
 * contact, delivery address and company fields, each a public string with a getter and setter. The
 * Keep annotation holds the names through code shrinking so code that reads them by name still
 * finds them.
 */
package com.quaralia.mykey.bean;

import androidx.annotation.Keep;

@Keep
public class UserBean {

    /**
     * exprecipient : 快递收件人
     * idcard : 证件号码
     * tradinglicense : 营业执照
     * usertype : 用户类型
     * email : 邮箱地址
     * device : 设备厂商
     * expphone : 接收手机号
     * signcert : 签名证书信息
     * username : 用户名称
     * unitorgnum : 社会统一信用代码
     * expaddress : 寄送地址
     * unitname : 单位名称
     * idtype : 证件类型
     * userid : 用户标识
     * phone : 联系电话
     */

    public String exprecipient;
    /**
     * idtype describes which kind of document this number belongs to; the two are stored
     * separately and are not checked against each other.
     */
    public String idcard;
    public String tradinglicense;
    /**
     * Stored as text; the sample in CertinfoBean shows a value such as "1", so comparisons must
     * use string equality.
     */
    public String usertype;
    public String email;
    public String device;
    public String expphone;
    /**
     * The signing certificate information is kept as one opaque string and is not parsed here.
     */
    public String signcert;
    public String username;
    public String unitorgnum;
    /**
     * The three delivery fields, exprecipient, expphone and expaddress, are separate from the
     * applicant's own phone and email.
     */
    public String expaddress;
    public String unitname;
    public String idtype;
    /**
     * userid appears here but not in the userinfo sample shown in CertinfoBean, so it may be null
     * after filling this object from such data.
     */
    public String userid;
    public String phone;

    public String getExprecipient() {
        return exprecipient;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getTradinglicense() {
        return tradinglicense;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getEmail() {
        return email;
    }

    public String getDevice() {
        return device;
    }

    public String getExpphone() {
        return expphone;
    }

    public String getSigncert() {
        return signcert;
    }

    public String getUsername() {
        return username;
    }

    public String getUnitorgnum() {
        return unitorgnum;
    }

    public String getExpaddress() {
        return expaddress;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getIdtype() {
        return idtype;
    }

    public String getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setExprecipient(String exprecipient) {
        this.exprecipient = exprecipient;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setTradinglicense(String tradinglicense) {
        this.tradinglicense = tradinglicense;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExpphone(String expphone) {
        this.expphone = expphone;
    }

    public void setSigncert(String signcert) {
        this.signcert = signcert;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUnitorgnum(String unitorgnum) {
        this.unitorgnum = unitorgnum;
    }

    public void setExpaddress(String expaddress) {
        this.expaddress = expaddress;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
