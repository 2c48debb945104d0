package com.quaralia.platform.service.providers;

import androidx.annotation.Nullable;

import com.framework.plugin.service.provider.base.AppService;
import com.quaralia.core.util.security.SecurityParam;

/**
 * Encrypts and decrypts request parameters as the platform's SecurityParam says (type 1 AES with
 * key and IV, type 2 SM2 with a public key). The int argument picks where the key comes from:
 * 0 uses the key in the SecurityParam, any other value the key the security plug-in keeps.
 */
public interface ISecurityProvider extends AppService {

    String encrypt(String clearText, @Nullable SecurityParam securityParams);

    String decrypt(String secretText, @Nullable SecurityParam securityParams);

    String encrypt(String clearText, @Nullable SecurityParam securityParams, int cacheType);

    String decrypt(String secretText, @Nullable SecurityParam securityParams, int cacheType);

    /** The "params" field of a platform request. */
    default String encryptParams(String params, @Nullable SecurityParam securityParams) {
        return encrypt(params, securityParams);
    }

    default String encryptParamsWithMode(String params, @Nullable SecurityParam securityParams, int cacheType) {
        return encrypt(params, securityParams, cacheType);
    }

    /** The "params" field of the getUserAuthToken request. */
    default String encryptAuthTokenParams(String params, @Nullable SecurityParam securityParams) {
        return encrypt(params, securityParams);
    }

    default String encryptWithKeyOption(String clearText, @Nullable SecurityParam securityParams, int cacheType) {
        return encrypt(clearText, securityParams, cacheType);
    }

    default String decryptWithKeyOption(String secretText, @Nullable SecurityParam securityParams, int cacheType) {
        return decrypt(secretText, securityParams, cacheType);
    }
}
