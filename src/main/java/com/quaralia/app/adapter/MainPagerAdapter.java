package com.quaralia.app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.fragment.PageNavigator;

/**
 * Pages of the main screen, one per tab: a native page by its route (type "0"), an H5 application
 * (type "1") or a mini H5 page (type "2"); a tab whose page cannot be made shows the status page.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public List<TabsBean> tabs = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fragmentManager, List<TabsBean> tabBeanList) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        if (tabBeanList != null) {
            tabs.addAll(tabBeanList);
        }
        createFragments();
    }

    /** Makes the page of every tab. */
    public void createFragments() {
        for (TabsBean tab : tabs) {
            Fragment fragment = null;
            try {
                if (TextUtils.equals(tab.type, "0") && !TextUtils.isEmpty(tab.android)) {
                    fragment = (Fragment) PageRouter.getsInstance().build(tab.android)
                            .withString("tabguid", tab.tabguid)
                            .withSerializable("obj", (Serializable) tab.obj)
                            .navigation();
                } else if (TextUtils.equals(tab.type, "1")) {
                    fragment = PageNavigator.instance.getAppFragment(tab.h5 == null ? "" : tab.h5,
                            tab.applicationguid == null ? "" : tab.applicationguid);
                } else if (TextUtils.equals(tab.type, "2")) {
                    fragment = PageNavigator.instance.getFragment(tab.minih5 == null ? "" : tab.minih5,
                            tab.tabguid == null ? "" : tab.tabguid);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (fragment == null) {
                fragment = createStatusFragment(tab.tabguid);
            }
            fragments.add(fragment);
        }
    }

    /** The status page shown in place of a tab's page that cannot be made. */
    public Fragment createStatusFragment(String tabguid) {
        return (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                .withInt("status", 2)
                .withString("tabguid", tabguid)
                .navigation();
    }

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** Shows these tabs instead, with new pages. */
    public void setTabs(List<TabsBean> tabBeanList) {
        tabs = new ArrayList<>();
        if (tabBeanList != null) {
            tabs.addAll(tabBeanList);
        }
        fragments.clear();
        createFragments();
        notifyDataSetChanged();
    }

    public void refresh(List<TabsBean> tabBeanList) {
        setTabs(tabBeanList);
    }

    public void clear() {
        tabs.clear();
        fragments.clear();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** The tab's name, for a tab bar set up with the pager. */
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Pages are told apart by identity, so new pages replace the old ones after setTabs. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
