/*
 * Search-result item for a user found in another cloud, holding the uid, the peer cloud's id and
 * name, an external-user flag and a department list on top of the shared search-node fields. The
 * setters return this, so a caller can chain them after the constructor. The overridden getters
 * fix the item and data types and report the uid as the node id.
 */
package com.zallavo.im.ui.search.model;

import com.zallavo.im.net.http.response.search.SearchUserDept;

import java.util.List;

/**
 * 跨云用户搜索item
 */
public class SearchCrossCloudUserNode extends BaseSearchNode{

    public long uid;

    public String peerCloudId;

    public boolean extUser= false;

    public String crossCloudName;

    public List<SearchUserDept> depts;

    /**
     * The arguments reach the base constructor in a different order (type, content, itemType,
     * dataType). The itemType and dataType given here are not what getItemType and getDataType
     * return, since both are overridden below.
     */
    public SearchCrossCloudUserNode(int dataType, int itemType, String content, String type) {
        super(type, content, itemType, dataType);
    }

    public String getCrossCloudName() {
        return crossCloudName;
    }

    public SearchCrossCloudUserNode setCrossCloudName(String crossCloudName) {
        this.crossCloudName = crossCloudName;
        return this;
    }

    public List<SearchUserDept> getDepts() {
        return depts;
    }

    public SearchCrossCloudUserNode setDepts(List<SearchUserDept> depts) {
        this.depts = depts;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public SearchCrossCloudUserNode setUid(long uid) {
        this.uid = uid;
        return this;
    }

    /**
     * The node id is the uid, so two entries for the same user report the same id.
     */
    @Override
    public long getId() {
        return uid;
    }

    /**
     * No conversation id is kept: getCid always gives 0, and setCid drops its argument.
     */
    @Override
    public long getCid() {
        return 0;
    }

    @Override
    public void setCid(long cid) {

    }

    public boolean isExtUser() {
        return extUser;
    }

    public SearchCrossCloudUserNode setExtUser(boolean extUser) {
        this.extUser = extUser;
        return this;
    }

    public String getPeerCloudId() {
        return peerCloudId;
    }


    public SearchCrossCloudUserNode setPeerCloudId(String peerCloudId) {
        this.peerCloudId = peerCloudId;
        return this;
    }

    @Override
    public String toString() {
        return "SearchUserNode{" +
                "uid=" + uid +
                ", depts=" + depts +
                ", total=" + getTotal() +
                "} " + super.toString();
    }

    /**
     * Item type and data type are both the constant 3. SearchUserNode shares data type 3 but uses
     * item type 2.
     */
    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getDataType() {
        return 3;
    }
}
