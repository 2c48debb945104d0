package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in (NewbieGuide library): shows a guide's pages one after another over its anchor and
 * removes the layer after the last one. A label shown once is not shown again unless the guide
 * always shows.
 */
public class Controller {

    static final String PREFS = "NewbieGuide";

    final Builder builder;
    int index = -1;
    GuideLayout current;
    ViewGroup parent;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!builder.alwaysShow && prefs.getInt(builder.label, 0) > 0) {
            return;
        }
        if (builder.pages.isEmpty()) {
            return;
        }
        View anchor = builder.anchor;
        if (anchor instanceof FrameLayout) {
            parent = (ViewGroup) anchor;
        } else {
            parent = (ViewGroup) builder.activity.getWindow().getDecorView();
        }
        prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        showPage(0);
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    void showPage(int page) {
        if (current != null) {
            parent.removeView(current);
        }
        index = page;
        current = new GuideLayout(builder.activity, builder.pages.get(page), this);
        parent.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Goes on to the next page, or closes the guide after the last.
     */
    public void showNextPage() {
        if (index + 1 < builder.pages.size()) {
            showPage(index + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        if (current == null) {
            return;
        }
        parent.removeView(current);
        current = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }

    public boolean isShowing() {
        return current != null;
    }
}
