package app.chat.data;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import org.jetbrains.annotations.NotNull;

/**
 * A row in a selectable tree. getPid links it to its parent by id, and getMemberCount must not
 * return null.
 */
public interface TreeItem extends MultiItemEntity, Identifiable {

    /**
     * Position of the row in its list; -1 for a row that has none, such as a section header.
     */
    default int getRowIndex() {
        return -1;
    }

    /**
     * A disabled row cannot be picked or unpicked; rows are enabled unless they say otherwise.
     */
    default boolean isDisabled() {
        return false;
    }

    void setSelected(boolean selected);

    boolean isSelected();

    long getPid();

    boolean hasChildren();

    void setExpanded(boolean expanded);

    boolean isLocked();

    boolean isExpanded();

    @NotNull
    String getMemberCount();

    void setPid(long pid);

    /**
     * Display flag of the row; 0 when none is set.
     */
    int getFlag();

    /**
     * A fixed row is shown dimmed in the chosen list and cannot be removed from it.
     */
    boolean isFixed();

    void setFixed(boolean fixed);
}
