/*
 * Header row for a contact list carrying a type used as the item type, a name, an icon resource id
 * and an optional click listener. Id and group id are zero, attach, sub text and side bar name are
 * null, dragging is off, and corp and letter display are always on.
 */
package com.zallavo.im.model.contact;

import android.view.View;

public class ContactHead implements ContactItemEntity {
    public int type;
    public String name;
    public int iconId;
    public View.OnClickListener onClickListener;

    public ContactHead(int type) {
        this.type = type;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public String getAttach() {
        return null;
    }

    @Override
    public String getSubText() {
        return null;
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
        // Null until setOnClickListener is called or the field is written.
        return onClickListener;
    }

    @Override
    public int getItemType() {
        return type;
    }


    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Returns this so naming chains after construction, e.g. new ContactHead(t).setName("x").
     */
    public ContactHead setName(String name) {
        this.name = name;
        return this;

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
