/*
 * Serves a fixed list of already built fragments to a ViewPager through FragmentStatePagerAdapter,
 * one page per list entry.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ChatGroupPagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> pages;

    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Always empty, so any tab strip shows no page text.
        return "";
    }
}
