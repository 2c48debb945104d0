/*
 * Setting row with a display name, a key and a value, plus two boolean flags for a top and a
 * bottom line. Only the name feeds the shared row interface; key and val are reached through their
 * own accessors. Item type is fixed at 101, ids are zero, and every other interface method returns
 * a constant null, false or true.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

public class WhiteListSettingItem implements ContactItemEntity {

    public String name;
    public String key;
    public String val;
    /**
     * Starts true while bottomLine starts false, so a fresh row reports only the top line until a
     * setter changes either flag.
     */
    public boolean topLine = true;
    public boolean bottomLine = false;

    public boolean isTopLine() {
        return topLine;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setTopLine(boolean topLine) {
        this.topLine = topLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public CharSequence getSubText() {
        return null;
    }

    @Override
    public long getId() {
        return 0;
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
    public boolean showCorp() {
        return true;
    }

    @Override
    public boolean showLetter() {
        return true;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public CharSequence getSideBarName() {
        return null;
    }

    @Override
    public int getItemType() {
        return 101;
    }

}
