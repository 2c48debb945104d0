/*
 * Serializable copy of the group fields of a SearchApplyGroupNode, so the group can be put into a
 * Bundle or Intent as one object. The static copyFromSearchApplyGroupNode hands off to the
 * Companion, which reads group id, name, avatar, member count and owner from the node and builds
 * the copy. Only memberCount can change afterwards.
 */
package com.zallavo.im.ui.search.model;

import java.io.Serializable;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchApplyGroupInfo implements Serializable {
    /**
     * The constructor argument is ignored; Companion only holds the copy factory.
     */
    public static final Companion Companion = new Companion(null);
    @Nullable
    public final String avatar;
    public final long groupId;
    @Nullable
    public final String groupName;
    @NotNull
    public final String groupOwner;
    public int memberCount;

    /**
     * Arguments come in the order id, name, avatar, member count, owner, which differs from the
     * order of the field declarations.
     */
    public SearchApplyGroupInfo(long groupId, @Nullable String groupName, @Nullable String avatar,
            int memberCount, @NotNull String groupOwner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.avatar = avatar;
        this.memberCount = memberCount;
        this.groupOwner = groupOwner;
    }

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    @Nullable
    public final String getGroupName() {
        return this.groupName;
    }

    @NotNull
    public final String getGroupOwner() {
        return this.groupOwner;
    }

    public final int getMemberCount() {
        return this.memberCount;
    }

    public final void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @NotNull
    public static final SearchApplyGroupInfo copyFromSearchApplyGroupNode(@NotNull SearchApplyGroupNode node) {
        return Companion.copyFromSearchApplyGroupNode(node);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(Object defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final SearchApplyGroupInfo copyFromSearchApplyGroupNode(
                @NotNull SearchApplyGroupNode searchApplyGroupNode) {
            long groupId = searchApplyGroupNode.getGroupId();
            // The name is the node's base display name, so a node renamed through setName is
            // copied with its new name.
            String name = searchApplyGroupNode.getName();
            String avatar = searchApplyGroupNode.getAvatar();
            int memberCount = searchApplyGroupNode.getMemberCount();
            String groupOwner = searchApplyGroupNode.getGroupOwner();
            return new SearchApplyGroupInfo(groupId, name, avatar, memberCount, groupOwner);
        }
    }
}
