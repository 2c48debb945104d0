package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.view.Epth5CardEJSFragment;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.card.CardView;

/**
 * A workbench card whose content is a web page: an EJSFragment in card mode (a plain page) or an
 * Epth5CardEJSFragment (an offline mini-H5 applet), put into the card's content area.
 */
public class WebCardView extends CardView {
    public EJSFragment ejsFragment;

    public WebCardView(Context context) {
        super(context);
    }

    public WebCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EJSFragment getEjsFragment() {
        return ejsFragment;
    }

    /**
     * Loads a web page; heightPx is the content height (and the page's minimum height).
     */
    public void initEjsFragment(FragmentManager fragmentManager, EJSBean bean, int heightPx) {
        showFragment(fragmentManager, EJSFragment.newCardInstance(bean, heightPx, 0, this), heightPx);
    }

    public void loadWeb(FragmentManager fragmentManager, EJSBean bean, int heightPx) {
        initEjsFragment(fragmentManager, bean, heightPx);
    }

    public void loadPage(FragmentManager fragmentManager, EJSBean bean, int heightPx) {
        initEjsFragment(fragmentManager, bean, heightPx);
    }

    /**
     * Loads an offline mini-H5 applet page (bean.pageUrl is the applet's address).
     */
    public void loadMiniH5(FragmentManager fragmentManager, EJSBean bean, int heightPx) {
        showFragment(fragmentManager, Epth5CardEJSFragment.newInstance(bean, heightPx, 0, this), heightPx);
    }

    public void showFragment(FragmentManager fragmentManager, EJSFragment fragment, int heightPx) {
        ejsFragment = fragment;
        setCardContentHeight(heightPx);
        fragmentManager.beginTransaction().replace(contentLayout.getId(), fragment).commitAllowingStateLoss();
    }

    /**
     * A card whose page is loaded and live keeps it when the workbench is rebuilt.
     */
    public boolean isReusable() {
        return ejsFragment != null && ejsFragment.isWebActive();
    }

    /**
     * Reloads the page in place; false when there is no page to reload, so the caller builds the
     * card again.
     */
    public boolean reload() {
        EJSWebView webView = ejsFragment == null ? null : ejsFragment.getWebView();
        if (webView == null) {
            return false;
        }
        webView.reload();
        return true;
    }
}
