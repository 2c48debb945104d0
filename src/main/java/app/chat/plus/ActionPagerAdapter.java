/*
 * Splits action entries into pages of eight and shows each page as a GridView inside a ViewPager.
 * instantiateItem builds a fresh grid and ActionAdapter over one page's slice of a private copy of
 * the list, and resizes the pager's height. Taps are mapped back to entries in the full list and
 * handed to the listener set through setListener.
 */
package app.chat.plus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;
import app.chat.plus.item.ActionItem2;

import java.util.ArrayList;
import java.util.List;

public class ActionPagerAdapter extends PagerAdapter {

    private ActionListener listener;
    private final List<ActionItem2> items;
    private final int pageCount;
    private final Context context;
    private final ViewPager viewPager;

    public ActionPagerAdapter(ViewPager viewPager, List<ActionItem2> items) {
        context = viewPager.getContext();
        this.items = new ArrayList<>(items);
        this.viewPager = viewPager;
        // Ceiling division by eight: 10 entries give (10 + 7) / 8 = 2 pages, 8 give 1, and an
        // empty list gives 0, so no page is built.
        pageCount = (items.size() + 8 - 1) / 8;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int countIndex = (position + 1) * 8;
        // The last page may be short: page 1 of 10 entries computes 16, which is clipped to 10,
        // giving subList(8, 10).
        if (countIndex > items.size()) {
            countIndex = items.size();
        }
        List<ActionItem2> subItems = items.subList(position * 8, countIndex);

        GridView gridView = new GridView(context);
        ActionAdapter adapter = new ActionAdapter(context, subItems);
        gridView.setAdapter(adapter);
        // Columns and height depend on the total entry count, not this page's count. Four or more
        // entries get four columns and the full height dimension, while fewer get one column per
        // entry and half that height. The resize is posted so that it runs later on the UI thread.
        if (items.size() >= 4) {
            gridView.setNumColumns(4);
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.message_bottom_function_viewpager_height);
                    viewPager.setLayoutParams(params);
                }
            });
        } else {
            gridView.setNumColumns(items.size());
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.message_bottom_function_viewpager_height) / 2;
                    viewPager.setLayoutParams(params);
                }
            });
        }
        gridView.setSelector(R.color.transparent);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(DensityUtil.dp2px(14.0F));
        gridView.setGravity(Gravity.CENTER);
        gridView.setTag(position);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The page index stored as the tag turns a cell position into a list index: cell 2
                // on page 1 gives 1 * 8 + 2 = 10.
                int index = (int) parent.getTag() * 8 + position2;
                if (listener != null) {
                    listener.onAction(items.get(index));
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
