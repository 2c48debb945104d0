package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of the main screen: one cell per tab with its icon and name, an unread count (tips)
 * or a dot at its top right corner, and a badge. The selected tab is drawn in the accent colour.
 */
public class MainTabAdapter {

    /** A tap on a tab. */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /** The views of one tab cell. */
    public static class ViewHolder {
        public RelativeLayout root;
        public ImageView icon;
        public TextView title;
        public TextView tips;
        public View dot;
        public ImageView badge;
    }

    private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int NORMAL_COLOR = Color.rgb(0x8A, 0x8F, 0x98);

    public final Context context;
    public final List<TabsBean> tabs = new ArrayList<>();
    public final List<ViewHolder> holders = new ArrayList<>();
    public int selectedIndex = -1;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    public void setTabs(List<TabsBean> list) {
        tabs.clear();
        if (list != null) {
            tabs.addAll(list);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Fills the bar with one cell per tab; a tap calls the listener with the tab's index. */
    public void setupTabs(LinearLayout bar, List<TabsBean> list, OnTabClickListener listener) {
        setTabs(list);
        bar.removeAllViews();
        holders.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ViewHolder holder = new ViewHolder();
            holder.root = new RelativeLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            holder.icon = new ImageView(context);
            holder.icon.setImageResource(android.R.drawable.ic_menu_view);
            column.addView(holder.icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            holder.title = new TextView(context);
            holder.title.setText(tabs.get(i).name);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            column.addView(holder.title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            column.setId(View.generateViewId());
            holder.root.addView(column, columnParams);

            holder.tips = new TextView(context);
            holder.tips.setTextColor(Color.WHITE);
            holder.tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.tips.setGravity(Gravity.CENTER);
            holder.tips.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable red = new GradientDrawable();
            red.setColor(Color.rgb(0xE5, 0x39, 0x35));
            red.setCornerRadius(dp(8));
            holder.tips.setBackground(red);
            holder.tips.setVisibility(View.GONE);
            RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, dp(16));
            tipsParams.addRule(RelativeLayout.ALIGN_TOP, column.getId());
            tipsParams.addRule(RelativeLayout.ALIGN_END, column.getId());
            holder.root.addView(holder.tips, tipsParams);

            holder.dot = new View(context);
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(Color.rgb(0xE5, 0x39, 0x35));
            holder.dot.setBackground(dotShape);
            holder.dot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dp(8), dp(8));
            dotParams.addRule(RelativeLayout.ALIGN_TOP, column.getId());
            dotParams.addRule(RelativeLayout.ALIGN_END, column.getId());
            holder.root.addView(holder.dot, dotParams);

            holder.badge = new ImageView(context);
            holder.badge.setVisibility(View.GONE);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(dp(12), dp(12));
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            holder.root.addView(holder.badge, badgeParams);

            if (i == 0) {
                // The first tab's switcher (hidden until a screen shows it): its name, or, while the
                // first page's list is scrolled away from the top, the unread locator.
                LinearLayout switcherLayout = new LinearLayout(context);
                switcherLayout.setId(R.id.ll_text_switcher);
                switcherLayout.setGravity(Gravity.CENTER);
                switcherLayout.setVisibility(View.GONE);
                ViewSwitcher switcher = new ViewSwitcher(context);
                switcher.setId(R.id.text_switcher);
                TextView name = new TextView(context);
                name.setText(tabs.get(i).name);
                TextView unread = new TextView(context);
                unread.setText(R.string.main_tab_locate_unread);
                switcher.addView(name);
                switcher.addView(unread);
                switcherLayout.addView(switcher);
                holder.root.addView(switcherLayout, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            holder.root.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
            bar.addView(holder.root, new LinearLayout.LayoutParams(0, dp(52), 1f));
            holders.add(holder);
        }
        selectTab(Math.max(0, selectedIndex));
    }

    public int getTabCount() {
        return holders.size();
    }

    public ViewHolder getViewHolder(int index) {
        return holders.get(index);
    }

    /** Draws the tab at index as the selected one. */
    public void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < holders.size(); i++) {
            int color = i == index ? SELECTED_COLOR : NORMAL_COLOR;
            holders.get(i).icon.setColorFilter(color);
            holders.get(i).title.setTextColor(color);
        }
    }

    /**
     * The unread count of a tab: a number (99+ above 99) for a positive count, a dot for a
     * negative one (unread without a count), nothing for 0.
     */
    public void setBadgeCount(int index, int count) {
        if (index < 0 || index >= holders.size()) {
            return;
        }
        ViewHolder holder = holders.get(index);
        if (count > 0) {
            holder.tips.setText(count > 99 ? "99+" : String.valueOf(count));
            holder.tips.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.GONE);
        } else if (count < 0) {
            holder.tips.setVisibility(View.GONE);
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.tips.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
        }
    }
}
