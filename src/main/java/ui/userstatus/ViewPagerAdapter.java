/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view at a position to
 * the container and returns that view as the page key, isViewFromObject matches keys by identity,
 * and destroyItem removes the view again. Titles are optional and set separately; until they are
 * set, every page title is empty.
 */
package ui.userstatus;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<? extends View> views;
    public List<String> titles;

    public ViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return "";
        }
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
