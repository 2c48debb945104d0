/*
 * Provides the layout resource id for a load-more footer, and the ids of its loading, load-failed
 * and load-ended child views.
 */
package com.torlaren.library.adapter.base.loadmore;

import com.quaralia.ccim.R;

/**
 * Final, so a different footer needs its own LoadMoreView subclass.
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.bqa_quick_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

}
