/*
 * Shows a status fragment from which the user can retry loading. onCreate sets the layout, creates
 * the presenter and adds the fragment to fl_container. A tap on the fragment shows loading and
 * calls refreshData, and the presenter answers through the StartView callbacks. hideStart marks
 * the user logged in and opens the main activity, while showStart shows a refresh-failed toast.
 */
package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.home.contract.StartView;
import framework.mobile.app.factory.ModuleFactory;
import app.provider.ServiceLocator;

@Route(path = "/activity/mainstatus")
public class MainStatusActivity extends FrmBaseActivity implements StartView {

    public IMainStatus.IPresenter presenter;
    public MainStatusFragment statusFragment;

    /**
     * Builds the presenter registered as MainStatusPresenter, passing this activity as its view.
     */
    public IMainStatus.IPresenter createPresenter() {
        return (IMainStatus.IPresenter) ModuleFactory.presenter.newInstance("MainStatusPresenter", this);
    }

    public void initView() {
        this.pageControl.getPageLayout().init();
        // The router returns the fragment for /fragment/mainstatus built with the status argument
        // 3.
        this.statusFragment = (MainStatusFragment) PageRouter
                .getsInstance()
                .build("/fragment/mainstatus")
            .withInt("status", 3)
            .navigation();

        // The presenter field is read at tap time, so onCreate must create it before initView adds
        // the fragment.
        this.statusFragment.setClickListener(v -> {
            MainStatusActivity.this.showLoading();
            MainStatusActivity.this.presenter.refreshData();
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, this.statusFragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        this.presenter = createPresenter();
        initView();
    }

    @Override
    public void hideStart() {
        hideLoading();
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
    }

    @Override
    public void showStart() {
        hideLoading();
        this.pageControl.toast("刷新失败");
    }
}
