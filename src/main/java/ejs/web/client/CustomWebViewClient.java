package ejs.web.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ejs.base.JsBridgeClient;

/** The offline H5 page's WebViewClient: page loads go to the page's {@link JsBridgeClient}. */
public class CustomWebViewClient extends WebViewClient {

    public final JsBridgeClient client;

    public CustomWebViewClient(JsBridgeClient client) {
        this.client = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        client.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        client.onPageFinished(view, url);
    }
}
