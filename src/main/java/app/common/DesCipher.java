/*
 * Decrypts hex-encoded DES/CBC ciphertext back into a string. The constructor turns the UTF-8
 * bytes of the key string into an 8-byte DES key through makeKey. decrypt converts the hex to
 * bytes, passes them to doCipher with a fixed IV, and builds a string from the plaintext bytes.
 */
package app.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public final Key key;

    public DesCipher(String keyStr) throws Exception {
        key = makeKey(keyStr.getBytes("utf-8"));
    }

    /**
     * Each pair of hex characters becomes one byte, so "0aff" gives {0x0A, (byte)0xFF}, and
     * parseInt accepts either letter case.
     */
    public static byte[] hexToBytes(String hex) throws Exception {
        byte[] buf = hex.getBytes("utf-8");
        int length = buf.length;
        byte[] result = new byte[length / 2];

        for (int i = 0; i < length; i += 2) {
            String str = new String(buf, i, 2);
            result[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        return result;
    }


    public String decrypt(String source) throws Exception {
        byte[] iv = "cciv9807".getBytes("utf-8");
        byte[] decBytes = hexToBytes(source);
        byte[] decrypted = doCipher(key, iv, decBytes);
        // The plaintext bytes are read with the platform default charset, not the UTF-8 used for
        // the key and IV.
        String plainText = new String(decrypted);
        return plainText;
    }


    public byte[] doCipher(Key key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Always initialised for decryption; doFinal removes the PKCS5 padding and throws if the
        // padding does not check out.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }


    // DES keys are 8 bytes: the raw key is truncated or zero-padded
    public final Key makeKey(byte[] raw) throws Exception {
        byte[] key = new byte[8];
        for (int i = 0; i < raw.length && i < key.length; i++) {
            key[i] = raw[i];
        }
        return new SecretKeySpec(key, "DES");
    }
}
