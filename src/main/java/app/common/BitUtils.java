package app.common;

/** Flag bits in an int, under the names these callers use (the same work as app.logging2.BitUtils). */
public final class BitUtils {
    private BitUtils() {
    }

    public static int bitOr(int state, int flag) {
        return app.logging2.BitUtils.bitOr(state, flag);
    }

    /** Whether a bit of flag is set in state. */
    public static boolean testBit(long state, int flag) {
        return app.logging2.BitUtils.bitTest(state, flag);
    }
}
