/*
 * Gives bridge handlers one object that reaches both the JS bridge wrapper and the page's
 * MiniAppContract. The wrapper creates it in its own constructor and passes itself in. The URL
 * comes from the wrapper, which reads a weakly held WebView. Every other getter and UI action
 * forwards to the contract, so handlers never depend on the page class directly.
 */
package com.qihoo.miniapp.core.bridge;

import android.content.Context;

import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.ui.MiniAppContract;

public class MAContext {
    /**
     * The wrapper that owns this context; handlers reach it through getWrapper to send their
     * callbacks to JS.
     */
    public MiniAppJsBridgeWrapper wrapper;
    public MiniAppContract miniAppContract;

    public MAContext(MiniAppJsBridgeWrapper wrapper, MiniAppContract miniAppContract) {
        this.wrapper = wrapper;
        this.miniAppContract = miniAppContract;
    }

    public MiniAppJsBridgeWrapper getWrapper() {
        return wrapper;
    }

    /**
     * Returns the same value as getAppName, because both read the contract's app name.
     */
    public String getTitle() {
        return miniAppContract.getAppName();
    }

    public String getFid() {
        return miniAppContract.getFid();
    }

    public String getUid() {
        return miniAppContract.getUid();
    }

    /**
     * This can be null once the wrapper's weakly referenced WebView has been collected.
     */
    public String getUrl() {
        return wrapper.getUrl();
    }

    public String getAppId() {
        return miniAppContract.getAppId();
    }

    public String getAppLogo() {
        return miniAppContract.getAppLogo();
    }

    public String getAppName() {
        return miniAppContract.getAppName();
    }

    public String getPath() {
        return miniAppContract.getPath();
    }

    public String getPageName() {
        return miniAppContract.getPageName();
    }
    
    public void showProgressDialog(String msg) {
        miniAppContract.showProgressDialog(msg);
    }
    
    public void closeProgressDialog() {
        miniAppContract.closeProgressDialog();
    }

    public void showShareMenu() {
        miniAppContract.showShareMenu();
    }

    public void hideShareMenu() {
        miniAppContract.hideShareMenu();
    }

    public void reloadUrl(String url) {
        miniAppContract.reloadUrl(url);
    }

    public boolean checkIsVisible() {
        return miniAppContract.checkIsVisible();
    }

    /**
     * The title and the update type go unchanged to the contract, which decides how the update
     * type is applied.
     */
    public void setTitleText(String title, int updateType) {
        miniAppContract.setTitleText(title, updateType);
    }

    public void setTitleBgColor(int statusBarBgHex) {
        miniAppContract.setTitleBgColor(statusBarBgHex);
    }

    public MALaunchConfig getLaunchConfig() {
        return miniAppContract.getLaunchConfig();
    }

    public Context getContext() {
        return miniAppContract.getContext();
    }
}
