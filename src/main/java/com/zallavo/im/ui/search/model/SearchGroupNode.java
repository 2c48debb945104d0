/*
 * Search-result item for a group. The constructor stores the group id, group type string and
 * member count, then applies the avatar URL and highlight data through base setters. getId reports
 * the group id, and setId ignores its argument, so that id stays as constructed.
 */
package com.zallavo.im.ui.search.model;

import com.google.gson.JsonObject;

public class SearchGroupNode extends BaseSearchNode {

    public long groupId;

    public String type;

    public int memberCount;

    public SearchGroupNode(long groupId, String name, String imgUrl, int memberCount, JsonObject highlight, String gtype, int dataType, int itemType, String avatarName) {
        // The name and avatar name go to the base constructor. The image URL and highlight are
        // applied only after it returns.
        super(name, avatarName, itemType, dataType);
        this.groupId = groupId;
        this.type = gtype;
        this.memberCount = memberCount;
        setAvatar(imgUrl);
        setHighlight(highlight);
    }

    @Override
    public long getId() {
        return groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public void setId(long id) {
    }

    public String getType() {
        return type;
    }

    @Override
    public long getCid() {
        return 0;
    }

    @Override
    public void setCid(long cid) {
    }

    public int getMemberCount() {
        return memberCount;
    }

    public SearchGroupNode setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    /**
     * Item type and data type are fixed at 5, whatever itemType and dataType the constructor
     * received.
     */
    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    public String toString() {
        return "SearchGroupNode{" +
                "groupId=" + groupId +
                ", type='" + type + '\'' +
                ", total=" + getTotal() +
                ", memberCount=" + memberCount +
                "} " + super.toString();
    }
}
