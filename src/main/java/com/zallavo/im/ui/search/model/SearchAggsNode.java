/*
 * Row of item type AGGS for aggregated message hits. It holds the MsgHit, the chat type, the group
 * type and a totalSame count, each set through chained setters.
 */
package com.zallavo.im.ui.search.model;

import com.zallavo.im.net.http.response.search.MsgHit;

/**
 * <p>File: Aggregated search</p>
 */
public class SearchAggsNode extends BaseSearchNode {

    public MsgHit hit;
    public int chatType;
    public int groupType;
    public int totalSame;
    /**
     * This id hides the base field; getId and setId use this one, so the base id stays 0.
     */
    public long id;

    public SearchAggsNode(int total, int highlight, String type, String name) {
        // The type argument becomes the base keyword used for highlighting, and highlight becomes
        // the base count.
        super(name,type,highlight,total);

    }

    public int getTotalSame() {
        return totalSame;
    }

    public SearchAggsNode setTotalSame(int totalSame) {
        this.totalSame = totalSame;
        return this;
    }

    public MsgHit getHit() {
        return hit;
    }

    public SearchAggsNode setHit(MsgHit hit) {
        this.hit = hit;
        return this;
    }

    public int getChatType() {
        return chatType;
    }

    public SearchAggsNode setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public int getGroupType() {
        return groupType;
    }

    public SearchAggsNode setGroupType(int groupType) {
        this.groupType = groupType;
        return this;
    }

    @Override
    public int getItemType() {
        return BaseSearchNode.AGGS;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getCid() {
        return 0;
    }

    @Override
    public void setCid(long cid) {

    }
}
