/*
 * Category row with a type, a name and an icon resource id. The type doubles as the item type and
 * is the only input to equality and hashing, so name and icon can change without affecting lookups
 * in sets or list searches.
 */
package com.zallavo.im.model.contact;

import android.view.View;

import java.util.Objects;

public class ContactClassifyItem implements ContactItemEntity {

    public int type;
    public int iconId;
    public String name;

    public ContactClassifyItem(int type, String name, int iconId) {
        this.type = type;
        this.name = name;
        this.iconId = iconId;
    }

    @Override
    public long getId() {
        return 0;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return type;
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
        return null;
    }


    @Override
    public boolean equals(Object obj) {
        // Two items are equal only when both are exactly this class and share a type: new
        // ContactClassifyItem(3, "A", 1) equals new ContactClassifyItem(3, "B", 2), while a
        // subclass instance never matches.
        if (this == obj) {
            return true;
        }
        if (obj == null || ContactClassifyItem.class != obj.getClass()) {
            return false;
        }
        ContactClassifyItem item = (ContactClassifyItem) obj;
        return type == item.type;
    }

    @Override
    public int hashCode() {
        // Objects.hash over one int gives 31 plus the type, so type 3 hashes to 34, consistent
        // with equals.
        return Objects.hash(type);
    }

    public ContactClassifyItem setName(String name) {
        this.name = name;
        return this;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
