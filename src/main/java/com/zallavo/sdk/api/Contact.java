/*
 * Immutable contact record: the constructor fixes the user ID, an int status code and two
 * new-contact flags, and the getters and toString only read them back.
 */
package com.zallavo.sdk.api;

/**
 * 通讯录联系人
 *
 */
public final class Contact {

    /**
     * 联系人UID
     */
    public final long mUid;

    /**
     * 联系人状态 EContactStatus
     */
    public final int mStatus;

    /**
     * 通知是否新的联系人
     */
    public final boolean mNewContact;

    /**
     * 数据库是否新的联系人
     */
    public final boolean mDbNewContact;

    /**
     * The status is stored as a raw int with no mapping to any enum here, and the two flags are
     * independent: nothing forces them to agree.
     */
    public Contact(long uid, int status, boolean newContact, boolean dbNewContact) {
        this.mUid = uid;
        this.mStatus = status;
        this.mNewContact = newContact;
        this.mDbNewContact = dbNewContact;
    }

    /**
     * Returns the database-side flag, which is separate from the notification-side flag returned
     * by getNewContact.
     */
    public boolean getDbNewContact() {
        return mDbNewContact;
    }

    public boolean getNewContact() {
        return mNewContact;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String toString() {
        return "Contact{" + "mUid=" + mUid + ",mStatus=" + mStatus + ",mNewContact=" + mNewContact + ",mDbNewContact=" + mDbNewContact + "}";
    }
}
