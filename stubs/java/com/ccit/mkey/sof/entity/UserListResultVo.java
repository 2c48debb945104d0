/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.entity;

import java.util.List;

/** The certificates held by the key. */
public class UserListResultVo extends ResultVo {
    private final List<CertInfo> certList;

    public UserListResultVo(List<CertInfo> certList) {
        this.certList = certList;
    }

    public List<CertInfo> getCertList() {
        return certList;
    }
}
