/*
 * Immutable value holding four department fields, with equals and hashCode over all of them, so
 * two instances built from the same record compare equal and hash alike. DeptPresenter fills it
 * from user department and visible department records.
 */
package im.contact.dept.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeptData {

    public final int did;
    public final int pid;
    public final long cid;
    @NotNull
    public final String name;

    public DeptData(int did, int pid, long cid, @NotNull String name) {
        this.did = did;
        this.pid = pid;
        this.cid = cid;
        this.name = name;
    }

    public final long getCid() {
        return cid;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    public final int getPid() {
        return pid;
    }

    public final int getDid() {
        return did;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeptData)) {
            return false;
        }
        DeptData other = (DeptData) o;
        return did == other.did && pid == other.pid && cid == other.cid && Intrinsics.areEqual(name, other.name);
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with the multiplier 31; for example did=2 and
        // pid=1 give 2*31+1=63 before cid and name are mixed in.
        int result = did * 31 + pid;
        // The long cid is reduced to an int by xoring its high and low 32 bits.
        result = result * 31 + (int) (cid ^ (cid >>> 32));
        return result * 31 + (name != null ? name.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "DeptData(did=" + did + ", pid=" + pid + ", cid=" + cid + ", name=" + name + ")";
    }
}
