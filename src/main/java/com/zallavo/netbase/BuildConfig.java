package com.zallavo.netbase;

/**
 * Build constants of the network library module (a release build). httpEncrypt is off: requests
 * and the IM core's login go in plain form, except the URLs EncryptInterceptor always encrypts.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean httpEncrypt = false;
}
