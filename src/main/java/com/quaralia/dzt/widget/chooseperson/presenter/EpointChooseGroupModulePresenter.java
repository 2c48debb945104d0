package com.quaralia.dzt.widget.chooseperson.presenter;

import com.quaralia.app.widget.chooseperson.presenter.ChooseGroupModulePresenter;

import app.chooseperson.contract.ChooseGroupView;
import app.base.page.PageControl;

/**
 * 群聊子页面
 */
public class EpointChooseGroupModulePresenter extends ChooseGroupModulePresenter {

    public EpointChooseGroupModulePresenter(ChooseGroupView view, PageControl pageControl) {
        super(view, pageControl);
    }

    @Override
    public void requestGroupList() {
    }
}
