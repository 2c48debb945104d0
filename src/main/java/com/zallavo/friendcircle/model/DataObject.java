/*
 * Serializable base record holding a server object id, creation and update times, a status code
 * and a sort value, with equality and hashing keyed on the object id alone.
 */
package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import java.io.Serializable;

public class DataObject implements Serializable{

    public String objectId;
    public long createdAt;
    public long updateAt;
    public int status;
    public long tm_sort;//排序的字段

    @Override
    public boolean equals(Object o) {
        // A DataObject of any subclass compares by objectId through TextUtils.equals, so two
        // objects with null ids are equal; any other type falls to Object.equals and so never
        // matches.
        if (null==o) {
            return false;
        } else if(!(o instanceof DataObject)){
            return super.equals(o);
        }
        DataObject dot = (DataObject)o;
        return TextUtils.equals(this.getObjectId(),dot.getObjectId());
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getStatus() {
        return status;
    }

    public long getTm_sort() {
        return tm_sort;
    }

    public long getUpdateAt() {
        return updateAt;
    }


    @Override
    public int hashCode() {
        // equals treats two null ids as equal, so a null id hashes to 0
        return this.getObjectId() == null ? 0 : this.getObjectId().hashCode();
    }

    /**
     * Status 1 marks a deleted record, and every other value counts as not deleted.
     */
    public boolean isDeleteStatu(){
        return this.status==1;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTm_sort(long tm_sort) {
        this.tm_sort = tm_sort;
    }
    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

}
