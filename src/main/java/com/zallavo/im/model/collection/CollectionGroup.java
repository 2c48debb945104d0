/*
 * Model of one collected entry: the Gson-mapped group fields plus its list of CollectionItem
 * messages, convertible to and from the CollectionGroup2 database row. A group is built either
 * from a server message id, a conversation type and a non-empty IMMessage list, or from a stored
 * row whose items are rebuilt one by one. Saving is split in two: buildeCollectionGroupDb fills
 * the group columns and buildeCollectionItemsDb returns the item rows, so a caller that stores a
 * group needs both calls.
 */
package com.zallavo.im.model.collection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.db.entity.CollectionGroup2;
import app.db.entity.CollectionItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏主体
 *
 */

public class CollectionGroup {

    @SerializedName("cid")
    public String cid;
    @SerializedName("collect_id")
    public String collect_id;
    @SerializedName("object_id")
    public String object_id;
    @SerializedName("status")
    public String status;
    @SerializedName("tm_create")
    public String tm_create;
    @SerializedName("tm_update")
    public String tm_update;
    @SerializedName("uid")
    public String uid;
    @SerializedName("object_type")
    public String object_type;
    @SerializedName("msgs")
    public List<CollectionItem> msgs;


    /**
     * Throws a RuntimeException for a null or empty list. object_type stores the enum ordinal as
     * text, e.g. ordinal 1 becomes "1", so reordering EConvType constants changes stored values.
     * collect_id is still unassigned here, so each item is created with a null collect_id, and
     * cid, uid, status and both times also stay null.
     */
    public CollectionGroup(long msgSrvId, EConvType convType, List<IMMessage> itemList) {
        if (itemList == null || itemList.size() == 0) {
            throw new RuntimeException("messages is empty");
        }
        object_id = String.valueOf(msgSrvId);
        object_type = String.valueOf(convType.ordinal());
        msgs = new ArrayList<>();
        for (IMMessage item : itemList) {
            msgs.add(new CollectionItem(collect_id, item));
        }
    }


    /**
     * Each field goes into a column with an unrelated name (object_id to name, object_type to
     * avatar, cid to desc, uid to subtitle, status to color, the times to creator and createTime).
     * The row constructor reads the same mapping back, so any change must be made in both places.
     * The message list is not written here.
     */
    public CollectionGroup2 buildeCollectionGroupDb() {
        final CollectionGroup2 collectionGroup = new CollectionGroup2();
        collectionGroup.setKey(collect_id);
        collectionGroup.setName(object_id);
        collectionGroup.setAvatar(object_type);
        collectionGroup.setDesc(cid);
        collectionGroup.setSubtitle(uid);
        collectionGroup.setColor(status);
        collectionGroup.setCreator(tm_create);
        collectionGroup.setCreateTime(tm_update);
        return collectionGroup;
    }

    public List<CollectionItem2> buildeCollectionItemsDb() {
        List<CollectionItem2> collectionItem = new ArrayList<>();
        // Keeps the order of msgs and converts each item with its own column mapping.
        for (CollectionItem src : msgs) {
            collectionItem.add(src.buildeCollectionItemDb());
        }
        return collectionItem;
    }



    public CollectionGroup(CollectionGroup2 row) {
        collect_id = row.getKey();
        object_id = row.getName();
        object_type = row.getAvatar();
        cid = row.getDesc();
        uid = row.getSubtitle();
        status = row.getColor();
        tm_create = row.getCreator();
        tm_update = row.getCreateTime();
        msgs = new ArrayList<>();
        // Items are rebuilt from row.getItems(), so the row must already carry its items for the
        // messages to come back.
        for (CollectionItem2 src : row.getItems()) {
            msgs.add(new CollectionItem(src));
        }
    }

    public String getCid() {
        return cid;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public List<CollectionItem> getMsgs() {
        return msgs;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getStatus() {
        return status;
    }

    public String getTm_create() {
        return tm_create;
    }

    public String getTm_update() {
        return tm_update;
    }

    public String getUid() {
        return uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public void setMsgs(List<CollectionItem> msgs) {
        this.msgs = msgs;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTm_create(String tm_create) {
        this.tm_create = tm_create;
    }

    public void setTm_update(String tm_update) {
        this.tm_update = tm_update;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
