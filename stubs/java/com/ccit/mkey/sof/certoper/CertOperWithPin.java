/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.certoper;

import android.content.Context;
import android.util.Base64;

import com.ccit.mkey.sof.entity.ApplyCertResultVo;
import com.ccit.mkey.sof.entity.EncKeyInfo;
import com.ccit.mkey.sof.entity.Enterprise;
import com.ccit.mkey.sof.entity.GenCSRResultVo;
import com.ccit.mkey.sof.entity.ResultVo;
import com.ccit.mkey.sof.entity.User;
import com.ccit.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.ccit.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.ccit.mkey.sof.interfaces.DelayCertCallBack;
import com.ccit.mkey.sof.interfaces.GenUserCSRCallBack;
import com.ccit.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.ccit.mkey.sof.interfaces.SaveCertCallBack;
import com.ccit.mkey.sof.mkey.Callbacks;
import com.ccit.mkey.sof.mkey.SoftKeyStore;
import com.vendor.sdk.core.constant.ResultCode;

import java.security.GeneralSecurityException;

/**
 * Applies for certificates on the key. A wrong PIN, or a key that cannot be made, answers with a
 * failure code; success carries the signing certificate (and an encryption one for a twin
 * certificate).
 */
public class CertOperWithPin {
    private final int keyLen;
    private final boolean twinCert;
    private Context context;

    public CertOperWithPin(int keyLen, boolean twinCert) {
        this.keyLen = keyLen;
        this.twinCert = twinCert;
    }

    public CertOperWithPin setContext(Context context) {
        this.context = context;
        return this;
    }

    private ApplyCertResultVo apply(String subject, String pin) {
        int check = SoftKeyStore.checkPin(pin);
        if (check != ResultCode.SAR_OK.getValue()) {
            return new ApplyCertResultVo(check, "pin check failed", null, null);
        }
        try {
            String signCert = SoftKeyStore.issue(subject, "sign", keyLen);
            String encCert = twinCert ? SoftKeyStore.issue(subject, "enc", keyLen) : "";
            return new ApplyCertResultVo(ResultCode.SAR_OK.getValue(), "ok", signCert, encCert);
        } catch (GeneralSecurityException e) {
            return new ApplyCertResultVo(ResultCode.SAR_FAIL.getValue(), e.getMessage(), null, null);
        }
    }

    public void applyUserCert(User user, String pin, int useMonth, String extension) {
        ApplyCertResultVo result = apply(user.subject() + ",M=" + useMonth, pin);
        Callbacks.deliver(context, ApplyUserCertCallBack.class, cb -> cb.applyUserCertCallBack(result));
    }

    public void reApplyUserCert(User user, String pin, String oldCertApplyNo, String extension) {
        ApplyCertResultVo result = apply(user.subject() + ",OLD=" + oldCertApplyNo, pin);
        Callbacks.deliver(context, ReApplyUserCertCallBack.class, cb -> cb.reApplyUserCertCallBack(result));
    }

    public void applyEnterpriseCert(Enterprise enterprise, String pin, int useMonth, String extension) {
        ApplyCertResultVo result = apply(enterprise.subject() + ",M=" + useMonth, pin);
        Callbacks.deliver(context, ApplyEnterpriseCertCallBack.class, cb -> cb.applyEnterpriseCertCallBack(result));
    }

    /** The enterprise re-application answers through the same callback as the application. */
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String certApplyNo, String extension) {
        ApplyCertResultVo result = apply(enterprise.subject() + ",OLD=" + certApplyNo, pin);
        Callbacks.deliver(context, ApplyEnterpriseCertCallBack.class, cb -> cb.applyEnterpriseCertCallBack(result));
    }

    private GenCSRResultVo csr(String subject, String pin) {
        int check = SoftKeyStore.checkPin(pin);
        if (check != ResultCode.SAR_OK.getValue()) {
            return new GenCSRResultVo(check, "pin check failed", null);
        }
        try {
            String request = "CSR;" + subject + ";" + SoftKeyStore.sign(subject.getBytes());
            return new GenCSRResultVo(ResultCode.SAR_OK.getValue(), "ok",
                    Base64.encodeToString(request.getBytes(), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            return new GenCSRResultVo(ResultCode.SAR_FAIL.getValue(), e.getMessage(), null);
        }
    }

    public void genUserCSR(User user, String pin) {
        GenCSRResultVo result = csr(user.subject(), pin);
        Callbacks.deliver(context, GenUserCSRCallBack.class, cb -> cb.genUserCSRCallBack(result));
    }

    public void genEnterpriseCSR(Enterprise enterprise, String pin) {
        GenCSRResultVo result = csr(enterprise.subject(), pin);
        Callbacks.deliver(context, GenUserCSRCallBack.class, cb -> cb.genUserCSRCallBack(result));
    }

    private ApplyCertResultVo renew(int useMonth) {
        String serial = SoftKeyStore.currentSerial();
        if (serial == null) {
            return new ApplyCertResultVo(ResultCode.SAR_FAIL.getValue(), "no certificate on the key", null, null);
        }
        try {
            String subject = "SN=" + serial + ",M=" + useMonth;
            String signCert = SoftKeyStore.issue(subject, "sign", keyLen);
            String encCert = twinCert ? SoftKeyStore.issue(subject, "enc", keyLen) : "";
            return new ApplyCertResultVo(ResultCode.SAR_OK.getValue(), "ok", signCert, encCert);
        } catch (GeneralSecurityException e) {
            return new ApplyCertResultVo(ResultCode.SAR_FAIL.getValue(), e.getMessage(), null, null);
        }
    }

    /** Extends the certificate on the key by useMonth months: a new certificate for the same key. */
    public void delayCert(int useMonth, String extension) {
        ApplyCertResultVo result = renew(useMonth);
        Callbacks.deliver(context, DelayCertCallBack.class, cb -> cb.delayCertCallBack(result));
    }

    private ResultVo save(String signCert, String pin) {
        int check = SoftKeyStore.checkPin(pin);
        if (check != ResultCode.SAR_OK.getValue()) {
            return new ResultVo(check, "pin check failed");
        }
        if (signCert == null || signCert.isEmpty()) {
            return new ResultVo(ResultCode.SAR_FAIL.getValue(), "no certificate");
        }
        try {
            SoftKeyStore.store(signCert);
            return new ResultVo(ResultCode.SAR_OK.getValue(), "ok");
        } catch (GeneralSecurityException e) {
            return new ResultVo(ResultCode.SAR_FAIL.getValue(), e.getMessage());
        }
    }

    /** Puts certificates downloaded from the CA on the key, behind its PIN. */
    public void saveCert(String signCert, String encCert, EncKeyInfo encKeyInfo, String fillMode, String pin) {
        ResultVo result = save(signCert, pin);
        Callbacks.deliver(context, SaveCertCallBack.class, cb -> cb.saveCertCallBack(result));
    }
}
