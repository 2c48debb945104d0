/*
 * Data holder for one entry of a certificate list, with every value stored as a public string
 * field. Getter and setter pairs mirror the fields, and the Keep annotation holds the names
 * through code shrinking so code that reads them by name still finds them.
 */
package com.quaralia.mykey.bean;

import androidx.annotation.Keep;

@Keep
public class CertlistBean {

    /**
     * algorithm : 算法提供者
     * certname : 证书名称
     * certsn : 证书序列号
     * validate : 证书有效期
     * isdown : 证书是否下载到服务器
     * ispushcsr : 是否已经发送公钥
     * certstatus : 证书状态
     * signalg : 签名算法
     * certid : 证书标识
     * auditstatus : 申请状态
     * applyid : 申请标识
     * certapplyno : 证书申请号
     * caname : CA名称
     * catype : CA类型
     * usertype : 用户类型
     */

    public String algorithm;
    public String certname;
    public String certsn;
    /**
     * The validity period is text, not a date type; callers parse it if they need to compare
     * dates.
     */
    public String validate;
    /**
     * isdown and ispushcsr are flags kept as strings, so a check must compare the text rather than
     * test a boolean.
     */
    public String isdown;
    public String ispushcsr;
    public String certstatus;
    public String signalg;
    public String certid;
    public String auditstatus;
    public String applyid;
    /**
     * This is spelled certapplyno here but certApplyno in CertinfoBean, so name-based mapping
     * treats them as different keys.
     */
    public String certapplyno;
    public String caname;
    public String catype;
    public String usertype;
    /**
     * Unlike the other fields, devicenum has no getter or setter; it is read and written only
     * through the public field.
     */
    public String devicenum;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getCertname() {
        return certname;
    }

    public String getCertsn() {
        return certsn;
    }

    public String getValidate() {
        return validate;
    }

    public String getIsdown() {
        return isdown;
    }

    public String getIspushcsr() {
        return ispushcsr;
    }

    public String getCertstatus() {
        return certstatus;
    }

    public String getSignalg() {
        return signalg;
    }

    public String getCertid() {
        return certid;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public String getApplyid() {
        return applyid;
    }

    public String getCertapplyno() {
        return certapplyno;
    }

    public String getCaname() {
        return caname;
    }

    public String getCatype() {
        return catype;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCertname(String certname) {
        this.certname = certname;
    }

    public void setCertsn(String certsn) {
        this.certsn = certsn;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setIsdown(String isdown) {
        this.isdown = isdown;
    }

    public void setIspushcsr(String ispushcsr) {
        this.ispushcsr = ispushcsr;
    }

    public void setCertstatus(String certstatus) {
        this.certstatus = certstatus;
    }

    public void setSignalg(String signalg) {
        this.signalg = signalg;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public void setCertapplyno(String certapplyno) {
        this.certapplyno = certapplyno;
    }

    public void setCaname(String caname) {
        this.caname = caname;
    }

    public void setCatype(String catype) {
        this.catype = catype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
