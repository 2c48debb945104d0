/*
 * Per-user status entry keyed by uid, with a busy flag stored as a numeric status and a footer
 * marker.
 */
package com.zallavo.im.model.chatmessage;

public class StatusUser {
    public long uid;
    public long status;
    public boolean isFooter;

    public StatusUser(long uid) {
        this.uid = uid;
    }

    public StatusUser(long uid, boolean isBusy){
        this.uid = uid;
        this.setIsBusy(isBusy);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status){
        this.status = status;
    }
    /**
     * Only status 1 counts as busy; setIsBusy writes 1 or 0, but setStatus accepts any value.
     */
    public boolean isBusy() {
        return status == 1;
    }

    public void setIsBusy(boolean isBusy) {
        if (isBusy){
            this.status = 1;
        }else{
            this.status = 0;
        }

    }

    public boolean isFooter() {
        return this.isFooter;
    }

    public void setFooter(boolean footer) {
        this.isFooter = footer;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use uid alone, so entries with the same uid but a different status or
        // footer flag are equal and collapse into one in sets.
        if (this == o) return true;
        if (o == null || StatusUser.class != o.getClass()) return false;
        StatusUser that = (StatusUser) o;
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same result as Long.hashCode(uid); e.g.
        // uid 5 hashes to 5.
        return (int) (uid ^ (uid >>> 32));
    }
}
