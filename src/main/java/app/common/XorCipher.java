/*
 * XORs byte arrays with a repeating key derived once from the BuildConfig.K table. Applying
 * xorBytes twice returns the original input.
 */
package app.common;

import android.text.TextUtils;

import com.zallavo.libs.BuildConfig;

public class XorCipher {
    public static String s = "";

    /**
     * Built on first use and cached in s. Each entry plus an offset (1 at index 0 and (i+1)*10
     * after, so 30 at index 2) is appended in hex, and the string's bytes become the key.
     */
    public static String getKey() {
        if (TextUtils.isEmpty(s)) {
            int[] k = BuildConfig.K;
            StringBuilder s1 = new StringBuilder();
            for (int i = 0; i < k.length; i++) {
                int j = 1;
                if (i > 0) {
                    j = (i + 1) * 10;
                }
                s1.append(Integer.toHexString(k[i] + j));
            }
            s = s1.toString();
            setKey(s);
        }
        return s;
    }

    public static byte[] key;

    public static void setKey(String key) {
        XorCipher.key = key.getBytes();
        for (int i = 0; i < XorCipher.key.length; i++) {
            XorCipher.key[i] = key.getBytes()[i % key.getBytes().length];
        }
    }

    public static byte[] xorBytes(byte[] source) {
        getKey();
        byte[] out = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            // 异或
            out[i] = (byte) (source[i] ^ XorCipher.key[i % XorCipher.key.length]);
        }
        return out;
    }

}
