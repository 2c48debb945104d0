/*
 * Older fragment that loads an applet page through the legacy presenter. It reads the "epth5bean"
 * argument after the base view setup and installs the presenter as the web controller.
 */
package com.quaralia.ejs.midevik.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.view.EJSFragment;

import midevik.offline.LegacyH5Presenter;

/**
 * 用于加载小程序
 */
@Deprecated
public class OfflineH5Fragment extends EJSFragment {
    public LegacyH5Presenter presenter;

    @Override
    public void initView() {
        super.initView();
        progressBar.setVisibility(View.GONE);
        Epth5Bean extra = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            extra = (Epth5Bean) arguments.getSerializable("epth5bean");
        }

        // The argument may be missing, so a null record can reach the presenter; one object fills
        // both fields.
        webController = presenter = new LegacyH5Presenter(this, bean, extra, webView);
    }
}
