/*
 * Holds one row of the cross-cloud connection list and implements ContactItemEntity so the
 * contact-list machinery can display it. It stores the connection name, peer cloud id, shared-user
 * count and an optional click listener. The interface methods map these directly: the id and the
 * group id are both the peer cloud id, the name is the connection name, and the subtext is the
 * shared-user count. The row has a fixed item type of 9, cannot be dragged, and shows no letter,
 * corp or side-bar name.
 */
package com.zallavo.im.model.crosscloud;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 跨云连接列表item实体
 */
public final class CrossCloudConnItemEntity implements ContactItemEntity {
    /**
     * Starts as an empty string so getName has a non-null value even before the setter is called.
     */
    @NotNull
    public String mConnectionName = "";
    public int mPeerCloudId;
    public int mShareUserNum;
    /**
     * May stay null, and getOnClickListener returns it as it is, so the row then has no click
     * handler.
     */
    @Nullable
    public View.OnClickListener mOnClickListener;

    @NotNull
    public final String getMConnectionName() {
        return this.mConnectionName;
    }

    public final void setMConnectionName(@NotNull String connectionName) {
        this.mConnectionName = connectionName;
    }

    public final int getMPeerCloudId() {
        return this.mPeerCloudId;
    }

    public final void setMPeerCloudId(int peerCloudId) {
        this.mPeerCloudId = peerCloudId;
    }

    public final int getMShareUserNum() {
        return this.mShareUserNum;
    }

    public final void setMShareUserNum(int shareUserNum) {
        this.mShareUserNum = shareUserNum;
    }

    @Nullable
    public final View.OnClickListener getMOnClickListener() {
        return this.mOnClickListener;
    }

    public final void setMOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    public int getItemType() {
        return 9;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    public boolean canDrag() {
        return false;
    }

    @Override
    public long getId() {
        return this.mPeerCloudId;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    public long getGroupId() {
        return this.mPeerCloudId;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    @Nullable
    public CharSequence getSideBarName() {
        return null;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    public boolean showLetter() {
        return false;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    public boolean showCorp() {
        return false;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    @NotNull
    public CharSequence getName() {
        return this.mConnectionName;
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    @NotNull
    public CharSequence getSubText() {
        return String.valueOf(this.mShareUserNum);
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    @NotNull
    public CharSequence getAttach() {
        // Always empty, so no attachment text is shown for a connection row.
        return "";
    }

    @Override // com.zallavo.im.model.contact.ContactItemEntity
    @Nullable
    public View.OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }
}
