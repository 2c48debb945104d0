/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** The organisation an enterprise certificate is applied for. */
public class Enterprise {
    private int contactCardType;
    private String contactCardNo;
    private String contactMan;
    private String contactMobile;
    private String email;
    private String entName;
    private String entCreditCode;

    public void setContactCardType(int contactCardType) {
        this.contactCardType = contactCardType;
    }

    public void setContactCardNo(String contactCardNo) {
        this.contactCardNo = contactCardNo;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public void setContactMoblie(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setEntCreditCode(String entCreditCode) {
        this.entCreditCode = entCreditCode;
    }

    public String subject() {
        return "O=" + entName + ",OID=" + entCreditCode + ",CN=" + contactMan + ",T=" + contactCardType + ":"
                + contactCardNo + ",TEL=" + contactMobile + ",E=" + email;
    }
}
