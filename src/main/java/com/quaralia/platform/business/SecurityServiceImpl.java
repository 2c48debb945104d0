/*
 * Turns strings into ciphertext and back according to a SecurityParam. For AES, keys[0] is the key
 * and keys[1] the IV, and the work is done locally with CipherHelper and Base64. For SM2, a
 * request goes to the "sm.provider.operation" route and the answer is read from a one-slot array
 * that a callback fills. Null settings, another type or too few keys return the text unchanged.
 * The two-argument encrypt and decrypt pass cacheType 0, which lets keys[0] reach the SM2 route;
 * any other cacheType drops it.
 */
package com.quaralia.platform.business;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.platform.service.providers.ISecurityProvider;

import app.common.AppContext;
import frame.mobile.core.util.crypto.CipherHelper;
import app.router2.Router;
import java.nio.charset.StandardCharsets;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * 安全加密组件，securityType为1时使用AES，为2时使用SM2
 */
public class SecurityServiceImpl implements ISecurityProvider {
    
    public SecurityServiceImpl() {
        super();
    }
    
    /**
     * 字符串以AES算法加密
     * @param text 目标明文字符串
     * @param key1 密钥
     * @param iv 偏移向量
     * @return 密文字符串
     */
    public final java.lang.String encryptAes(java.lang.String text, java.lang.String key1, java.lang.String iv) {
        // With an empty key or IV the text is returned unencrypted; a null text with both set
        // fails inside the try and surfaces as IllegalStateException.
        if (!TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key1)) {
            try {
                byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
                byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
                byte[] keyBytes = key1.getBytes(StandardCharsets.UTF_8);
                // The key's UTF-8 bytes are the raw AES key, so a 16-character ASCII key gives 16
                // bytes; NO_WRAP keeps the Base64 output on one line.
                return Base64.encodeToString(CipherHelper.encrypt(textBytes, ivBytes, new SecretKeySpec(keyBytes, "AES")), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException("AES encryption failed", e);
            }
        }
        return text;
    }
    
    /**
     * 字符串以AES算法解密
     * @param text 目标密文字符串
     * @param key1 密钥
     * @param iv 偏移向量
     * @return 明文字符串
     */
    public final java.lang.String decryptAes(java.lang.String text, java.lang.String key1, java.lang.String iv) {
        // Null text, an empty key or an empty IV return the input unchanged.
        if (text != null && !TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key1)) {
            try {
                byte[] decoded = Base64.decode(text, Base64.NO_WRAP);
                byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
                byte[] keyBytes = key1.getBytes(StandardCharsets.UTF_8);
                byte[] clearBytes = CipherHelper.decrypt(decoded, ivBytes, new SecretKeySpec(keyBytes, "AES"));
                return new String(clearBytes, Charset.defaultCharset());
            } catch (Exception e) {
                // Bad Base64 or a failed decryption is logged, and the ciphertext itself is
                // returned instead of an exception.
                e.printStackTrace();
                return text;
            }
        }
        return text;
    }
    
    /**
     * Returns what ParseResultCallback stored in results[0]: the parsed result, null after a
     * failure, or the initial value if no callback has run by the time routeByPath returns.
     */
    public final java.lang.String decryptSm2(java.lang.String text, java.lang.String prik, int cacheType) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "decryptSM2");
        params.put("ciphertext", text);
        // 仅在cacheType为0时使用传入的私钥
        if (!TextUtils.isEmpty(prik) && cacheType == 0) {
            params.put("prik", prik);
        }
        // 结果由回调写入
        String[] results = {""};
        Router.getInstance().routeByPath(AppContext.getContext(), "sm.provider.operation", params, new ParseResultCallback(results));
        return results[0];
    }
    
    /**
     * Routed like decryptSm2, but FallbackResultCallback writes the plaintext back on failure, so
     * a failed SM2 encryption yields the unencrypted text.
     */
    public final java.lang.String encryptSm2(java.lang.String text, final java.lang.String pubk, int cacheType) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", text);
        // 仅在cacheType为0时使用传入的公钥
        if (!TextUtils.isEmpty(pubk) && cacheType == 0) {
            params.put("pubk", pubk);
        }
        // 结果由回调写入，失败时为原文
        String[] results = {""};
        Router.getInstance().routeByPath(AppContext.getContext(), "sm.provider.operation", params, new FallbackResultCallback(results, text));
        return results[0];
    }
    
    /**
     * Passes cacheType 0, so a non-empty keys[0] is sent to the SM2 route as the public key.
     */
    @Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String encrypt(@org.jetbrains.annotations.NotNull()
    java.lang.String clearText, @org.jetbrains.annotations.Nullable()
    com.quaralia.core.util.security.SecurityParam securityParams) {
        // AES needs at least two entries, e.g. {key, iv}; with only one, no branch encrypts and
        // clearText is returned as is.
        if (securityParams != null && securityParams.getSecurityType() == 1) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length >= 2) {
                return encryptAes(clearText, keys[0], keys[1]);
            }
        } else if (securityParams != null && securityParams.getSecurityType() == 2) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length != 0) {
                clearText = encryptSm2(clearText, keys[0], 0);
            }
        }
        return clearText;
    }
    
    /**解密*/
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String decrypt(@org.jetbrains.annotations.NotNull()
    java.lang.String secretText, @org.jetbrains.annotations.Nullable()
    com.quaralia.core.util.security.SecurityParam securityParams) {
        // Mirrors the two-argument encrypt: an AES failure returns the ciphertext, and an SM2
        // failure returns null.
        if (securityParams != null && securityParams.getSecurityType() == 1) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length >= 2) {
                return decryptAes(secretText, keys[0], keys[1]);
            }
        } else if (securityParams != null && securityParams.getSecurityType() == 2) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length != 0) {
                secretText = decryptSm2(secretText, keys[0], 0);
            }
        }
        return secretText;
    }
    
    /**
     * Same as the two-argument form except cacheType is forwarded; interceptRequest's secure-URL
     * branch passes 1, so no key goes to the route there.
     */
    @Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String encrypt(@org.jetbrains.annotations.NotNull()
    java.lang.String clearText, @org.jetbrains.annotations.Nullable()
    com.quaralia.core.util.security.SecurityParam securityParams, int cacheType) {
        if (securityParams != null && securityParams.getSecurityType() == 1) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length >= 2) {
                return encryptAes(clearText, keys[0], keys[1]);
            }
        } else if (securityParams != null && securityParams.getSecurityType() == 2) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length != 0) {
                clearText = encryptSm2(clearText, keys[0], cacheType);
            }
        }
        return clearText;
    }
    
    /**
     * cacheType decides whether keys[0] reaches decryptSm2 as the private key; only 0 sends it.
     */
    @Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String decrypt(@org.jetbrains.annotations.NotNull()
    java.lang.String secretText, @org.jetbrains.annotations.Nullable()
    com.quaralia.core.util.security.SecurityParam securityParams, int cacheType) {
        if (securityParams != null && securityParams.getSecurityType() == 1) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length >= 2) {
                return decryptAes(secretText, keys[0], keys[1]);
            }
        } else if (securityParams != null && securityParams.getSecurityType() == 2) {
            String[] keys = securityParams.getSecurityParams();
            if (keys != null && keys.length != 0) {
                secretText = decryptSm2(secretText, keys[0], cacheType);
            }
        }
        return secretText;
    }
}
