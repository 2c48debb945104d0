/*
 * View contract for a web page: title bar options and a share URL, loading a URL, and reloading.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface WebView2 extends BaseView {

    void showWebPage(String title, boolean isRightBtn, boolean showRefreshSync, String shareUrl);

    void loadUrl(String url);

    void reload();
}
