/*
 * Decides whether a web fragment shows an applet rather than an ordinary web page. When a
 * lifecycle observer is requested, it uses that answer to hide the toolbar's right button on
 * non-applet pages, then hands back the superclass observer.
 */
package com.quaralia.dzt.pservice;

import android.view.View;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.base.mvvm.R;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ec.view.debug.ECInnerDebugFragment;
import com.quaralia.ec.view.home.ECWebHomeFragment;
import com.quaralia.valvirio.service.impl.WplECWebFragmentServiceImpl;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EpointWebFragmentServiceImpl extends WplECWebFragmentServiceImpl {

    public boolean isApplet(@Nullable ECWebFragment fragment) {
        if (fragment instanceof ECWebHomeFragment) {
            return true;
        }
        // Attached here means non-null and not detached; the launch URL is read from the view
        // model's current value.
        if (((fragment == null || fragment.isDetached()) ? 0 : 1) != 0) {
            if (fragment.getViewModel().getLaunchUrl().getValue() != null) {
                return true;
            }
        }
        if (fragment instanceof ECInnerDebugFragment) {
            CharSequence value2 = fragment.getAppId();
            if (value2 != null && value2.length() != 0) {
                return true;
            }
        }
        CharSequence pageUrl = fragment == null ? null : fragment.getPageUrl();
        if (pageUrl == null || pageUrl.length() == 0) {
            CharSequence value2 = fragment == null ? null : fragment.getAppId();
            if (value2 != null && value2.length() != 0) {
                return true;
            }
        }
        // byte order marks are stripped before the scheme is checked
        String url;
        String trimmedUrl;
        if (fragment != null && (url = fragment.getPageUrl()) != null
                && (trimmedUrl = url.replace("\ufeff", "")) != null
                && trimmedUrl.startsWith("file://")) {
            String fileUrl = fragment.getPageUrl();
            if (fileUrl != null && !fileUrl.endsWith(".html?")) {
                return true;
            }
        }
        if (fragment != null && (url = fragment.getPageUrl()) != null
                && (trimmedUrl = url.replace("\ufeff", "")) != null
                && trimmedUrl.startsWith("h5://")) {
            return true;
        }
        if (fragment != null && (url = fragment.getPageUrl()) != null && url.contains("local://")) {
            return true;
        }
        if (fragment != null && (url = fragment.getPageUrl()) != null && url.contains(".local")) {
            return true;
        }
        return fragment != null && (url = fragment.getPageUrl()) != null && !url.contains("://");
    }

    @Nullable
    @Override
    public LifecycleEventObserver provideLifecycleEventObserver(@NotNull LifecycleOwner lifecycleOwner) {
        View findViewById;
        // The right toolbar button is hidden only for web fragments that are not applets.
        if (lifecycleOwner instanceof ECWebFragment && !isApplet((ECWebFragment)lifecycleOwner) && (findViewById = ((ECWebFragment)lifecycleOwner).getToolbarHelper().getBinding().getRoot().findViewById(R.id.toolbar_right_a)) != null) {
            findViewById.setVisibility(View.GONE);
        }
        // The superclass observer is returned whether or not the button was hidden.
        return super.provideLifecycleEventObserver(lifecycleOwner);
    }
}
