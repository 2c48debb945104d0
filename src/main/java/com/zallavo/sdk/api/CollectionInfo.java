/*
 * Immutable collection entry: its own id, cid and uid, the id and int type of the collected
 * object, create and update times, and the list of collected messages.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public final class CollectionInfo {
    public final long mCollectionId;
    public final long mCid;
    public final long mUid;
    public final long mObjectId;
    public final int mObjectType;
    public final long mTmCreate;
    public final long mTmUpdate;
    /**
     * The list reference is stored as passed, and final fixes only the reference, so the contents
     * can still change through any other holder of the list.
     */
    public final ArrayList<CollectionMsg> mMsgs;

    /**
     * Five long parameters run in sequence (collectionId, cid, uid, objectId, then the two times
     * after objectType), so misordered ids compile without error.
     */
    public CollectionInfo(long collectionId, long cid, long uid, long objectId, int objectType, long tmCreate, long tmUpdate, ArrayList<CollectionMsg> msgs) {
        this.mCollectionId = collectionId;
        this.mCid = cid;
        this.mUid = uid;
        this.mObjectId = objectId;
        this.mObjectType = objectType;
        this.mTmCreate = tmCreate;
        this.mTmUpdate = tmUpdate;
        this.mMsgs = msgs;
    }

    public long getCid() {
        return mCid;
    }

    public long getCollectionId() {
        return mCollectionId;
    }

    public ArrayList<CollectionMsg> getMsgs() {
        return mMsgs;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public int getObjectType() {
        return mObjectType;
    }

    public long getTmCreate() {
        return mTmCreate;
    }

    public long getTmUpdate() {
        return mTmUpdate;
    }

    public long getUid() {
        return mUid;
    }

    /**
     * mMsgs prints through the list's toString, which prints each CollectionMsg in full, content
     * included.
     */
    @Override
    public String toString() {
        return "CollectionInfo{" +
                "mCollectionId=" + mCollectionId +
                ",mCid=" + mCid +
                ",mUid=" + mUid +
                ",mObjectId=" + mObjectId +
                ",mObjectType=" + mObjectType +
                ",mTmCreate=" + mTmCreate +
                ",mTmUpdate=" + mTmUpdate +
                ",mMsgs=" + mMsgs +
                "}";
    }
}
