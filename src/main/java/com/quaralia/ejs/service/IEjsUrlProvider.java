package com.quaralia.ejs.service;

import app.plugin.PluginMarker;

/**
 * Lets the host app turn the page address of an offline H5 page (often relative to its platform)
 * into the absolute address that is loaded. Optional: without one the address is loaded as given.
 */
public interface IEjsUrlProvider extends PluginMarker {

    String getAbsoluteUrl(String url);
}
