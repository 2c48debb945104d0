/*
 * Wraps javax.crypto AES in the mode named by transformation, taking the key as a string and an IV
 * from the caller. Decryption accepts Base64 text or raw bytes, and encryption returns Base64 text
 * with no line breaks. No state is kept between calls.
 */
package app.network2;

import android.util.Base64;

import app.common.Logger;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String transformation = "AES/CBC/PKCS5Padding"; //默认的加密算法
    /*
    * 用来将base64编码的AES密文字符串转换成前文对应的字节数组
    */

    //根据键值进行解密，字符串版本
    public static byte[] decryptFromBase64(String b64str,String pKey,byte[] iv) throws Exception {
        return decrypt(Base64.decode(b64str,Base64.NO_WRAP),pKey,iv);
    }

    //根据键值进行解密，字节数组版本
    public static byte[] decrypt(byte[] data, String pKey,byte[] iv) throws Exception{
        Logger.errorWithTag("decryptAES","data len:"+data.length);
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        // The key is the string's bytes in the platform charset. AES accepts only 16, 24 or 32
        // bytes, so cipher.init throws for any other length; it also throws for an IV that is not
        // 16 bytes in CBC mode.
        SecretKeySpec sKeySpec = new SecretKeySpec(pKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, sKeySpec,paramSpec);
        return cipher.doFinal(data);
    }

    //加密，字节数组版本
    public static String encrypt(byte[] data, String pKey,byte[] iv) throws Exception
    {
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        SecretKeySpec sKeySpec = new SecretKeySpec(pKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, paramSpec);
        byte[] encrypted = cipher.doFinal(data);
        String keyBase64= Base64.encodeToString(encrypted,Base64.NO_WRAP);
        keyBase64 = keyBase64.replaceAll("[\\s*|\t|\r|\n|\0]", "");
        return keyBase64;
    }

}
