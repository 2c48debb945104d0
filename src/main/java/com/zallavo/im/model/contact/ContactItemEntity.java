/*
 * Contract shared by contact-list rows: ids, display texts, drag and display flags, side bar label
 * and an optional click listener, alongside the item type from MultiItemEntity.
 */
package com.zallavo.im.model.contact;

import android.view.View;

import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

public interface ContactItemEntity extends MultiItemEntity {

    long getId();

    CharSequence getName();

    long getGroupId();

    CharSequence getAttach();

    CharSequence getSubText();

    boolean canDrag();

    boolean showCorp();

    boolean showLetter();

    CharSequence getSideBarName();

    @Nullable
    View.OnClickListener getOnClickListener();
}
