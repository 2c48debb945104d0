package com.quaralia.dzt.view;

import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.pagerouter.annotation.Route;

import app.common.PreferenceStore;

/**
 * 登录界面：登录方式提示
 */
@Route(path = "/activity/loginwaystip/new")
public final class EpointLoginWaysTipActivity extends LoginWaysTipActivity {

    /**
     * Does not call super. With no intent, ways and the admin fields keep their previous
     * values; ways defaults to 1 when the "ways" extra is missing.
     */
    @Override
    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            pageControl.getActivity().getIntent().getStringExtra("loginid");
            adminName = PreferenceStore.INSTANCE.getString("admin");
            adminPhone = PreferenceStore.INSTANCE.getString("adminphone");
        }
    }

}
