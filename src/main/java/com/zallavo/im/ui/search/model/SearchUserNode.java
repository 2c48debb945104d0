/*
 * Search-result item for a user, holding the uid, an external-user flag and a department list.
 * Chainable setters fill these after construction, and the uid doubles as the node id.
 */
package com.zallavo.im.ui.search.model;

import com.zallavo.im.net.http.response.search.SearchUserDept;

import java.util.List;

/**
 * item for search user
 */
public class SearchUserNode extends BaseSearchNode {

    public long uid;

    public boolean extUser= false;

    public List<SearchUserDept> depts;

    /**
     * The parameters reach the base constructor in a different order: type, content, itemType,
     * dataType.
     */
    public SearchUserNode(int dataType, int itemType, String content, String type) {
        super(type, content, itemType, dataType);
    }

    public List<SearchUserDept> getDepts() {
        return depts;
    }

    public SearchUserNode setDepts(List<SearchUserDept> depts) {
        this.depts = depts;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public SearchUserNode setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public long getId() {
        return uid;
    }

    /**
     * No conversation id is stored: getCid always answers 0, and setCid discards its input.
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

    public SearchUserNode setExtUser(boolean extUser) {
        this.extUser = extUser;
        return this;
    }

    /**
     * Item type 2 and data type 3. The cross-cloud user node shares data type 3 but uses item type
     * 3.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getDataType() {
        return 3;
    }

    @Override
    public String toString() {
        return "SearchUserNode{" +
                "uid=" + uid +
                ", depts=" + depts +
                ", total=" + getTotal() +
                "} " + super.toString();
    }
}
