package com.quaralia.ejs.service;

import app.plugin.PluginMarker;

/**
 * Lets the host app turn the page address of an offline H5 page (often relative to its platform)
 * into the absolute address that is loaded. Optional: without one the address is loaded as given.
 */
public interface IEjsUrlProvider extends PluginMarker {

    String getAbsoluteUrl(String url);

    /** The same, under the name the applet card page uses. */
    default String resolveUrl(String url) {
        return getAbsoluteUrl(url);
    }

    /** The same, under the name the offline applet page uses. */
    default String handleUrl(String url) {
        return getAbsoluteUrl(url);
    }
}
