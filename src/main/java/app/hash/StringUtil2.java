package app.hash;

/**
 * Lower-case hex text of bytes (digests, keys).
 */
public class StringUtil2 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        return bytes == null ? null : toStringRange(bytes, 0, bytes.length);
    }

    /**
     * Hex text of bytes[start, end): two characters a byte, so 8 bytes give 16 characters.
     */
    public static String toStringRange(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder((end - start) * 2);
        for (int i = start; i < end && i < bytes.length; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }
}
