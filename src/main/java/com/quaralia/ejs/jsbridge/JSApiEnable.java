package com.quaralia.ejs.jsbridge;

import com.platform.applets.lifecycle.AppletsLifecycle;

import core.modules.web.bridge.WebControl;

/**
 * Whether a page can call api.method (runtime.canIUse): the page's registered API, or a custom API
 * that its ejs.config authorised, names the method.
 */
public final class JSApiEnable {

    private JSApiEnable() {
    }

    /** 1 when the page can call it, else 0. */
    public static int canIUse(AppletsLifecycle lifecycle, String api, String method) {
        WebControl control = lifecycle == null ? null : lifecycle.getWebController();
        if (control == null) {
            return 0;
        }
        IBridgeImpl impl = control.plugins.get(api);
        if (impl == null) {
            impl = control.getBridgeAuth().getApi(api);
        }
        return impl != null && impl.provideMethodNames().contains(method) ? 1 : 0;
    }
}
