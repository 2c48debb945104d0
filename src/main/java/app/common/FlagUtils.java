/*
 * Bitmask helpers: addFlag ORs a flag in, hasFlag tests for shared bits.
 */
package app.common;

public class FlagUtils {
    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static boolean hasFlag(long flags, int flag) {
        return (flags & flag) > 0L;
    }
}
