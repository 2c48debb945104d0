/*
 * Lays a full-screen pager of image pages over an activity's content view, but only while a
 * "GuideViewShown" flag in private shared preferences is unset. Callers build it with newInstance,
 * hand it drawable ids through setPageResIds, then call showIfNotShown or showAndMark. These check
 * the flag, run show, which builds one page per id and wires the adapter, swipe listener and tap
 * listener, and then store the flag through markShown. Tapping or dragging past the last page
 * removes the pager from its parent. The prefs field is loaded lazily and shared by isGuideShown
 * and markShown.
 */
package app.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GuideView {

    public Activity  activity;
    public ViewPager pager;
    public SharedPreferences prefs;

    /**
     * Drawable ids in page order, read only when show() runs, so they must be set before it; an
     * empty list closes the guide on the first scroll callback.
     */
    public ArrayList<Integer> pageResIds = new ArrayList<>();
    public static final String PREFS_NAME = "f.r.j.q.n.a";

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public GuideView(Activity activity) {
        this.activity = activity;
        pager = new ViewPager(activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static GuideView newInstance(Activity activity) {
        return new GuideView(activity);
    }

    /**
     * Returns false until markShown has committed the flag; prefs is opened on first use.
     */
    public boolean isGuideShown() {
        if (prefs == null) {
            prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("GuideViewShown", false);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void show() {
        if (pager == null) {
            return;
        }

        List<SimpleDraweeView> pages = new ArrayList<>();
        for (int resId : pageResIds) {
            SimpleDraweeView page = new SimpleDraweeView(activity);
            page.setImageResource(resId);
            page.setImageURI("res://" + activity.getPackageName() + "/" + resId);
            pages.add(page);
            page.setOnClickListener(clickListener);
        }
        PageChangeListener ls = new PageChangeListener();
        // The listener gets the page count, not a page index; it treats count - 1 as the last
        // page.
        ls.setPosition(pageResIds.size());
        pager.setAdapter(new GuidePagerAdapter(pages));
        pager.addOnPageChangeListener(ls);
        // The tag lets a later show() recognise this pager as the content's topmost child.
        pager.setTag("GuideViewShown");

        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // The last child is the one drawn on top.
        int corner = content.getChildCount() - 1;
        // Replace a guide pager that is still on top of the content
        if (content.getChildAt(corner).getTag() == "GuideViewShown") {
            content.removeViewAt(corner);
        }
        // A negative top margin equal to the content's screen y lifts the pager over the area
        // above the content; a content top at 72 px gives a margin of -72.
        pagerParams.setMargins(0, -location[1], 0, 0);
        content.addView(pager, pagerParams);
    }

    public GuideView markShown() {
        if (prefs == null) {
            prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // commit writes synchronously before returning, so a later isGuideShown sees true.
        prefs.edit().putBoolean("GuideViewShown", true).commit();
        return this;
    }

    public GuideView setPageResIds(ArrayList<Integer> pageResIds) {
        // Keeps the caller's list itself, so later changes to it affect show() and the tap
        // handler.
        this.pageResIds = pageResIds;
        return this;
    }

    /**
     * All page views are built up front; instantiateItem returns the view itself as the key, which
     * is why isViewFromObject compares identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        public List<SimpleDraweeView> pages;

        public GuidePagerAdapter(List<SimpleDraweeView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return pages.get(position);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public int position = 0;
        public boolean scrolling = false;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only an active finger drag sets the flag; settling and idle clear it.
            if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                scrolling = true;
            } else {
                scrolling = false;
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Close the guide when there are no pages or the user drags on the last page
            if (this.position == 0 || scrolling && position == this.position - 1
                    && positionOffsetPixels >= 0) {
                ViewGroup parent = (ViewGroup) pager.getParent();
                parent.removeView(pager);
                parent.postInvalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void showIfNotShown() {
        if (isGuideShown()) return;
        showAndMark();
    }

    /**
     * The flag is stored right after show(), so the guide counts as seen even if the user never
     * finishes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void showAndMark() {
        if (isGuideShown()) return;
        show();
        markShown();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pageCount = pageResIds.size();
            int position = pager.getCurrentItem();
            // With 3 pages, a tap on index 1 moves to 2 and a tap on index 2 closes the guide.
            if (position >= pageCount - 1) {
                ViewGroup parent = (ViewGroup) pager.getParent();
                parent.removeView(pager);
                parent.postInvalidate();
            } else {
                pager.setCurrentItem(++position);
            }
        }
    };
}
