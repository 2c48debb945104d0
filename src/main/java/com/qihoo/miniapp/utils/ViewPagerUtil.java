/*
 * Finds the child View of a ViewPager that shows the current page. Children are sorted by left
 * edge so that list order matches page order. The current page's index in that list is then worked
 * out from the offscreen page limit.
 */
package com.qihoo.miniapp.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewPagerUtil {

    public static View getCurChild_vp(ViewPager Container_vp) {
        int ChildCount = Container_vp.getChildCount();
        int pageCount = Container_vp.getAdapter().getCount();
        int curPos = Container_vp.getCurrentItem();
        // A full window holds limit*2+1 pages, with the current page at index limit. With limit 1
        // and five pages, page 3 gives three children and index 1. Page 0 gives two children, and
        // 0-1 is negative, so the index stays 0. Page 4 gives two children and index 1. When every
        // page is attached, the position itself is the index.
        if (ChildCount < (Container_vp.getOffscreenPageLimit() * 2 + 1)) {
            if ((ChildCount != pageCount)
                    && (curPos - Container_vp.getOffscreenPageLimit() >= 0)) {
                curPos = Container_vp.getOffscreenPageLimit();
            }
        } else {
            curPos = Container_vp.getOffscreenPageLimit();
        }
        List<View> views = new ArrayList<>();
        for (int i = 0; i < ChildCount; i++) {
            views.add(Container_vp.getChildAt(i));
        }
        // Sorting by getLeft puts the children in left-to-right layout order, which the index
        // above assumes.
        Collections.sort(views, new Comparator<View>() {
            @Override
            public int compare(View o1, View o2) {
                if (o1.getLeft() > o2.getLeft()) {
                    return 1;
                } else if (o1.getLeft() < o2.getLeft()) {
                    return -1;
                }
                return 0;
            }
        });

        return views.get(curPos);
    }
}
