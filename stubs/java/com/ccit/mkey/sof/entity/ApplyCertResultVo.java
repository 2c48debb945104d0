/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** A certificate application: the signing and the encryption certificate (Base64). */
public class ApplyCertResultVo extends ResultVo {
    private final String signCert;
    private final String encCert;

    public ApplyCertResultVo(int resultCode, String resultDesc, String signCert, String encCert) {
        super(resultCode, resultDesc);
        this.signCert = signCert;
        this.encCert = encCert;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getEncCert() {
        return encCert;
    }
}
