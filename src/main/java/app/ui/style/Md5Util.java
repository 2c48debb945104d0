/*
 * Computes lowercase hex MD5 digests of files. fileMd5 maps the whole file read-only, feeds it to
 * the one static MessageDigest and hex-encodes the result through toHex, toHexRange and
 * appendHexByte with the hexChars table; getFileMd5 is the same call.
 */
package app.ui.style;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * One digest is shared by every fileMd5 call; digest() resets it after each file.
     */
    public static MessageDigest md5Digest;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static void appendHexByte(byte b, StringBuilder buf) {
        // The masks handle sign extension. For example, byte 0xA7 (-89) widens to 0xFFFFFFA7; &
        // 240 gives 0xA0, and >> 4 gives 10, which is 'a'. Then & 15 gives 7, so the result is
        // "a7".
        buf.append(hexChars[(b & 240) >> 4]);
        buf.append(hexChars[b & 15]);
    }

    public static char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回给定 bytes 数组的小写 16 进制字符串。
     */
    public static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int start, int length) {
        StringBuilder buf = new StringBuilder(length * 2);
        // start plus length must not pass the array's end, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int end = start + length;
        for (int i = start; i < end; i++) {
            appendHexByte(bytes[i], buf);
        }
        return buf.toString();
    }

    public static String getFileMd5(File file) throws IOException {
        return fileMd5(file);
    }

    public static String fileMd5(File file) throws IOException {
        FileInputStream fis = null;
        FileChannel fc = null;
        try {

            fis = new FileInputStream(file);
            fc = fis.getChannel();

            // Maps from 0 to the file's current length.
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md5Digest.update(byteBuffer);

            byte[] bytes = md5Digest.digest();
            return Md5Util.toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (fis != null) {
                // Closing the stream also closes its channel.
                fis.close();
            }
        }
    }
}
