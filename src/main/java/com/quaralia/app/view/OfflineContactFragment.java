/*
 * Hosts the offline contact pages in a ViewPager under a row of up to five tabs with a sliding
 * indicator. initView starts with two OfflineContactTabFragment pages. When an AppEvent with code
 * 24577 arrives, refreshTabs rebuilds the pages after those two from the current IM plugin type,
 * and the pager, indicator and offscreen limit are then updated. Tab clicks and page swipes both
 * end in onPageSelected, which moves the indicator and recolors the tabs. A first run with no
 * stored sync time asks for an organization sync, and a successful sync posts code 16641, which
 * the tab pages handle by reloading.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewPropertyAnimator;

import framework.mobile.app.databinding.OfflineContactBinding;
import app.ui.style.ImManager;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.common.PreferenceStore;
import lib.common.core.frame.device.ScreenUtils;
import app.lifecycle.BaseView;
import framework.core.ui.widget.dialog.DialogUtil;
import app.router2.Router;
import framework.mobile.app.factory.ModuleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineContactFragment extends FrmBaseFragment implements BaseView, View.OnClickListener, ViewPager.OnPageChangeListener {
    public MainContactPagerAdapter pagerAdapter;
    /**
     * Shared page list: initView fills it, the pager adapter is created with it, and refreshTabs
     * edits it in place before notifyDataSetChanged is called.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Width in pixels of one tab slot, computed as screen width divided by the current weight sum;
     * the indicator moves in multiples of it.
     */
    public int pageWidth;
    /**
     * Plugin type seen by the last refreshTabs call; it starts null, so the first call with a
     * non-null type rebuilds the pages.
     */
    public String lastType;

    public OfflineContactBinding binding;

    public void animateIndicatorTo(final int index) {
        // Slides the indicator to index times pageWidth over 200 ms; with a 1080-pixel screen and
        // weight 5, pageWidth is 216 and index 2 puts the indicator at 432.
        ViewPropertyAnimator.animate(binding.tabIndicator)
                .setDuration(200L)

                .translationX(pageWidth * index)
                .setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                        // Tabs are disabled for the length of the animation so no click can start
                        // another move mid-slide; both the end and cancel callbacks turn them back
                        // on.
                        binding.tabFirst.setEnabled(false);
                        binding.tabSecond.setEnabled(false);
                        binding.tabThird.setEnabled(false);
                        binding.tabFourth.setEnabled(false);
                        binding.tabFifth.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        binding.tabFirst.setEnabled(true);
                        binding.tabSecond.setEnabled(true);
                        binding.tabThird.setEnabled(true);
                        binding.tabFourth.setEnabled(true);
                        binding.tabFifth.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                        binding.tabFirst.setEnabled(true);
                        binding.tabSecond.setEnabled(true);
                        binding.tabThird.setEnabled(true);
                        binding.tabFourth.setEnabled(true);
                        binding.tabFifth.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                    }
                });

        int normal = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int checked = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);

        // Every tab is first reset to grey and only the selected one is turned blue; an index
        // outside 0 to 4 leaves all five grey.
        binding.tabFirst.setTextColor(normal);
        binding.tabSecond.setTextColor(normal);
        binding.tabThird.setTextColor(normal);
        binding.tabFourth.setTextColor(normal);
        binding.tabFifth.setTextColor(normal);
        switch (index) {
            case 0:
                binding.tabFirst.setTextColor(checked);
                break;

            case 1:
                binding.tabSecond.setTextColor(checked);
                break;

            case 2:
                binding.tabThird.setTextColor(checked);
                break;

            case 3:
                binding.tabFourth.setTextColor(checked);
                break;
            case 4:
                binding.tabFifth.setTextColor(checked);
                break;

        }
    }

    public void refreshTabs() {
        // Default weight when the plugin type has not changed: the current page count.
        int weightSum = fragments.size();

        String newType = ImManager.getInstance().getImPlugin();
        // Pages after the first two are rebuilt only when the plugin type differs from the last
        // one seen; otherwise only the weight and pageWidth below are recomputed.
        if (!TextUtils.equals(lastType, newType)) {
            lastType = newType;
            if (weightSum > 2) {
                // Keeps the first two pages and drops everything after them before the plugin's
                // pages are added.
                fragments.removeAll(fragments.subList(2, fragments.size()));
            }

            // "qim", "ccim" and "rongy" set weight 5, show the fourth and fifth tabs and add two
            // pages on top of the first two, giving four pages. "fastmsg" sets weight 4 and adds
            // one page. Any other type sets weight 3, hides both tabs and adds no pages.
            if (TextUtils.equals(lastType, "qim") || TextUtils.equals(lastType, "ccim") || TextUtils.equals(lastType, "rongy")) {
                weightSum = 5;
                binding.tabFifth.setVisibility(View.VISIBLE);
                binding.tabFourth.setVisibility(View.VISIBLE);
                fragments.add(OfflineChatGroupFragment.createInstance());
                fragments.add(ChatDeviceFragment.newInstance());
            } else if (TextUtils.equals(lastType, "fastmsg")) {
                weightSum = 4;
                binding.tabFifth.setVisibility(View.GONE);
                binding.tabFourth.setVisibility(View.VISIBLE);
                fragments.add(OfflineChatGroupFragment.createInstance());
            } else {
                weightSum = 3;
                binding.tabFifth.setVisibility(View.GONE);
                binding.tabFourth.setVisibility(View.GONE);
            }
        }

        binding.tabContainer.setWeightSum(weightSum);
        // Integer division drops leftover pixels: 1080 / 4 gives 270, and 1000 / 3 gives 333.
        pageWidth = ScreenUtils.getScreenWidth(getContext()) / weightSum;

    }

    /**
     * 同步组织架构
     */
    public void synchronizeOrganization() {
        // Both callbacks hide this loading view while the page is still shown.
        showLoading(getString(R.string.org_issyning));
        Map<String, String> params = new HashMap<>();
        // Request parameters for the contact provider's server operation; issynall "1" asks for
        // the whole organization.
        params.put("method", "synOrganization");
        params.put("issynall", "1"); //是否同步全部组织
        Router.getInstance().routeByPath(pageControl.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // pageControl is cleared in onDestroyView, so a response that arrives after the
                // view is gone returns here without touching the UI.
                if (pageControl == null) {
                    return;
                }
                hideLoading();
                toast(pageControl.getActivity().getString(R.string.org_syn_success));
                // Code 16641 is the event OfflineContactTabFragment listens for to reload its
                // data.
                EventBus.getDefault().post(new AppEvent(16641));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (pageControl == null) {
                    return;
                }
                hideLoading();
                // Shows the server's message when one is present, otherwise the default failure
                // text.
                toast(TextUtils.isEmpty(errorMsg) ? pageControl.getActivity().getString(R.string.org_syn_fail) : errorMsg);

            }
        });
    }

    /**
     * 页面初始化
     */
    public void initView() {
        findViewById(R.id.tv_recent).setVisibility(View.GONE);
        setTitle(getString(R.string.offline_contact_title));
        // Right nav-bar slots 0 and 1 get the search and sync icons; onNbRight handles action 0 as
        // search and action 1 as sync.
        getNbViewHolder().rightImageViews[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().rightImageViews[0].setVisibility(View.VISIBLE);

        getNbViewHolder().rightImageViews[1].setImageResource(R.mipmap.img_sync_nav_btn);
        getNbViewHolder().rightImageViews[1].setVisibility(View.VISIBLE);


        fragments.add(OfflineContactTabFragment.newInstance(0));
        fragments.add(OfflineContactTabFragment.newInstance(1));

        // Weight 2 and half the screen width match the two pages added just above, before any
        // plugin pages exist.
        binding.tabContainer.setWeightSum(2);
        pageWidth = ScreenUtils.getScreenWidth(getContext()) / 2;

        // The tags hold the page index that onClick reads back. Every tab gets a click
        // listener here.
        binding.tabFirst.setTag(0);
        binding.tabSecond.setTag(1);
        binding.tabThird.setTag(2);
        binding.tabFourth.setTag(3);
        binding.tabFifth.setTag(4);
        binding.tabFirst.setOnClickListener(this);
        binding.tabSecond.setOnClickListener(this);
        binding.tabThird.setOnClickListener(this);
        binding.tabFourth.setOnClickListener(this);
        binding.tabFifth.setOnClickListener(this);


        binding.viewPager.addOnPageChangeListener(this);
        // The limit is page count minus one, here 1, so every page stays loaded instead of being
        // recreated while swiping.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // The adapter uses the activity's support fragment manager and the same fragments list
        // object that refreshTabs later edits.
        pagerAdapter = (MainContactPagerAdapter) ModuleFactory.adapters.create("MainContactPagerAdapter", getActivity().getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        // Passing false turns off smooth scrolling, so selecting page 0 does not animate.
        binding.viewPager.setCurrentItem(0, false);

        //初次使用 提示同步组织架构
        if (TextUtils.isEmpty(PreferenceStore.instance.getString("key_lastSynTime"))) {
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.offline_org_syn_now), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    synchronizeOrganization();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pageControl.getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = OfflineContactBinding.inflate(LayoutInflater.from(getContext()));

        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();


    }

    @Override
    public void onClick(View v) {
        // Only views carrying an Integer tag switch pages, which means the five tabs set up in
        // initView; the page change then reaches onPageSelected.
        if (v.getTag() instanceof Integer) {
            int index = (int) v.getTag();
            binding.viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; clearing pageControl here is what the
        // sync callbacks test for.
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onNbRight(View v, int action) {
        if (action == 0) {
            // Search opens with TAG 1, and fromSearchPage is true only when this fragment is
            // hosted inside CommonSearchActivity.
            PageRouter.getsInstance().build("/activity/search")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                    .withInt("TAG", 1)
                    .navigation();
        } else if (action == 1) {
            synchronizeOrganization();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The single place the indicator moves, for both tab clicks and swipes.
        animateIndicatorTo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        if (24577 == appEvent.code) {
            // Tabs are rebuilt first so that notifyDataSetChanged sees the edited page list.
            refreshTabs();
            pagerAdapter.notifyDataSetChanged();

            // If the current page still exists, the indicator is re-placed using the new
            // pageWidth; otherwise the pager jumps to page 0. For example, current page 3 with
            // only three pages left (largest index 2) falls back to page 0.
            if (binding.viewPager.getCurrentItem() <= fragments.size() - 1) {
                animateIndicatorTo(binding.viewPager.getCurrentItem());
            } else {
                binding.viewPager.setCurrentItem(0, false);
            }
            // Set again to the new page count minus one so that all pages stay loaded.
            binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);

        }

    }
}
