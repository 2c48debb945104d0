/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.signature;

import android.content.Context;

import com.ccit.mkey.sof.entity.SignResultVo;
import com.ccit.mkey.sof.mkey.SoftKeyStore;
import com.vendor.sdk.core.constant.ResultCode;

import java.security.GeneralSecurityException;

/** Signs data with the key's private key (SHA256withRSA) once the PIN matches. */
public class SignatureWithPin {
    private Context context;

    public SignatureWithPin setContext(Context context) {
        this.context = context;
        return this;
    }

    public SignResultVo signDataWithByte(byte[] data, String pin) {
        int check = SoftKeyStore.checkPin(pin);
        if (check != ResultCode.SAR_OK.getValue()) {
            return new SignResultVo(check, "pin check failed", null);
        }
        try {
            return new SignResultVo(ResultCode.SAR_OK.getValue(), "ok", SoftKeyStore.sign(data));
        } catch (GeneralSecurityException e) {
            return new SignResultVo(ResultCode.SAR_FAIL.getValue(), e.getMessage(), null);
        }
    }
}
