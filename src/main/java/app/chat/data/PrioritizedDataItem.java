/*
 * DataItem with ordering extras: a priority starting at -1, a pinned flag and a sort index
 * starting at 0. Only the four-argument DataItem constructor is offered, so groupId and cid stay
 * 0.
 */
package app.chat.data;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrioritizedDataItem extends DataItem {

    public int priority = -1;
    public boolean pinned;
    public int sortIndex;

    public final void setExtraText(@Nullable String extraText) {
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final int getSortIndex() {
        return this.sortIndex;
    }

    public final void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public PrioritizedDataItem(@NotNull String name, long id, int dataType, int itemType) {
        super(name, id, dataType, itemType);
        // super() has already checked name the same way, so a null name fails inside DataItem
        // before this line runs.
        Intrinsics.checkNotNullParameter(name, "name");
    }
}
