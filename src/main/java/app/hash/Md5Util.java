/*
 * Computes MD5 digests of files, byte arrays and strings and renders them as hex through
 * StringUtil2.toHex. The file variant streams the content and reports failure as null. The byte
 * and string variants rethrow digest or encoding errors as RuntimeException.
 */
package app.hash;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {
    public static String fileMd5Path(String file) {
        return fileMd5(new File(file));
    }

    public static String fileMd5(File file) {
        String strResult = null;
        byte[] byteResult;
        byte[] bytes = new byte[4096];
        BufferedInputStream bis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(new FileInputStream(file));
            int length = -1;
            // read returns -1 at end of file and, with a non-empty buffer, blocks until at least
            // one byte arrives, so the > 0 test ends the loop only at EOF.
            while ((length = bis.read(bytes)) > 0) {
                digest.update(bytes, 0, length);
            }
            bis.close();
            // Nulling the stream after the explicit close keeps the finally block from closing it
            // a second time.
            bis = null;
            byteResult = digest.digest();
            strResult = StringUtil2.toHex(byteResult);

        } catch (Exception e) {
            // Any failure, such as a missing file, leaves strResult null, and that is what the
            // caller receives.
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    public static String bytesMd5(byte[] sign) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return StringUtil2.toHex(digest.digest(sign));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static byte[] stringMd5Bytes(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(string.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String stringMd5(String string) {
        // Null, empty or whitespace-only input returns null instead of a digest; other input is
        // hashed as UTF-8 without trimming.
        if (string == null || string.trim().length() < 1) {
            return null;
        }
        try {
            return bytesMd5(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
