package com.zallavo.sdk.wrapper.auth;

import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * The IM server's answer to a licence activation request sent from a scanned QR code: the mail
 * address the activation goes on to.
 */
public class ActivateResponse extends BaseResponse {
    public String support_mail;

    public String getSupport_mail() {
        return support_mail;
    }
}
