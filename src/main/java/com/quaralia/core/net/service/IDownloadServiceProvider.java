package com.quaralia.core.net.service;

/**
 * A customisation's hook on the request headers of downloads: a header's name and value as they are
 * to be sent, and whether it is sent at all.
 */
public interface IDownloadServiceProvider {

    /** The header's name and value as sent, in that order. */
    String[] normalizeHeader(String name, String value);

    boolean allowHeader(String name, String value);
}
