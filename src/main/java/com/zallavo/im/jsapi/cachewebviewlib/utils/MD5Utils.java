/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 hex characters, in upper or lower
 * case.
 */
package com.zallavo.im.jsapi.cachewebviewlib.utils;

import java.security.MessageDigest;

public class MD5Utils {

    public static String bytesToHex(byte[] b, boolean big) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int bt = b[i];
            // Adding 256 maps a signed byte to 0..255, and the leading zero keeps two digits per
            // byte: -1 gives "ff" and 10 gives "0a".
            if (bt < 0) {
                bt += 256;
            }
            if (bt < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(bt));
        }
        if (big) {
            return buf.toString().toUpperCase();
        } else {
            return buf.toString().toLowerCase();
        }
    }

    /**
     * 大写32位
     */
    public static String getMD5(String text) {
        return getMD5(text, true);
    }
    /**
     * 32位
     *
     * @param big 是否大写
     */
    public static String getMD5(String text, boolean big) {

        String ret = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // Uses the platform default charset; any failure is printed and the result stays as
            // the initial "".
            byte[] md5Byte = digest.digest(text.getBytes());
            ret = bytesToHex(md5Byte, big);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
