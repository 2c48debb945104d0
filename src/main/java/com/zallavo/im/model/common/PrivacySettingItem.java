/*
 * Settings row identified by key, with a display name, a sub name, a boolean value and flags for a
 * top and a bottom line. It joins a ContactItemEntity list as item type 100. Only name is exposed
 * through getName. subName is read through getSubName, while getSubText stays null.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

public class PrivacySettingItem implements ContactItemEntity {
    public String key;
    public String name;
    public String subName;
    public boolean val;
    /**
     * By default a row has a top line and no bottom line; setTopLine and setBottomLine change
     * either one.
     */
    public boolean topLine = true;
    public boolean bottomLine = false;
    public boolean isSeniorExecutor = false;

    // 是否是高级经理人


    public boolean isSeniorExecutor() {
        return isSeniorExecutor;
    }

    public void setSeniorExecutor(boolean seniorExecutor) {
        isSeniorExecutor = seniorExecutor;
    }

    public String getKey() {
        return key;
    }

    public String getSubName() {
        return subName;
    }

    @Override
    public int getItemType() {
        return 100;
    }

    public boolean getVal() {
        return val;
    }

    public boolean isTopLine() {
        return topLine;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setTopLine(boolean topLine) {
        this.topLine = topLine;
    }

    public void setVal(boolean val) {
        this.val = val;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public long getId() {
        return 0;
    }

    /**
     * Returns the name field, so a row that never had setName called gives null.
     */
    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public boolean showLetter() {
        return true;
    }

    @Override
    public boolean showCorp() {
        return true;
    }

    @Override
    public CharSequence getSubText() {
        return null;
    }

    @Override
    public CharSequence getSideBarName() {
        return null;
    }
}
