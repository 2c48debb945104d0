package com.quaralia.valvirio.features.auth.bean;

import org.jetbrains.annotations.Nullable;

/**
 * 应用授权结果：code 为 1 时成功并带授权码，其余为失败及其提示
 */
public final class WplAuthResultBean {
    private final int code;
    @Nullable
    private final String errorMsg;
    @Nullable
    private final String authCode;

    public WplAuthResultBean(int code, @Nullable String errorMsg, @Nullable String authCode) {
        this.code = code;
        this.errorMsg = errorMsg;
        this.authCode = authCode;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getErrorMsg() {
        return errorMsg;
    }

    @Nullable
    public String getAuthCode() {
        return authCode;
    }
}
