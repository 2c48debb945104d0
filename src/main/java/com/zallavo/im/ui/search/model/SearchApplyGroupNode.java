/*
 * Result row of item type APPLY_GROUP for a group found by search. It keeps the group id, a type
 * string, the member count and the owner. Its id is the group id, and SearchApplyGroupInfo turns
 * it into a serializable copy.
 */
package com.zallavo.im.ui.search.model;

import com.google.gson.JsonObject;

public class SearchApplyGroupNode extends BaseSearchNode {

    public long groupId;
    public String type;
    public int memberCount;
    public String groupOwner = "";

    public SearchApplyGroupNode(long groupId, String name, String logo, int memberCount,
            JsonObject highlight, String type, int total, int count, String keyword,
            String groupOwner) {
        // total and count swap places here, because the base takes name, keyword, count, total.
        super(name, keyword, count, total);
        this.groupId = groupId;
        this.type = type;
        this.memberCount = memberCount;
        this.groupOwner = groupOwner;
        // logo becomes the base avatar, and highlight replaces the empty JsonObject the base
        // created.
        setAvatar(logo);
        setHighlight(highlight);
    }

    @Override
    public int getDataType() {
        // Data type 5, instead of the base default of -1.
        return 5;
    }

    public String getType() {
        return type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public SearchApplyGroupNode setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    @Override
    public int getItemType() {
        return BaseSearchNode.APPLY_GROUP;
    }

    @Override
    public long getId() {
        return this.groupId;
    }

    @Override
    public void setId(long id) {
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getCid() {
        return 0L;
    }

    @Override
    public void setCid(long cid) {

    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    /**
     * Prints this class's own fields under the prefix "SearchGroupNode", then appends the base
     * toString.
     */
    @Override
    public String toString() {
        return "SearchGroupNode{" + "groupId=" + groupId + ", type='" + type + '\''
                + ", total=" + getTotal() + ", memberCount=" + memberCount + "} " + super.toString();
    }
}
