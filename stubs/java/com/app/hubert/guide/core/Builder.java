package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (NewbieGuide library): collects a guide's pages and shows them.
 */
public class Builder {

    final Activity activity;
    View anchor;
    String label = "";
    boolean alwaysShow;
    OnGuideChangedListener listener;
    final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view the guide covers; by default the activity's content.
     */
    public Builder anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public Builder setLabel(String label) {
        this.label = label == null ? "" : label;
        return this;
    }

    /**
     * Shows the guide even if the same label has been shown before.
     */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
