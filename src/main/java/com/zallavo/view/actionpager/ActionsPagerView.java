package com.zallavo.view.actionpager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.chat.plus.ActionListener;
import app.chat.plus.item.ActionItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's plus panel: the actions in pages of two rows of four, each an icon (a resource,
 * or a picture from its URL) over its name; a tap hands the action to the listener.
 */
public class ActionsPagerView extends ViewPager {

    private static final int COLUMNS = 4;
    private static final int PAGE_SIZE = COLUMNS * 2;

    private final List<ActionItem2> actions = new ArrayList<>();
    private ActionListener listener;

    public ActionsPagerView(@NonNull Context context) {
        this(context, null);
    }

    public ActionsPagerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pager takes all the height it is given: the panel takes the height of its pages' grids of actions. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setActions(List<ActionItem2> items, ActionListener listener) {
        this.listener = listener;
        actions.clear();
        if (items != null) actions.addAll(items);
        setAdapter(new Pages());
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return (actions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int from = position * PAGE_SIZE;
            final List<ActionItem2> page = actions.subList(from, Math.min(from + PAGE_SIZE, actions.size()));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new Cells(page));
            grid.setOnItemClickListener((parent, view, index, id) -> {
                if (listener != null) listener.onAction(page.get(index));
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private class Cells extends BaseAdapter {
        private final List<ActionItem2> page;

        Cells(List<ActionItem2> page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int position) {
            return page.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionItem2 item = page.get(position);
            float density = getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) (8 * density);
            cell.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(getContext());
            int size = (int) (48 * density);
            if (item.getIconResId() != 0) {
                icon.setImageResource(item.getIconResId());
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                Glide.with(getContext()).load(item.getIconUrl()).into(icon);
            }
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            // every name takes two lines, so that the cells of the grid, and its rows, are of one height
            name.setLines(2);
            name.setText(item.getShowName(getContext()));
            cell.addView(name);
            return cell;
        }
    }
}
