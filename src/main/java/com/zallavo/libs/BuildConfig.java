package com.zallavo.libs;

/**
 * Build constants of the libs module: the debug switch and K, the seed of the log file key
 * (LogWriter2, XorCipher).
 */
public final class BuildConfig {
    public static final boolean isDebug = false;
    public static final int[] K = {9, 3, 14, 7, 1, 12, 5, 10};
}
