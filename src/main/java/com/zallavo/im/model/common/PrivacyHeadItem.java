/*
 * List entry whose only data is a message text, returned by getName; id, group id and the other
 * ContactItemEntity answers are fixed, and dragging is always off.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

public class PrivacyHeadItem implements ContactItemEntity {
    public String msg;

    public PrivacyHeadItem(String s){
        msg=s;
    }
    /**
     * Type 111 is the only thing that separates this entry from PrivacyEmptyItem, which is
     * otherwise the same code and returns 122.
     */
    @Override
    public int getItemType() {
        return 111;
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

    @Override
    public CharSequence getName() {
        return msg;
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
