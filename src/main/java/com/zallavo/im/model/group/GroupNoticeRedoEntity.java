/*
 * A serializable list row for a redo action on a group notice, holding who sent the original, who
 * did the redo and the server message id. Its item type is 2, which differs from
 * GroupNoticeEntity's 1. Both name fields start as empty strings rather than null, matching their
 * @NotNull accessors.
 */
package com.zallavo.im.model.group;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class GroupNoticeRedoEntity implements MultiItemEntity, Serializable {

    /**
     * Starting as an empty string means getSenderName has a non-null value before any setter runs,
     * and redoUserName below follows the same rule.
     */
    @NotNull
    public String senderName = "";
    public long senderUid;
    public long redoUserUid;
    public long srvMsgId;
    @NotNull
    public String redoUserName = "";

    @NotNull
    public final String getRedoUserName() {
        return this.redoUserName;
    }

    public final void setRedoUserName(@NotNull String redoUserName) {
        this.redoUserName = redoUserName;
    }

    public final long getRedoUserUid() {
        return this.redoUserUid;
    }

    public final void setRedoUserUid(long redoUserUid) {
        this.redoUserUid = redoUserUid;
    }

    @NotNull
    public final String getSenderName() {
        return this.senderName;
    }

    public final void setSenderName(@NotNull String senderName) {
        this.senderName = senderName;
    }

    public final long getSenderUid() {
        return this.senderUid;
    }

    public final void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public final long getSrvMsgId() {
        return this.srvMsgId;
    }

    public final void setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
