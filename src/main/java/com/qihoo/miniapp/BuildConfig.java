package com.qihoo.miniapp;

/**
 * Build constants of the mini-app runtime module (a release build).
 */
public final class BuildConfig {
    public static final boolean isDebug = false;
    /** The usage tracker (QDas radar) reports events. */
    public static final boolean isRadar = false;
    /** The share sheet always offers the feedback action. */
    public static final boolean forceFeedback = false;
}
