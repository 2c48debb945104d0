package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Weex's WXSDKInstance (the Weex SDK is served by no registry; its JS engine and
 * renderer are not rebuilt). It keeps the instance id, the render listener and the lifecycle
 * state; a render request reports through the listener that no Weex engine is present, so a
 * card shows its error state instead of a rendered page.
 */
public class WXSDKInstance {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public String mInstanceId;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;
    private boolean destroyed;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.mInstanceId = String.valueOf(NEXT_ID.getAndIncrement());
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /** The address of the page last asked to render. */
    public String getBundleUrl() {
        return bundleUrl;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        handler.post(() -> {
            IWXRenderListener listener = renderListener;
            if (listener != null && !destroyed) {
                listener.onException(this, "-1", "Weex engine not available: " + url);
            }
        });
    }

    /** With no script engine there is no page to receive the event. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }
}
