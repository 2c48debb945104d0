package com.quaralia.ec.serviceprovider;

import android.webkit.WebSettings;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.view.ECWebFragment;

import app.plugin.PluginMarker;
import app.web.client.HistoryWebViewClient;
import app.web.client.WebChromeController;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chrome and view client providers get the fragment as a WeakReference, which may already be
 * cleared when read; the observer and both clients may be returned as null.
 */
public interface IECWebFragmentServiceProvider extends PluginMarker {

    /**
     * 返回自定义 LifecycleEventObserver 对象
     *
     * @param owner 当前实例生命周期持有对象
     * @return 返回一个自定义的 LifecycleEventObserver 对象
     */
    @Nullable
    LifecycleEventObserver provideLifecycleEventObserver(
            @NotNull LifecycleOwner owner
    );

    /**
     * 返回自定义 WebChromeClient 客户端对象
     *
     * @param fragment H5/小程序 fragment 实例
     * @return WebChromeClient 实例
     */
    @Nullable
    WebChromeController provideWebChromeClient(
            @NotNull WeakReference<ECWebFragment> fragment
    );

    /**
     * 返回自定义 WebViewClient 客户端对象
     *
     * @param fragment H5/小程序 fragment 实例
     * @return WebViewClient 实例
     */
    @Nullable
    HistoryWebViewClient provideWebViewClient(
            @NotNull WeakReference<ECWebFragment> fragment
    );

    /**
     * Returns nothing; customisation works only by changing the passed WebSettings.
     */
    void provideWebViewCustomSettings(
            @NotNull WebSettings settings
    );

}
