/*
 * Serves a fixed list of fragments and their titles to a ViewPager, one fragment per page, through
 * FragmentPagerAdapter. getItemPosition returns POSITION_NONE for MobilePortalFragment pages, so
 * notifyDataSetChanged makes the pager drop and re-create them. All other pages keep the position
 * the base class reports.
 */
package ui.userstatus;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallavo.im.ui.home.MobilePortalFragment;

import java.util.List;

public class MainTabAdapter2 extends FragmentPagerAdapter {

    public List<Fragment> fragments = null;
    public List<String> titles = null;

    /**
     * Fragments and titles are read by the same index, so titles needs at least as many entries as
     * fragments or getPageTitle throws.
     */
    public MainTabAdapter2(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof MobilePortalFragment) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
