/*
 * Shows an "other settings" menu whose items open the notice, incoming call, language and IM
 * setting pages, or clear the cache through an OtherSettingPresenter from ModuleFactory. onCreate
 * inflates the binding and runs initView, which sets item visibility and binds the listeners. Only
 * after that does it create and start the presenter, which reports back through showSearchHint to
 * fill the hint text.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import framework.mobile.app.databinding.OtherSettingBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.SearchView;
import app.ui.style.ImManager;
import app.comingcall.OtherSettingCallback;
import app.router2.Router;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/othersetting")
public class OtherSettingActivity extends FrmBaseActivity implements SearchView {
    public OtherSettingBinding binding;
    public OtherSettingPresenter presenter;

    public void bindListeners() {
        // Each routed page opens with the same slide-in-from-right transition and is launched from
        // this activity.
        binding.noticeSettingItem.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/notice_setting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(OtherSettingActivity.this));

        binding.imSettingItem.setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goSetting");
            // IM settings open through the current IM plugin's "provider" with method "goSetting",
            // and a failure shows its message (OtherSettingCallback).
            Router.getInstance().navigateWithData(pageControl.getContext(), ImManager.getInstance().getImPlugin(),
                    "provider", "openNewPage", params, new OtherSettingCallback(OtherSettingActivity.this));

        });

        binding.comingCallSettingItem.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/commingcallsetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(OtherSettingActivity.this));

        // presenter is read when the item is clicked, not when the listener is bound, so binding
        // before the presenter is created in onCreate still works.
        binding.clearCacheItem.setOnClickListener(view -> presenter.clearCahce());

        binding.languageItem.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/languages")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(OtherSettingActivity.this));


    }

    @Override
    public void showSearchHint(String hint) {
        binding.tvHint.setText(hint);
    }

    public void initView() {
        pageControl.getNavBar().hideBottomLine();
        setTitle(getString(R.string.user_center_other_setting));

        // The IM setting item is shown only when ImManager reports ccim or rongy; every other
        // plugin hides it.
        if (ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy()) {
            binding.imSettingItem.setVisibility(View.VISIBLE);
        } else {
            binding.imSettingItem.setVisibility(View.GONE);
        }

        // 多语言设置
        if (!TextUtils.equals(getString(R.string.use_multilingual), "1")) {
            binding.languageItem.setVisibility(View.GONE);
        }


        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OtherSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        boolean needShowLogout = getIntent().getBooleanExtra("show_logout", true);
        initView();
        presenter = (OtherSettingPresenter) ModuleFactory.presenters.create("OtherSettingPresenter", pageControl, this);
        presenter.start();
    }
}
