/*
 * Home tab that hosts the mobile portal in a child JsWebFragment, created once in onCreate with
 * the current portal URL. The root view is inflated once and reused, and onResume reloads the web
 * fragment only when the portal URL has changed since it was last set.
 */
package com.zallavo.im.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebFragment;

import app.recall.WebPortalUrls;

public class MobilePortalFragment extends MainBaseFragment {
    public View rootView;
    public JsWebFragment webFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created and committed once per fragment creation, with
        // commitAllowingStateLoss so the commit does not throw if the state has already been
        // saved.
        webFragment = new JsWebFragment();
        webFragment.setUrl(WebPortalUrls.getPortalUrl());
        webFragment.setTimeOut(true);
        webFragment.setNeedCheckSign(false);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, webFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first inflated view, so the web content survives the view being torn down and
        // created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mobile_portal, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String url = WebPortalUrls.getPortalUrl();
        // TextUtils.equals treats two null URLs as equal, so no reload happens in that case.
        if (!TextUtils.equals(url, webFragment.getUrl())) {
            webFragment.reloadUrl(url);
        }
    }
}
