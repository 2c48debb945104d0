package com.zallavo.sdk.wrapper.auth;

import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * The licence server's answer to a licence check: whether this licence is to be locked.
 */
public class CheckResponse extends BaseResponse {
    public boolean lock;

    public boolean isLock() {
        return lock;
    }
}
