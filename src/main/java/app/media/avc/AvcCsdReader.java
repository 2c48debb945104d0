/*
 * Reads the codec-specific data of an H.264 track, checks that it opens with a start code and an
 * SPS header, and returns the bytes after that header.
 */
package app.media.avc;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AvcCsdReader {

    public static final byte[] startCode3 = new byte[]{0x00, 0x00, 0x01};
    public static final byte[] startCode4 = new byte[]{0x00, 0x00, 0x00, 0x01};

    public static ByteBuffer extractCsd(MediaFormat format) {
        // The source buffer is read only through a read-only view and then copied, so its own
        // position stays untouched.
        ByteBuffer spsPps = format.getByteBuffer("csd-0").asReadOnlyBuffer();
        ByteBuffer spsPpsClone = ByteBuffer.allocate(spsPps.limit()).order(spsPps.order());
        spsPpsClone.put(spsPps);
        ((Buffer) spsPpsClone).flip();

        skipStartCode(spsPpsClone);
        byte nalFirst = spsPpsClone.get();
        // The first NAL byte must be one of three SPS header values; the slice that is returned
        // starts right after that byte.
        if (!(nalFirst == 0x67 || nalFirst == 0x27 || nalFirst == 0x47)) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }
        return spsPpsClone.slice();
    }

    public static void skipStartCode(ByteBuffer buf) {
        byte[] sc = new byte[3];
        // Accepts a three-byte 00 00 01 or a four-byte 00 00 00 01 prefix; the fourth byte is read
        // only when the first three do not match.
        buf.get(sc);
        if (Arrays.equals(sc, startCode3)) {
            return;
        }
        byte[] sc4 = Arrays.copyOf(sc, 4);
        sc4[3] = buf.get();
        if (Arrays.equals(sc4, startCode4)) {
            return;
        }
        throw new IllegalStateException("AVC NAL start code does not found in csd.");
    }

}
