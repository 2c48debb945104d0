/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.factory;

import com.ccit.mkey.sof.mkey.MKeyWithPin;

public class MKeyFactory {
    public static MKeyWithPin getMKeyWithPinInstance() {
        return new MKeyWithPin();
    }
}
