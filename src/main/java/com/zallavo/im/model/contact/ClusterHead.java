/*
 * Header row whose item type comes from the constructor argument and whose name and sub text are
 * mutable fields returned as-is by the row interface. Id and group id are zero, attach, side bar
 * name and click listener are null, and dragging is off.
 */
package com.zallavo.im.model.contact;

import android.view.View;

public class ClusterHead implements ContactItemEntity {
    public int type;
    public CharSequence name;
    public CharSequence subText;

    public ClusterHead(int type) {
        this.type = type;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public CharSequence getSubText() {
        return subText;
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
    public String getSideBarName() {
        return null;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public int getItemType() {
        return type;
    }


    public void setName(CharSequence name) {
        this.name = name;
    }

    /**
     * Takes a String though the field holds any CharSequence; writing the public field directly
     * accepts other CharSequence types.
     */
    public void setSubText(String subText) {
        this.subText = subText;
    }
}
