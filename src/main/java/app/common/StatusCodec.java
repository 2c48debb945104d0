package app.common;

/**
 * Packs the four status bytes of a user (mobile device type and status, desktop device type and
 * status, in KKUserStatus.ByesStatusIndex order) into one int and back. Byte 0 is the highest.
 */
public class StatusCodec {

    public static int packStatus(byte[] bytes) {
        int status = 0;
        for (int i = 0; i < 4; i++) {
            status = (status << 8) | (bytes[i] & 0xFF);
        }
        return status;
    }

    public static byte[] unpackStatus(int status) {
        byte[] bytes = new byte[4];
        for (int i = 3; i >= 0; i--) {
            bytes[i] = (byte) status;
            status >>>= 8;
        }
        return bytes;
    }
}
