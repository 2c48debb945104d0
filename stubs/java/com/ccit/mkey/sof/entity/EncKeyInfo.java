/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** The encryption key pair's private key as the CA hands it over, sealed, with how it is sealed. */
public class EncKeyInfo {
    private String encKey;
    private String encKeyType;
    private String symAlg;

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setEncKeyType(String encKeyType) {
        this.encKeyType = encKeyType;
    }

    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }
}
