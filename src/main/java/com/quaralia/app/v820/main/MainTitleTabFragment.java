/*
 * Abstract base fragment that shows a custom title bar holding a tab strip above a ViewPager and
 * keeps the two in step. When the view is created, it hides the base navigation bar and asks the
 * subclass for its tabs. It turns their names into a PanelConfig for the tab layout, then builds
 * the pager adapter and wires selection both ways. Last, it grows the title bar by the status bar
 * height. The tabs and tabConfig fields must be filled by initTabs before bindPagerAndTabs or
 * setupPager run, because both read them.
 */
package com.quaralia.app.v820.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.popup.state.IndexSelectListener;
import app.popup.state.ItemMetrics;
import app.popup.state.PanelConfig;
import lib.frame.app.databinding.MainTitleBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.common.AppContext;
import app.base.device.DeviceUtil;
import lib.common.core.frame.device.ScreenUtils;
import app.common.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义title样式的带tab页的fragment
 */
public abstract class MainTitleTabFragment extends FrmBaseFragment {

    /**
     * Read only by createTabConfig: 0 gives a tab width of 90, and any other value gives 100. It
     * must be set before onViewCreated to have an effect.
     */
    public int tabMode = 0;
    /**
     * Both fields stay null until initTabs runs from onViewCreated.
     */
    public List<TabsBean> tabs;
    public PanelConfig tabConfig;
    
    public MainPagerAdapter pagerAdapter;
    /**
     * Set to true on every pager scroll-state change; this class never resets it.
     */
    public boolean userScrolling;

    /**
     * Called once per initTabs. The same list supplies the tab titles in order and is handed to
     * the pager adapter, so tab i and page i match.
     */
    @NonNull
    public abstract List<TabsBean> getTabs();

    @NonNull
    public PanelConfig createTabConfig() {
        // Reads the tabs field, so it must run after getTabs has been stored. An empty list yields
        // no titles.
        PanelConfig config = new PanelConfig();
        List<String> mTitles = new ArrayList<>();
        for (TabsBean bean : tabs) {
            mTitles.add(bean.name);
        }
        config.setTitles(mTitles);
        ItemMetrics metrics = new ItemMetrics();
        metrics.setWidth(30);
        config.setItemMetrics(metrics);
        config.setMode(0);
        config.setTextSize(16);
        config.setSelectTextSize(20);
        if (tabMode == 0) {
            config.setTabWidth(90);
        } else {
            config.setTabWidth(100);
        }
        config.setSelectBold(true);
        config.setCurrentIndex(0);
        config.setSelectTextColor(Color.parseColor("#2e3033"));
        config.setTextColor(Color.parseColor("#8a8f99"));
        return config;
    }

    /**
     * 设置tab上的红点数字，超过99时显示为"99+"
     * @param need
     */

    public void updateRedDots(String[] need) {
        // Each entry is parsed to an int, and the output keeps the input order; for example, "150"
        // becomes "99+" and "7" stays "7".
        String[] red_dot = new String[need.length];
        for (int i = 0; i < need.length; i++) {
            int unread = NumberUtils.parseInt(need[i]);
            if (unread > 99) {
                red_dot[i] = "99+";
            } else {
                red_dot[i] = unread + "";
            }
        }
        binding.tabLayout.setIsShowRedCricle(red_dot);
    }
    

    public MainTitleBinding binding;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A fresh binding is inflated on each view creation and handed to setLayout. The returned
        // view is the one built by the base class.
        binding = MainTitleBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNavBar().hide();
        // Tabs are set up after super.onViewCreated and before the padding change, so the binding
        // exists and the config is ready for bindPagerAndTabs.
        initTabs();
        applyStatusBarPadding();
    }

    public void initTabs() {
        tabs = getTabs();
        tabConfig = createTabConfig();
        binding.tabLayout.setTabData(tabConfig);
        // Selects the config's start index (0 by default) on the strip; setupPager then moves the
        // pager to the same index.
        binding.tabLayout.setCurrentTab(tabConfig.getCurrentIndex());
        bindPagerAndTabs();
    }

    // 获取状态栏高度，调用接口设置标题栏padding
    public void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(AppContext.get());

            // 重设了标题栏高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.titleBar.getLayoutParams();
            // Height becomes the base dimension plus the status bar, and the top padding grows by
            // the same amount. For example, a 48px base with a 24px status bar gives 72px with
            // 24px more top padding; calling this twice would add the padding twice.
            params.height = getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height) + statusBarHeight;
            binding.titleBar.setLayoutParams(params);

            binding.titleBar.setPadding(
                    binding.titleBar.getPaddingLeft(),
                    binding.titleBar.getPaddingTop()+ statusBarHeight,
                    binding.titleBar.getPaddingRight(),
                    binding.titleBar.getPaddingBottom()
            );
        }
    }

    public MainTitleBinding getBinding2() {
        return binding;
    }

    /**
     * Usable only after setupPager has created pagerAdapter.
     */
    public List<Fragment> getFragments2() {
        return pagerAdapter.getFragments();
    }

    public PanelConfig getTabConfig() {
        return tabConfig;
    }
    
    //hook: 设置ViewPager
    public void setupPager(List<TabsBean> tabs, int currentTab) {
        // Out-of-range indexes fall back to 0; for example, with 3 tabs a request for 5 opens page
        // 0.
        if (currentTab < 0 || currentTab > tabs.size() - 1) {
            currentTab = 0;
        }
        // The adapter is built by name through ModuleFactory and cast. The child fragment manager
        // ties the page fragments to this fragment.
        pagerAdapter = (MainPagerAdapter) ModuleFactory.INSTANCE.create("MainPagerAdapter", getChildFragmentManager(), tabs);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(currentTab, false);
    }

    //hook: 绑定ViewPager和TabLayout
    public void bindPagerAndTabs() {
        // The limit is titles minus one, so all pages stay loaded; for example, 4 tabs give a
        // limit of 3.
        binding.viewPager.setOffscreenPageLimit(tabConfig.getTitles().size() - 1);// 预加载全部页面
        setupPager(tabs, tabConfig.getCurrentIndex());

        // ViewPager和TabLayout双向关联
        binding.tabLayout.setOnTabSelectListener(new IndexSelectListener() {
            @Override
            public void onIndexSelected(int position) {
                binding.viewPager.setCurrentItem(position, false);// 禁用滑动效果
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only moves the strip when it differs from the page the pager landed on.
                if (position != binding.tabLayout.getCurrentTab()) {
                    binding.tabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                userScrolling = true;
            }
        });
    }
    
}
