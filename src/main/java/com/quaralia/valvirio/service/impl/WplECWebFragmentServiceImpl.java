package com.quaralia.valvirio.service.impl;

import android.webkit.WebSettings;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.serviceprovider.IECWebFragmentServiceProvider;
import com.quaralia.ec.view.ECWebFragment;

import java.lang.ref.WeakReference;

import app.web.client.HistoryWebViewClient;
import app.web.client.WebChromeController;
import app.webclient.OauthWebClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The H5 container's additions of the standard app (registered in META-INF/services): its pages load
 * through {@link OauthWebClient}, which keeps the platform session on the OAuth authorize pages (the
 * session cookies, and a token refresh when the cookie has expired). The chrome client, the page
 * observer and the web settings stay the container's own.
 */
public class WplECWebFragmentServiceImpl implements IECWebFragmentServiceProvider {

    @Nullable
    @Override
    public LifecycleEventObserver provideLifecycleEventObserver(@NotNull LifecycleOwner owner) {
        return null;
    }

    @Nullable
    @Override
    public WebChromeController provideWebChromeClient(@NotNull WeakReference<ECWebFragment> fragment) {
        return null;
    }

    @Nullable
    @Override
    public HistoryWebViewClient provideWebViewClient(@NotNull WeakReference<ECWebFragment> fragment) {
        return new OauthWebClient(fragment);
    }

    @Override
    public void provideWebViewCustomSettings(@NotNull WebSettings settings) {
        // the container's settings are kept as they are
    }
}
