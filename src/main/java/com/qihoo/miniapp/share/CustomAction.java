/*
 * Mutable description of one share-sheet entry: a label and icon, an alternate label and icon for
 * the disabled state, an enabled flag, a type string and a click callback. Each setter returns
 * this so calls can be chained.
 */
package com.qihoo.miniapp.share;

import android.graphics.drawable.Drawable;

import com.qihoo.miniapp.core.bridge.MAContext;

public class CustomAction {

    public String name;
    public Drawable icon;
    public Drawable disableIcon;
    public String disableName;
    public boolean enable;
    public OnActionClick listener;
    public String type;

    public CustomAction setDisableIcon(Drawable disableIcon) {
        this.disableIcon = disableIcon;
        return this;
    }

    public CustomAction setDisableName(String disableName) {
        this.disableName = disableName;
        return this;
    }

    public CustomAction setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomAction setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public CustomAction setListener(OnActionClick listener) {
        this.listener = listener;
        return this;
    }

    public CustomAction setName(String name) {
        this.name = name;
        return this;
    }

    public CustomAction setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Callback receiving the action's type and the mini-app context in which it was triggered.
     */
    public interface OnActionClick {
        void onClick(String type, MAContext context);
    }
}
