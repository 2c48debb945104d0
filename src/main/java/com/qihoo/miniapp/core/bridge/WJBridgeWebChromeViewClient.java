/*
 * Carries page-script messages to the bridge provider through the JS prompt channel, and reports
 * page completion based on load progress. onJsPrompt looks at the message's wvjbscheme prefix and
 * picks one of three provider calls: a queue notice starts a fetch, and a fetch or sync return
 * passes on the payload after the prefix. onProgressChanged notifies the contract given to
 * setJsWebView the first time progress reaches 100.
 */
package com.qihoo.miniapp.core.bridge;

import com.qihoo.miniapp.ui.MiniAppContract;
import com.qihoo.miniapp.utils.log.LogFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**********************************************************************************************
 * JavaScript调用Java或Java调用JavaScript的Web客户端
 *
 **********************************************************************************************/
public class WJBridgeWebChromeViewClient extends WebChromeClient {

    public WJBridgeProvider mProvider;
    public MiniAppContract jsWebView;
    /**
     * Nothing in this class resets the flag, so each client instance reports completion at most
     * once, even across later loads.
     */
    public boolean finished = false;

    public WJBridgeWebChromeViewClient(WJBridgeProvider provider) {
        mProvider = provider;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogFactory.i("JsWebView onJsPrompt url", url + " message: " + message);
        //  判断是否为WVJBBrige内部消息
        if (message.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
            mProvider.fetchMessageQueue(view);
        } else if (message.startsWith("wvjbscheme://return/_fetchQueue/")) {
            String reponseData = message.replace("wvjbscheme://return/_fetchQueue/", "");
            mProvider.fetchMessageQueue(reponseData);
        } else if (message.startsWith("wvjbscheme://return/_fetchSyncQueue/")) {
            String reponseData = message.replace("wvjbscheme://return/_fetchSyncQueue/", "");
            // 同步消息的结果由provider写入result
            mProvider.flushSyncMessageQueue(reponseData, result);
            // This returns without confirm because the provider receives the JsPromptResult and
            // must complete it with the sync result.
            return true;
        }
        // Every other message, including non-bridge prompts, is confirmed here so the page's
        // prompt() call returns.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Completion is read from webView.getProgress(), not from the progress argument.
        if (webView.getProgress() == 100) {
            if (!finished) {
                finished = true;
                if (jsWebView != null) {
                    jsWebView.onPageFinished();
                }
            }
        }
    }

    public void setJsWebView(MiniAppContract jsWebView) {
        this.jsWebView = jsWebView;
    }

}
