/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** A signature (Base64) over the data given to the signer. */
public class SignResultVo extends ResultVo {
    private final String signData;

    public SignResultVo(int resultCode, String resultDesc, String signData) {
        super(resultCode, resultDesc);
        this.signData = signData;
    }

    public String getSignData() {
        return signData;
    }
}
