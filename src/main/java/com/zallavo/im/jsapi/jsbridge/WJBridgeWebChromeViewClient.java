/*
 * Chrome client for the bridge WebView. It relays WebViewJavascriptBridge messages that the page
 * sends through prompt() to the WJBridgeProvider, publishes load progress, and forwards title,
 * close and file-chooser events to the attached JsWebView. The view-related callbacks skip the
 * view until setJsWebView has been called. The finished flag, cleared on each received title,
 * makes page-finished handling run once each time progress first reaches 100.
 */
package com.zallavo.im.jsapi.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.zallavo.im.jsapi.jsexpand.JsExpandLoad;
import com.zallavo.im.jsapi.jsexpand.expand.AutoLogin;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.jakewharton.rxrelay2.PublishRelay;
import app.bus.RxBus;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class WJBridgeWebChromeViewClient extends WebChromeClient {

    public WJBridgeProvider mProvider;

    public static final String TAG = "WJBridgeWebChromeViewClient";

    public JsWebContract.JsWebView jsWebView;

    /**
     * Emits each progress value to subscribers of getProgressRelay. A PublishRelay never errors or
     * completes and does not replay earlier values.
     */
    public PublishRelay<Integer> publishRelay = PublishRelay.create();

    public boolean finished = false;

    public WJBridgeWebChromeViewClient(WJBridgeProvider provider) {
        this.mProvider = provider;
    }

    public Observable<Integer> getProgressRelay() {
        return publishRelay;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (jsWebView != null) {
            jsWebView.finish();
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // requestFocusNodeHref fills the message's data with the url of the focused link, so the
        // target of a clicked link is known here.
        Message href = view.getHandler().obtainMessage();
        view.requestFocusNodeHref(href);
        String url = href.getData().getString("url");

        Logger.infoRaw("onCreateWindow: " + url);
        // A known url opens in a new JsWebActivity, which also uses the url as its title.
        if (!TextUtils.isEmpty(url)) {
            JsWebActivity.launch(view.getContext(), url, url);
        }

        // With no url, for example a script window.open, a blank WJBridgeWebView is handed back
        // through the transport. Its first navigation is then redirected into a new JsWebActivity.
        if (TextUtils.isEmpty(url)) {
            if (resultMsg.obj instanceof WebView.WebViewTransport) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView target = new WJBridgeWebView(view.getContext());
                target.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                target.getSettings().setSupportMultipleWindows(true);//support  windows.open
                target.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        JsWebActivity.launch(view.getContext(), url, url);
                        return true;
                    }
                });

                target.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message,
                                              String defaultValue, JsPromptResult result) {
                        return super.onJsPrompt(view, url, message,  defaultValue, result);
                    }
                });
                transport.setWebView(target);
                resultMsg.sendToTarget();
            }
        }

        // Returns true in both branches, telling the WebView a window was created.
        return true;

    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.verboseRaw("JsWebView onJsPrompt url " + url +" message: "+message);
        // Three prompt prefixes carry bridge traffic. A queue-message signal is handled by the
        // provider like a URL load. The fetch-queue and transport forms strip their prefix and
        // pass the remaining queue string to flushMessageQueue.
        if (message.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
            mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), view, message);
        } else if (message.startsWith("wvjbscheme://return/_fetchQueue/")) {
            String messageQueueString = message.replace("wvjbscheme://return/_fetchQueue/", "");
            mProvider.flushMessageQueue(messageQueueString);
        } else if (message.startsWith("wvjbscheme://__WVJB_TRANSPORT__")) {
            String messageQueueString = message.replace("wvjbscheme://__WVJB_TRANSPORT__?data=", "");
            mProvider.flushMessageQueue(messageQueueString);
        }

        // Every prompt, bridge traffic or not, is confirmed and reported as handled, so the
        // WebView shows no prompt dialog.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        publishRelay.accept(view.getProgress());
        if (view.getProgress() == 100 && !finished) {
            finished = true;
            if (jsWebView != null) {
                jsWebView.onPageFinished();
            }
            // The auto-login script is injected only when the page URL has a loading_module_name
            // query parameter. Failures, such as a null URL, are logged rather than thrown.
            try {
                Uri uri = Uri.parse(view.getUrl());
                if(uri.getQueryParameterNames().contains("loading_module_name"))
                    JsExpandLoad.loadJs(view, AutoLogin.createElement());
            } catch (Exception e) {
                Logger.errorWithThrowable("onProgressChanged: ", e);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger.debugRaw("JsWebView onReceivedTitle url " + view.getUrl() + "title: " + title);
        // Clearing finished lets the next progress of 100 fire onPageFinished again.
        finished = false;
        if (jsWebView != null) {
            jsWebView.setTitleText(title, false);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String[] mimeTypes = new String[acceptTypes.length];
            for (int i = 0; i < acceptTypes.length; i++) {
                mimeTypes[i] = TextUtils.isEmpty(acceptTypes[i]) ? "*/*" : acceptTypes[i];
            }
            if (mimeTypes.length == 1) {
                intent.setType(mimeTypes[0]);
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            intent.setType("*/*");
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (jsWebView != null) {
            jsWebView.startActivityForResult(intent, 1000);
        }

        // The picked result arrives on RxBus under tag 1000, matching the request code. Only the
        // first result is taken, and only its single data Uri is passed back, or null when the
        // result has no data.
        RxBus.getInstance().observeTagged(String.valueOf(1000), JsWebFragment.FragmentResult.class)
                .take(1L)
                .subscribe(new Consumer<JsWebFragment.FragmentResult>() {
                    @Override
                    public void accept(JsWebFragment.FragmentResult fragmentResult) throws Exception {


                        if (fragmentResult.getData() != null) {
                            Uri[] uris = new Uri[]{fragmentResult.getData().getData()};
                            filePathCallback.onReceiveValue(uris);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                });
        // Returning true means this client owns filePathCallback and must answer it.
        return true;
    }


    public void setJsWebView(JsWebContract.JsWebView jsWebView) {
        this.jsWebView = jsWebView;
    }
}
