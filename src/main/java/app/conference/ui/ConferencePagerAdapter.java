/*
 * Shows a prebuilt list of page ViewGroups in a ViewPager. instantiateItem adds the stored page to
 * the container and returns the page itself as the key. isViewFromObject compares by identity, and
 * destroyItem removes the page again. With pages null the count is 0, and setPages does not notify
 * the pager.
 */
package app.conference.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ConferencePagerAdapter extends PagerAdapter {
    public List<ViewGroup> pages;

    public void setPages(List<ViewGroup> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page must have no other parent, because addView rejects a child that already has one;
        // removal in destroyItem keeps this true as pages come and go.
        ViewGroup viewGroup = pages.get(position);
        container.addView(viewGroup);
        return viewGroup;
    }

}
