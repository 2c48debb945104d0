/*
 * Serves prebuilt page ViewGroups to a ViewPager, in the same way as ConferencePagerAdapter. The
 * difference is that each page gets a 50 dp top padding when it is instantiated. A page is added
 * to the container on instantiate and removed on destroy, and identity serves as the page key. A
 * null list counts as zero pages.
 */
package app.conference.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.common.density.DensityUtil;

import java.util.List;

public class ConferenceTopPagerAdapter extends PagerAdapter {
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
        ViewGroup viewGroup = pages.get(position);
        // Runs on every instantiate and overwrites any existing padding, setting the left, right
        // and bottom to 0.
        viewGroup.setPadding(0, DensityUtil.dpToPx(50),0,0);
        container.addView(viewGroup);
        return viewGroup;
    }

}
