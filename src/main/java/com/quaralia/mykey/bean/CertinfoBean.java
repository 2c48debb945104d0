/*
 * Data holder for one certificate application record. It has flat string fields and a nested
 * UserBean for the applicant. Fields are public and also have getter and setter pairs. The Keep
 * annotation holds their names through code shrinking, so code that reads them by name still finds
 * them.
 */
package com.quaralia.mykey.bean;

import androidx.annotation.Keep;

@Keep
public class CertinfoBean {

    /**
     * userinfo : {"unitname":"单位名称","unitorgnum":"社会统一信用代码","idtype":"证件类型","idcard":"证件号码","username":"用户名称","usertype":"1","phone":"联系电话","email":"邮箱地址","exprecipient":"快递收件人","expphone":"接收手机号","expaddress":"邮寄地址","tradinglicense":"营业执照url","signcert":"签名证书信息","device":"设备厂商"}
     * algorithm : 算法提供者
     * month : 证书有效期
     * dognum : 设备唯一标识
     * isDouble : 是否双证书
     * auditstatus : 审核状态
     * isdown : 证书是否下载到服务器
     * applyid : 申请标识
     * algKeyLen : 密钥长度
     * certstatus : 证书状态
     * certApplyno : 证书申请号
     */

    public String algorithm;
    /**
     * Flags and numbers such as isDouble, month and algKeyLen are held as text, so callers must
     * compare or parse the strings themselves.
     */
    public String isDouble;
    public String month;
    public String dognum;
    public String auditstatus;
    public String isdown;
    public String applyid;
    public String algKeyLen;
    public String certstatus;
    public String certApplyno;
    /**
     * The accessors for this field are getUserBean and setUserBean, not getUserinfo. Code that
     * binds by accessor name sees the property as userBean, while the field itself is named
     * userinfo.
     */
    public UserBean userinfo;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public String getMonth() {
        return month;
    }

    public String getDognum() {
        return dognum;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public String getIsdown() {
        return isdown;
    }

    public String getApplyid() {
        return applyid;
    }

    public String getAlgKeyLen() {
        return algKeyLen;
    }

    public String getCertstatus() {
        return certstatus;
    }

    public String getCertApplyno() {
        return certApplyno;
    }

    /**
     * Returns the same nested object stored in userinfo, or null if none was set.
     */
    public UserBean getUserBean() {
        return userinfo;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setIsDouble(String isDouble) {
        this.isDouble = isDouble;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDognum(String dognum) {
        this.dognum = dognum;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public void setIsdown(String isdown) {
        this.isdown = isdown;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public void setAlgKeyLen(String algKeyLen) {
        this.algKeyLen = algKeyLen;
    }

    public void setCertstatus(String certstatus) {
        this.certstatus = certstatus;
    }

    public void setCertApplyno(String certApplyno) {
        this.certApplyno = certApplyno;
    }

    public void setUserBean(UserBean userinfo) {
        this.userinfo = userinfo;
    }
}
