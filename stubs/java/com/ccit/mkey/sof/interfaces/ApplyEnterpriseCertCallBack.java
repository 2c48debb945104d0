/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.interfaces;

import com.ccit.mkey.sof.entity.ApplyCertResultVo;

/** Result of one key operation, delivered on the main thread to the Context that started it. */
public interface ApplyEnterpriseCertCallBack {
    void applyEnterpriseCertCallBack(ApplyCertResultVo txnResultVo);
}
