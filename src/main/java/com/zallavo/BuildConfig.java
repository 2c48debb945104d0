package com.zallavo;

/**
 * Build constants of the com.zallavo library module (a release build).
 */
public final class BuildConfig {
    public static final boolean isDebug = false;
}
