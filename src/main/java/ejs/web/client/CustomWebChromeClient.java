package ejs.web.client;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ejs.base.JsBridgeClient;

/**
 * The offline H5 page's WebChromeClient: load progress and the bridge's prompts go to the page's
 * {@link JsBridgeClient}; other prompts are the WebView's own.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public final JsBridgeClient client;

    public CustomWebChromeClient(JsBridgeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (client.onJsPrompt(view, message, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
