/*
 * Backs a fragment pager with two parallel lists: position n shows the fragment at index n of
 * fragments, and index n of titles is its tab title.
 */
package app.chat.media2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are kept as the references passed in. The page count comes from fragments alone,
     * so titles needs an entry for every fragment or getPageTitle throws.
     */
    public List<Fragment> fragments;
    public List<String> titles;

    public ImagePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
