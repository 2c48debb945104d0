package ejs.base;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quaralia.ejs.view.EJSFragment;

import core.modules.web.bridge.WebControl;

/**
 * What the offline H5 page's web clients hand on: page loads to the page controller (its address
 * history, its DOM state, the page-created event), the load progress to the fragment's progress
 * bar, and the H5 calls ("EpointJSBridge://api:port/method?json" prompts) to the controller's APIs.
 * The controller is looked up on each call, so a presenter that replaces the fragment's default
 * controller receives them.
 */
public class JsBridgeClient {

    public final EJSFragment fragment;

    public JsBridgeClient(EJSFragment fragment) {
        this.fragment = fragment;
    }

    public WebControl getController() {
        return fragment == null ? null : fragment.getWebController();
    }

    public void onPageStarted(WebView view, String url) {
        WebControl controller = getController();
        if (controller != null) {
            controller.setDomLoaded(false);
            controller.urlHistory.add(url);
        }
    }

    public void onPageFinished(WebView view, String url) {
        WebControl controller = getController();
        if (controller instanceof AuthLogger) {
            ((AuthLogger) controller).onPageFinished(url);
        }
        if (fragment != null && fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (fragment != null && fragment.progressBar != null) {
            fragment.progressBar.setProgress(newProgress);
        }
    }

    /** Takes a bridge prompt and answers it at once; the API's result comes back by its port. */
    public boolean onJsPrompt(WebView view, String message, JsPromptResult result) {
        WebControl controller = getController();
        if (controller == null || message == null || !message.startsWith(WebControl.BRIDGE_SCHEME + "://")) {
            return false;
        }
        result.confirm("");
        controller.callJava(message);
        return true;
    }
}
