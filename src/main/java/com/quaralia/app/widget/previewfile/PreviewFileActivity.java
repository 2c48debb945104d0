package com.quaralia.app.widget.previewfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * A file's online preview: the page at the preview address that the backend gives for the file, under the
 * file's name.
 */
public class PreviewFileActivity extends FrmBaseActivity {

    /**
     * @param previewUrl the preview page's address
     * @param title      the file's name
     * @param url        the file's own address
     * @param type       the preview's kind
     * @param canDownload whether the page may download the file
     */
    public static void go(Context context, String previewUrl, String title, String url, String type, boolean canDownload) {
        Intent intent = new Intent(context, PreviewFileActivity.class)
                .putExtra("previewUrl", previewUrl)
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("type", type)
                .putExtra("canDownload", canDownload);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setLayout(webView);
        webView.loadUrl(getIntent().getStringExtra("previewUrl"));
    }
}
