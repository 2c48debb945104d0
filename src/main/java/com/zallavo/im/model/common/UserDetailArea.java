/*
 * Expandable section header of the user detail list, generic over the ContactItemEntity type of
 * its children. It also implements ContactItemEntity itself, so it can sit in the same list as
 * those children. The title serves as its display name, and both its level and its item type are
 * 0.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.zallavo.im.model.contact.ContactItemEntity;

/**
 * 用户详情Area
 *
 */

public class UserDetailArea<T extends ContactItemEntity>
        extends AbstractExpandableItem<T> implements ContactItemEntity {
    public String title;
    /**
     * Set only by the constructor and with no setter, so the display state is fixed for the life
     * of the object.
     */
    public boolean displayStaus;

    public UserDetailArea(String title, boolean isDiaplay) {
        this.title = title;
        this.displayStaus = isDiaplay;
    }


    @Override
    public int getItemType() {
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
    public long getId() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        return title;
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

    /**
     * Always 0, so every area sits at the top level no matter what children it holds.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    public boolean isDisplayStaus() {
        return displayStaus;
    }
}
