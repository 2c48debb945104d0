package com.platform.applets.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.midevik.EPTH5NavRightView;

import app.base.page.PageControl;
import core.modules.web.bridge.WebControl;
import frame.library.ui.widget.card.CardContainer;
import framework.core.ui.page.control.ViewBinder;

/**
 * The page that hosts an H5 applet (EJSFragment and its kin), as the applet APIs see it: its page
 * frame, its context, its web view and page controller, its nav bar and pull-to-refresh, and
 * finishing it. It is a fragment (or activity) of the app, so its lifecycle is there to follow.
 */
public interface AppletsLifecycle extends LifecycleOwner {

    PageControl getPageControl();

    Context getContext();

    default PageControl getPage() {
        return getPageControl();
    }

    /** The page's web view. */
    EJSWebView getWebView();

    /** The page's bean: its url and style. */
    EJSBean getBean();

    /** The page controller: JS APIs, page events and results handed back to the page. */
    WebControl getWebController();

    /** The same controller, under the name the util APIs use. */
    default WebControl getWebControl() {
        return getWebController();
    }

    /** The same controller, under the name the event APIs use. */
    default WebControl getEjsController() {
        return getWebController();
    }

    ProgressBar getProgressBar();

    /** Applies the nav bar style that the page's url asks for. */
    void applyNavStyle();

    /** Adds (true) or removes the status bar height as top padding, when the page asked for it. */
    void applyStatusBarPadding(boolean hideStatusBar);

    EPTH5NavRightView getNavRightView();

    void showNavMoreView();

    void setRefreshEnabled(boolean enabled);

    void setRefreshColor(int color);

    void setRefreshing(boolean refreshing);

    @Nullable
    ViewBinder getToolbarHelper();

    /** The card that shows the page, or null when the page is not a card. */
    @Nullable
    CardContainer getCardView();

    default boolean isFinishing() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        return activity == null || activity.isFinishing();
    }

    default void finish() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Sends the hosting task to the background instead of closing it. */
    default void moveActivityToBack() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
