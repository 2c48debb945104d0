/*
 * Immutable value copying four fields of a visible department member, with equals and hashCode
 * over all four, so identical members compare equal and hash alike.
 */
package im.contact.dept.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MemberData {

    public final long uid;
    public final long cid;
    public final int did;
    public final int posId;

    public MemberData(long uid, long cid, int did, int posId) {
        this.uid = uid;
        this.cid = cid;
        this.did = did;
        this.posId = posId;
    }

    public final long getUid() {
        return uid;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MemberData)) {
            return false;
        }
        MemberData other = (MemberData) o;
        return uid == other.uid && cid == other.cid && did == other.did && posId == other.posId;
    }

    @Override
    public int hashCode() {
        // Longs are folded by xoring their high and low halves: uid=1 gives 1, and cid=0 then
        // gives 1*31+0=31 before did and posId are mixed in.
        int result = (int) (uid ^ (uid >>> 32));
        result = result * 31 + (int) (cid ^ (cid >>> 32));
        result = result * 31 + did;
        return result * 31 + posId;
    }

    @Override
    @NotNull
    public String toString() {
        return "MemberData(uid=" + uid + ", cid=" + cid + ", did=" + did + ", posId=" + posId + ")";
    }
}
