/*
 * Shows four local intro images in a horizontal RecyclerView. initView builds the image URIs and
 * setupAdapter binds them through the module factory's adapter. Only a tap on the last page acts:
 * a logged-in user just closes the intro, and anyone else is routed to account login.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quaralia.app.R;
import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.common.app.databinding.WplIntroActivityBinding;
import framework.mobile.app.factory.ModuleFactory;
import lib.common.core.frame.device.ScreenUtils;
import app.provider.ServiceLocator;
import app.lifecycle.BaseView;

/**
 * 引导界面
 */
@Route(path = "/activity/intro")
public class IntroActivity extends FrmBaseActivity implements BaseView, IntroAdapter.PageClick {
    public WplIntroActivityBinding binding;
    /**
     * Each entry is a drawable resource id wrapped in Universal Image Loader's drawable scheme,
     * which lets the adapter load local resources like URLs.
     */
    public String[] introPages;

    public void setupAdapter() {
        // With no pages, no adapter or layout manager is set and the list stays empty.
        if (introPages != null && introPages.length > 0) {
            // Named in full: the short name finds the customised EpointIntroAdapter, a ViewPager adapter.
            IntroAdapter adapter = (IntroAdapter) ModuleFactory.adapters.create("com.quaralia.app.adapter.IntroAdapter", pageControl
                    .getContext(), introPages);
            adapter.setPageClick(this);

            binding.pageList.setLayoutManager(new LinearLayoutManager(pageControl.getContext(), RecyclerView.HORIZONTAL, false));
            binding.pageList.setAdapter(adapter);
        }
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onPageClick(View view, int position) {
        // Taps on earlier pages do nothing. When the login page is opened, this activity is not
        // finished, so the intro remains underneath.
        if (position == introPages.length - 1) {
            if (ServiceLocator.getService(ICommonInfoProvider.class).isLogin()) {
                finish();
            } else {
                //去登录界面
                PageRouter.getsInstance().
                        build("/activity/loginaccount").
                        withBoolean("needCheckUpdate", true).
                        navigation();
            }
        }
    }

    public void initView() {
        ScreenUtils.setStatusBarLight(this, false);
        // Resets the page layout and sets the status bar flag before the pages are bound.
        pageControl.getPageLayout().reset();
        introPages = new String[]{ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_1)),
                ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_2)),
                ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_3)),
                ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_4))};
        setupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content before initView, because setupAdapter
        // writes to binding.pageList.
        binding = WplIntroActivityBinding.inflate(LayoutInflater.from(this));
        View contentView = binding.getRoot();
        setContentView(contentView);
        initView();
    }

}
