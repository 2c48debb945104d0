/*
 * List row carrying a name and a list of images, both set and read through plain accessors. The
 * item type is always 2 and id and group id are zero. Attach, sub text, side bar name and click
 * listener are null, dragging is off, and corp and letter display are always requested.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.kkbizbase.model.ImageImpl;

import java.util.List;

public class UserMomentsItem implements ContactItemEntity {
    public List<ImageImpl> images;

    public void setImages(List<ImageImpl> images) {
        this.images = images;
    }

    public List<ImageImpl> getImages() {
        return images;
    }

    public String name;


    /**
     * Fixed at 2 whatever images or name are set.
     */
    public int getItemType() {
        return 2;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    public CharSequence getSideBarName() {
        return null;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }
}
