/*
 * Search screen that uses EpointSearchPresenter in place of the parent's presenter and adds
 * handling for one module position. For position 7, after the parent's own handling, it opens the
 * document search page inside the module whose app id is looked up from the wdzx_str string.
 */
package com.quaralia.dzt.view;

import com.quaralia.app.view.SearchActivity;
import com.quaralia.dzt.presenter.EpointSearchPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import app.midevik.shortcut.ModuleRouter;
import app.home2.AppParamUtils;

@Route(path = "/activity/search/new")
public class EpointSearchActivity extends SearchActivity {

    @Override
    public void openModule(final int position) {
        // The parent handles every position first; positions other than 7 get no extra behavior.
        super.openModule(position);
        switch (position) {
            case 7:
                //进入文档搜索页面
                ModuleRouter
                        .openModuleUrl(this, AppParamUtils.getAppId(getString(R.string.wdzx_str)), true,
                                "/pages/document/document_search.html", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {
        presenter = new EpointSearchPresenter(pageControl, this);
    }
}
