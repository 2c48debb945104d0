/*
 * Share page that loads the configured share URL, with "&isHide=1" appended, into a WebView and
 * offers close and share buttons. The share button routes to the share provider with a title, the
 * URL, content text and an icon id. The callback sets sharePending and shareDialogClosed according
 * to the returned platform. On each onStart, 500 ms later, shareDialogClosed is reset to true if a
 * share is still pending.
 */
package com.quaralia.dzt.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.net.api.ApiCallback;
import app.router2.Router;
import f.platform.share.widget.page.databinding.ShareBinding;

import java.util.HashMap;

/**
 * 分享页面
 */
public class EpointShareActivity extends FrmBaseActivity implements View.OnClickListener
{

    public ShareBinding binding = null;

    /**
     * shareUrl is the plain configured URL that goes to share targets; shareUrlHidden is the
     * variant shown in the WebView.
     */
    public String shareUrl, shareUrlHidden;
    public boolean sharePending = false;
    public boolean shareDialogClosed = true;

    public final void initWebView() {
        shareUrl = AppConfig2.INSTANCE.getString("share_page_url");
        // The parameter is joined with "&", so a configured "a?x=1" becomes "a?x=1&isHide=1".
        shareUrlHidden = shareUrl + "&isHide=1";
        binding.webView.loadUrl(shareUrlHidden);
        binding.webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }});
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached content is used when available, and the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        binding.closeButton.setOnClickListener(EpointShareActivity.this);
        binding.shareButton.setOnClickListener(EpointShareActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShareBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        // The title bar is hidden; the page's own close button ends the activity.
        pageControl.getTitleBar().hide();
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 分享弹窗关闭后延时重置状态
        binding.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sharePending && !shareDialogClosed){
                    resetShareDialogClosed();
                }
            }
        },500);
    }

    public final void resetShareDialogClosed(){
        shareDialogClosed=true;
    }

    public void shareByDialog(){

        // share_content is used as a format pattern with the app name inserted.
        String desc = String.format(getString(R.string.share_content), getString(com.pushsdk.R.string.app_name));
        HashMap<String, String> params = new HashMap<>();

        params.put("title", getString(R.string.share_title) + getString(com.pushsdk.R.string.app_name));
        params.put("url", shareUrl);
        params.put("content", desc);
        // The icon is sent as a resource id converted to text.
        params.put("imgId", String.valueOf(R.mipmap.ic_launcher));
        params.put("method", "shareWithDialog");

        Router.getInstance().routeByPath(pageControl.getContext(), "epointshare.provider.epointShare", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject object) {
                // Any platform other than the one compared ends the share at once; for that one,
                // the share stays pending with the dialog marked open until the onStart check
                // resets it.
                String platform = object.get("platform").getAsString();
                if(!"Wechat".equals(platform)){
                    sharePending=false;
                    shareDialogClosed = true;
                    resetShareDialogClosed();
                }else {
                    sharePending=true;
                    shareDialogClosed = false;
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                // A failure marks the dialog closed but leaves sharePending unchanged.
                shareDialogClosed = true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == binding.closeButton.getId()){
            finish();
        }else if(vId == binding.shareButton.getId()){
            shareByDialog();
        }
    }
}
