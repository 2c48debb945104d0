package com.quaralia.ejs.service;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.plugin.PluginMarker;

/**
 * What the "more" button of an H5 page's navigation capsule opens, supplied by the host app:
 * the detail of the app with the given key. Optional: without one the button does nothing.
 */
public interface IEPTH5NavRightProvider extends PluginMarker {

    void showAppDetail(Activity activity, String appKey, FragmentManager fragmentManager);
}
