/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** A generated certificate request (Base64). */
public class GenCSRResultVo extends ResultVo {
    private final String csr;

    public GenCSRResultVo(int resultCode, String resultDesc, String csr) {
        super(resultCode, resultDesc);
        this.csr = csr;
    }

    public String getCsr() {
        return csr;
    }
}
