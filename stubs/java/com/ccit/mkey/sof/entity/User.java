/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** The person a user certificate is applied for. */
public class User {
    private String userName;
    private int cardType;
    private String cardNo;
    private String mobile;
    private String email;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String subject() {
        return "CN=" + userName + ",T=" + cardType + ":" + cardNo + ",TEL=" + mobile + ",E=" + email;
    }
}
