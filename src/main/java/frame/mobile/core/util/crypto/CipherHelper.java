package frame.mobile.core.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding, the cipher of the platform's type-1 request encryption.
 */
public final class CipherHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CipherHelper() {
    }

    public static byte[] encrypt(byte[] clear, byte[] iv, SecretKeySpec key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(clear);
    }

    public static byte[] decrypt(byte[] secret, byte[] iv, SecretKeySpec key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(secret);
    }
}
