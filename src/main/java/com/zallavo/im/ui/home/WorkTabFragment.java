/*
 * Hosts the home screen's work area: a ViewPager of child pages, plus a tab strip and a title that
 * live in the host activity's title bar. On the first onCreateView the fragment fills the parallel
 * title and fragment lists, then builds the adapter and tabs from them, then picks tabs or title
 * by page count. A NotificationPresenter started then reports back through the ToastView methods,
 * and an error message of "portal" re-runs that choice. onDestroy stops the presenter.
 * TouchInterceptor lets a bridged web view keep swipes from the pager.
 */
package com.zallavo.im.ui.home;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import com.google.android.material.tabs.TabLayout;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.zallavo.im.ui.zenravik.ZenraVikFragment;

import app.helper.ColorUtils;
import app.presenter.NotificationPresenter;
import app.ui.contract.ToastView;
import app.theme.ThemeStore;

import ui.userstatus.MainTabAdapter2;

import java.util.ArrayList;
import java.util.List;

public class WorkTabFragment extends MainBaseFragment implements ToastView {
    /**
     * Created once, on the first onCreateView, with this fragment as its view; stopped in
     * onDestroy.
     */
    public NotificationPresenter statusPoller;
    /**
     * Index i here names the page at index i in fragments, and MainTabAdapter2 and the tab loop
     * read both lists by the same index.
     */
    public final List<String> titles = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();
    public View rootView;
    public MainTabAdapter2 pagerAdapter;
    public ViewPager viewPager;
    public TouchInterceptor interceptor;
    public TabLayout tabLayout;
    public TextView titleView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusPoller != null) {
            statusPoller.stop();
        }
    }

    /**
     * Clearing first keeps repeat calls from stacking duplicates; afterwards both lists hold
     * exactly one entry.
     */
    public final void initFragments() {
        titles.clear();
        fragments.clear();
        titles.add(getString(R.string.work_tab_Zenravik));
        fragments.add(new ZenraVikFragment());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * Needs viewPager, so onCreateView must have run. With the single page from initFragments,
     * size is 1, so the strip is hidden and the plain title shown.
     */
    public final void updateTabVisibility() {
        if (fragments.size() > 1) {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            // Falls back to the first page if the pager sits on a second page that no longer
            // warrants tabs.
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The title and tab strip stand in the host's title bar, so they show only while this page does. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateTabVisibility();
        } else if (tabLayout != null && titleView != null) {
            tabLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSuccessToast(String string) {
    }

    @Override
    public void showErrorToast(String string) {
        // Every other message is ignored; only "portal" triggers a fresh tabs-or-title choice.
        if (!TextUtils.equals(string,"portal")){
            return;
        }
        updateTabVisibility();
    }

    @Override
    public void showInfoToast(String string) {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, adapter setup and the poller
        // start happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_work_fragment, null);
            viewPager = rootView.findViewById(R.id.viewPager);
            // Must precede initView, which hands these lists to the adapter and reads titles by
            // tab index.
            initFragments();
            initView();
            updateTabVisibility();
            if (statusPoller==null){
                statusPoller = new NotificationPresenter(this);
                statusPoller.start();
            }
        }
        return rootView;
    }

    public final void initView() {
        // The tab strip and title are looked up in the host activity, not in this fragment's
        // layout: the home frame's title bar holds both, hidden until updateTabVisibility.
        tabLayout = getActivity().findViewById(R.id.tabLayout);
        // Needs an attached activity; getActivity() returning null here would throw.
        titleView = (TextView) getActivity().findViewById(R.id.title_content);
        titleView.setVisibility(View.GONE);
        titleView.setTextColor(ThemeStore.getNavTitleTextColor(getContext()));
        pagerAdapter = new MainTabAdapter2(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, which the loop below then dresses with a custom view.
        tabLayout.setupWithViewPager(viewPager, true);

        // Tab 0 starts enabled at 20 and the others disabled at 16, the same states setTabSelected
        // applies, so the first look matches a later selection of tab 0.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_work_layout_item);
            TextView tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
            tv_tab.setTextColor(ColorUtils.createStateList(ThemeStore.getNavTitleTextColorAlt(getContext())));
            if (i == 0) {
                tv_tab.setEnabled(true); // 默认选中第一个
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(20);
            } else {
                tv_tab.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
                tv_tab.setEnabled(false);
            }
            tv_tab.setText(titles.get(i));
        }
        // Keeps each tab's enabled flag and text size in step with selection; reselection changes
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public TextView primaryText, secondaryText;
            public int themeColor = 0;
            public int alpha = -1;
            public int alphaValue = -1;

            // Re-reads the theme colour on each call, so a theme change shows on the next page
            // selection; alphaValue is that colour's alpha scaled by ColorUtils.alphaFactor.
            public final void updateAlpha() {
                themeColor = ThemeStore.getNavTitleTextColorAlt(getContext());
                alpha = Color.alpha(themeColor);
                alphaValue = (int) (ColorUtils.alphaFactor * alpha);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateAlpha();
                // Both texts must be set before they are recoloured; otherwise only the
                // interceptor flag below is touched.
                if (primaryText != null && secondaryText != null) {
                    final ColorStateList primaryStateList = ColorUtils.createStateList(themeColor);
                    primaryText.setTextColor(primaryStateList);
                    secondaryText.setTextColor(primaryStateList);
                }
                if (interceptor != null) {
                    interceptor.needsRefresh = true;
                }
            }

        });

    }

    /**
     * Tabs without a custom view are left as they are.
     */
    public final void setTabSelected(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tv_tab = customView.findViewById(R.id.tv_tab);
            if (selected) {
                tv_tab.setEnabled(true);
                tv_tab.setTextSize(20);
            } else {
                tv_tab.setEnabled(false);
                tv_tab.setTextSize(16);
            }
        }
    }

    /**
     * An inner class, so it reaches this fragment's viewPager directly.
     */
    public class TouchInterceptor implements View.OnTouchListener, WJBridgeWebView.IEventIntercept {
        /**
         * Set to true by the pager's page-selection listener.
         */
        public boolean needsRefresh;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves each touch unconsumed, so it still reaches the view's own
            // handling.
            return false;
        }

        // The page's web view asks that its swipes stay with it, not go to the tab pager.
        @Override
        public void requestEvent(boolean disallowIntercept) {
            // Passing true keeps the pager from taking over the gesture; false hands interception
            // back to it.
            viewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
