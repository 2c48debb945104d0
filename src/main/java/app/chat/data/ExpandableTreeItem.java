/*
 * Tree row built on the adapter library's expandable item that carries a name, an id, a cid, a
 * parent id and an item type. Most other TreeItem state is fixed: it always reports data type 1,
 * level 0, locked, unselected and collapsed.
 */
package app.chat.data;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;

import org.jetbrains.annotations.NotNull;

public class ExpandableTreeItem extends AbstractExpandableItem implements TreeItem {

    public String name;
    public long cid;
    public long itemId;
    public long parentId;
    /**
     * No setter exists here, so it stays -1 unless the public field is written.
     */
    public int rowIndex = -1;
    public int itemType;

    @Override
    public int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    public long getCid() {
        return this.cid;
    }

    @Override
    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getId() {
        return this.itemId;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public String getName() {
        return this.name;
    }


    public long getPid() {
        return this.parentId;
    }

    public void setPid(long parentId) {
        this.parentId = parentId;
    }

    public ExpandableTreeItem(String name, long id, int itemType) {
        super();
        this.name = name;
        this.itemId = id;
        this.itemType = itemType;
    }


    /**
     * Selection is not stored, so isSelected keeps returning false after this call.
     */
    public void setSelected(boolean selected) {

    }

    public boolean isSelected() {
        return false;
    }


    public int getDataType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public boolean hasChildren() {
        return false;
    }

    /**
     * Expansion is not stored either, so isExpanded always returns false.
     */
    public void setExpanded(boolean expanded) {

    }

    /**
     * Always locked, whereas TreeItemWrapper always reports unlocked.
     */
    public boolean isLocked() {
        return true;
    }

    public boolean isExpanded() {
        return false;
    }

    public int getFlag() {
        return 0;
    }

    /**
     * Ignored by setFixed, so isFixed stays false.
     */
    public boolean isFixed() {
        return false;
    }

    public void setFixed(boolean fixed) {

    }


    @NotNull
    public String getMemberCount() {
        // Constant empty string, so callers get a non-null member count.
        return "";
    }
}
