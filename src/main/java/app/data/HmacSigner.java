/*
 * Builds a three-part signed token: prefix, HMAC-SHA1 and the Base64 payload.
 */
package app.data;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具类
 */
public class HmacSigner {
    /**
     * 生成签名，格式为 logId + "@" + 签名 + "@" + Base64编码后的message，
     * 签名为以hashKey为密钥对Base64编码后的message做HmacSHA1，结果经Base64编码并替换"+"、"/"
     * @param logId 签名前缀
     * @param hashKey HMAC密钥
     * @param message 待签名内容
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String hmacSign(String logId, String hashKey, String message) {

        String signed = null;
        try {
            // Base64.DEFAULT inserts line breaks; trim removes only the outer ones, so payloads
            // longer than 57 bytes keep inner newlines.
            String data = Base64.encodeToString(message.getBytes("UTF-8"), Base64.DEFAULT).trim();

            SecretKeySpec sk = new SecretKeySpec(hashKey.getBytes("UTF-8"),"HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sk);
            mac.update(data.getBytes("UTF-8"));
            byte[] macBytes = mac.doFinal();

            // The 20-byte MAC encodes to 28 characters with one "=" pad. Only "+" and "/" are
            // swapped for URL-friendly characters; the padding stays.
            return logId + "@" + Base64.encodeToString(macBytes, Base64.DEFAULT).trim().
                    replace("+", "-").replace("/", "_") + "@" + data;
        } catch (Exception e) {
            e.printStackTrace();
            // Any encoding or crypto failure yields null.
            return signed;
        }

    }


}
