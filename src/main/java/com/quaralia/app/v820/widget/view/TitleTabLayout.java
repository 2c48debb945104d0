package com.quaralia.app.v820.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import app.popup.state.IndexSelectListener;
import app.popup.state.PanelConfig;

/**
 * A row of text tabs made from a {@link PanelConfig}'s items: the selected one bold and dark, the
 * others grey; a tap selects a tab and reports its index.
 */
public class TitleTabLayout extends LinearLayout {

    private PanelConfig config;
    private int currentTab;
    private IndexSelectListener listener;
    private String[] redDots;

    public TitleTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TitleTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(PanelConfig config) {
        this.config = config;
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            PanelConfig c = config != null ? config : new PanelConfig();
            tab.setTextColor(selected ? c.selectTextColor : c.textColor);
            tab.setTypeface(selected && c.selectBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? c.selectTextSize : c.textSize);
        }
    }

    /** The unread count of each tab, in the tabs' order. */
    public void setIsShowRedCricle(String[] counts) {
        redDots = counts;
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the config's items. */
    public void notifyDataSetChanged() {
        removeAllViews();
        List<String> items = config == null ? null : config.items;
        if (items == null) {
            return;
        }
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            String dot = redDots != null && i < redDots.length ? redDots[i] : null;
            // a tab's unread count follows its title; "0" or none shows the title alone
            tab.setText(dot == null || "0".equals(dot) ? items.get(i) : items.get(i) + " " + dot);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            int index = i;
            tab.setOnClickListener(v -> {
                setCurrentTab(index);
                if (listener != null) {
                    listener.onIndexSelected(index);
                }
            });
            int width = config.tabWidth > 0 ? Math.round(config.tabWidth * getResources().getDisplayMetrics().density) : LayoutParams.WRAP_CONTENT;
            addView(tab, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        setCurrentTab(Math.min(currentTab, items.size() - 1));
    }
}
