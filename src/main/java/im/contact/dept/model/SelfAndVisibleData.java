/*
 * Holder for three lists handed to the view together: the user's own departments, the visible
 * departments and the visible members. The getters return the held lists themselves, so
 * DeptPresenter clears and refills them in place and the view keeps seeing the same list objects.
 */
package im.contact.dept.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelfAndVisibleData {

    @NotNull
    public final ArrayList<DeptData> selfDept;

    @NotNull
    public final ArrayList<MemberData> visibleMember;


    @NotNull
    public final ArrayList<DeptData> visibleDept;

    public SelfAndVisibleData(@NotNull ArrayList<DeptData> selfDept, @NotNull ArrayList<MemberData> visibleMember,
                              @NotNull ArrayList<DeptData> visibleDept) {
        this.selfDept = selfDept;
        this.visibleMember = visibleMember;
        this.visibleDept = visibleDept;
    }

    @NotNull
    public final ArrayList<DeptData> getSelfDept() {
        return selfDept;
    }

    @NotNull
    public final ArrayList<DeptData> getVisibleDept() {
        return visibleDept;
    }

    @NotNull
    public final ArrayList<MemberData> getVisibleMember() {
        return visibleMember;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelfAndVisibleData)) {
            return false;
        }
        SelfAndVisibleData other = (SelfAndVisibleData) o;
        // Equality is element by element through the lists' equals, which relies on DeptData and
        // MemberData equality.
        return Intrinsics.areEqual(selfDept, other.selfDept)
                && Intrinsics.areEqual(visibleMember, other.visibleMember)
                && Intrinsics.areEqual(visibleDept, other.visibleDept);
    }

    @Override
    public int hashCode() {
        // The hash follows the current list contents, so it changes on every rebuild; an instance
        // stored as a hash key before a rebuild is not found after it.
        int result = selfDept != null ? selfDept.hashCode() : 0;
        result = result * 31 + (visibleMember != null ? visibleMember.hashCode() : 0);
        return result * 31 + (visibleDept != null ? visibleDept.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "SelfAndVisibleData(selfDept=" + selfDept + ", visibleMember=" + visibleMember
                + ", visibleDept=" + visibleDept + ")";
    }
}
