/*
 * Base fragment for the app: after the parent binds its views, it sets the shared base background
 * color on the content layout.
 */
package com.quaralia.valvirio.base;

import com.quaralia.base.mvvm.view.BaseMvvmFragment;

/**
 * 当前APP基础Fragment
 *
 */
public abstract class WplBaseFragment extends BaseMvvmFragment {


    @Override
    public void bindViews() {
        super.bindViews();

        getRootBinding().contentLayout.setBackgroundResource(com.quaralia.app.R.color.base_bg);

    }
}
