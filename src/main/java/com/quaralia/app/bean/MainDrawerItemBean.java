package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * A portal in the portal drawer: its title, icon and background, and whether it is the one shown.
 */
public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean> {

    private String portalguid;
    private String title;
    private String leftIconUrl;
    private String backgroundimgurl;
    private boolean selected;

    public String getPortalguid() {
        return portalguid;
    }

    public void setPortalguid(String portalguid) {
        this.portalguid = portalguid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    public String getBackgroundimgurl() {
        return backgroundimgurl;
    }

    public void setBackgroundimgurl(String backgroundimgurl) {
        this.backgroundimgurl = backgroundimgurl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {
        MainDrawerItemBean copy = new MainDrawerItemBean();
        copy.portalguid = portalguid;
        copy.title = title;
        copy.leftIconUrl = leftIconUrl;
        copy.backgroundimgurl = backgroundimgurl;
        copy.selected = selected;
        return copy;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean other) {
        return other != null && TextUtils.equals(portalguid, other.portalguid);
    }

    @Override
    public boolean isSameContent(MainDrawerItemBean other) {
        return isSameItem(other) && TextUtils.equals(title, other.title)
                && TextUtils.equals(leftIconUrl, other.leftIconUrl)
                && TextUtils.equals(backgroundimgurl, other.backgroundimgurl)
                && selected == other.selected;
    }
}
