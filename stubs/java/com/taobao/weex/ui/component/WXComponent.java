package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * Stand-in for Weex's WXComponent (the Weex SDK is served by no registry; its JS engine and renderer
 * are not rebuilt): a component of a Weex page, with its instance, parent and data, that makes its
 * host view when the view is first needed.
 */
public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Makes the host view in the instance's context, once. */
    public void createViewImpl() {
        if (hostView == null && instance != null) {
            hostView = initComponentHostView(instance.getContext());
        }
    }

    public T getHostView() {
        return hostView;
    }

    public WXVContainer getParent() {
        return parent;
    }

    public BasicComponentData getBasicComponentData() {
        return basicComponentData;
    }

    /** Hands the component the extra data of an update. */
    public void updateExtra(Object extra) {
    }
}
