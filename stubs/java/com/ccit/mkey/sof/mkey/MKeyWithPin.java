/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.mkey;

import android.content.Context;

import com.ccit.mkey.sof.certoper.CertOperWithPin;
import com.ccit.mkey.sof.entity.ResultVo;
import com.ccit.mkey.sof.entity.UserListResultVo;
import com.ccit.mkey.sof.interfaces.InitializeCallBack;
import com.ccit.mkey.sof.signature.SignatureWithPin;
import com.vendor.sdk.core.constant.ResultCode;

/**
 * The key of one business user. Operations take their Context from setContext; results of the
 * asynchronous ones go to that Context's callback interfaces.
 */
public class MKeyWithPin {
    private Context context;
    private ResultVo lastError = new ResultVo(ResultCode.SAR_OK.getValue(), "");

    public MKeyWithPin setContext(Context context) {
        this.context = context;
        return this;
    }

    /** Opens the key for the business user; an empty business number or init text fails. */
    public void initialize(String businessUserName, String businessNo, String initParam) {
        final ResultVo result;
        if (businessNo == null || businessNo.isEmpty() || initParam == null || initParam.isEmpty()) {
            result = new ResultVo(ResultCode.SAR_FAIL.getValue(), "initialize: empty business parameters");
        } else {
            synchronized (SoftKeyStore.class) {
                SoftKeyStore.initialized = true;
            }
            result = new ResultVo(ResultCode.SAR_OK.getValue(), "ok");
        }
        lastError = result;
        Callbacks.deliver(context, InitializeCallBack.class, cb -> cb.initializeCallBack(result));
    }

    public ResultVo getLastError() {
        return lastError;
    }

    /** The certificates on the key, or null before initialize succeeded. */
    public UserListResultVo getUserList() {
        synchronized (SoftKeyStore.class) {
            if (!SoftKeyStore.initialized) {
                lastError = new ResultVo(ResultCode.SAR_NOT_INITIALIZED.getValue(), "not initialized");
                return null;
            }
        }
        return new UserListResultVo(SoftKeyStore.certs());
    }

    public CertOperWithPin getCertOperInstance(String certApplyNo, String applyId, String secretAlgo, int keyLen,
            boolean twinCert) {
        synchronized (SoftKeyStore.class) {
            if (!SoftKeyStore.initialized) {
                lastError = new ResultVo(ResultCode.SAR_NOT_INITIALIZED.getValue(), "not initialized");
                return null;
            }
        }
        return new CertOperWithPin(keyLen, twinCert);
    }

    public SignatureWithPin getSignatureInstance(String certApplyNo, String applyId, String secretAlgo, String hashAlgo) {
        if (SoftKeyStore.certs().isEmpty()) {
            lastError = new ResultVo(ResultCode.SAR_FAIL.getValue(), "no certificate on the key");
            return null;
        }
        return new SignatureWithPin();
    }

    /** Removes the key pair and its certificates. */
    public boolean deleteKey() {
        SoftKeyStore.clear();
        return true;
    }
}
