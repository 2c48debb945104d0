package com.qihoo.miniapp.core.bridge;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Load surface for the bridge view. Script results come back through resultInvoker, not as a
 * return value.
 */
public interface WJWebLoader {
    /**
     * 加载URL
     *
     * @param url URL
     */
    void loadUrl(String url);

    /**
     * 执行JavaScript
     *
     * @param script        JavaScript脚本
     * @param resultInvoker 执行结果返回
     */
    void evaluateJavascript(String script, ValueCallback<String> resultInvoker);
}
