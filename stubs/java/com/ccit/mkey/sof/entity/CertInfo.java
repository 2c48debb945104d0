/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

/** A certificate held by the key. */
public class CertInfo {
    private final String serial;

    public CertInfo(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }
}
