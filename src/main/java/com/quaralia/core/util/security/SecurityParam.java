package com.quaralia.core.util.security;

/**
 * 接口加密参数：securityType 为 0 不加密，1 为 AES（securityParams 依次为密钥、偏移向量），
 * 2 为 SM2（securityParams[0] 为公钥）
 */
public class SecurityParam {
    private final int securityType;
    private final String[] securityParams;

    public SecurityParam() {
        this(0, new String[0]);
    }

    public SecurityParam(int securityType) {
        this(securityType, null);
    }

    public SecurityParam(int securityType, String[] securityParams) {
        this.securityType = securityType;
        this.securityParams = securityParams == null ? new String[0] : securityParams;
    }

    public int getSecurityType() {
        return securityType;
    }

    public String[] getSecurityParams() {
        return securityParams;
    }

    public boolean isSecurityEnable() {
        return securityType != 0 && securityParams.length > 0;
    }
}
