/*
 * Bit-flag helpers: bitOr sets flag bits in an int, and bitTest reports any shared bit.
 */
package app.logging2;

public class BitUtils {
    public static int bitOr(final int state, final int flag) {
        return state | flag;
    }

    public static boolean bitTest(final long state, final int flag) {
        return (state & flag) > 0;
    }
}
