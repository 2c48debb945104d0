package app.core.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

import frame.mobile.core.util.crypto.CipherHelper;

/**
 * The platform's request encryption (AES/CBC/PKCS5Padding, {@link CipherHelper}) for callers that
 * build a request body in one go: a failure comes back unchecked.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static byte[] encrypt(byte[] clear, byte[] iv, SecretKeySpec key) {
        try {
            return CipherHelper.encrypt(clear, iv, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
