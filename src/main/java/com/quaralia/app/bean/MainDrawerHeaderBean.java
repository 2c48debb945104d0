package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * Header of a group of portals in the portal drawer.
 */
public class MainDrawerHeaderBean implements QMUISection.Model<MainDrawerHeaderBean> {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        MainDrawerHeaderBean copy = new MainDrawerHeaderBean();
        copy.title = title;
        return copy;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean other) {
        return other != null && TextUtils.equals(title, other.title);
    }

    @Override
    public boolean isSameContent(MainDrawerHeaderBean other) {
        return isSameItem(other);
    }
}
