/*
 * Returns the byte at absolute index 0 without moving the buffer's position.
 */
package app.media.avc;

import java.nio.ByteBuffer;

public class NalHeader {
    public static byte firstByte(ByteBuffer buf) {
        return buf.get(0);
    }
}
