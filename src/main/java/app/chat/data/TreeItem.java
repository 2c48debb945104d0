package app.chat.data;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import org.jetbrains.annotations.NotNull;

/**
 * A row in a selectable tree. getPid links it to its parent by id, and getMemberCount must not
 * return null.
 */
public interface TreeItem extends MultiItemEntity, Identifiable {

    int getRowIndex();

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
}
