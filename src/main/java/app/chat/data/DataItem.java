/*
 * Mutable tree-row model that holds item, parent, group and cid ids, a data type and item type,
 * display strings and several state flags, and exposes them through the TreeItem accessors. Name
 * and member count start as empty strings and their setters reject null, so getName and
 * getMemberCount return non-null values unless the public fields are written directly. Calling
 * register() files the item in DeptCache under its id. After that, department data bound to
 * DeptCache rewrites its name, parent id and member count.
 */
package app.chat.data;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class DataItem implements TreeItem {

    public long itemId;
    public long groupId;
    public long parentId;
    public long cid;

    public int itemType;
    public int dataType;
    /**
     * -1 means the row has no position yet, matching the TreeItem default for rows without an
     * index.
     */
    public int rowIndex = -1;

    public boolean selected;
    public boolean expanded;
    public boolean hasChildren;
    public boolean locked;
    public boolean disabled;
    public boolean fixed;

    public int flag;

    @NotNull
    public String memberCount = "";
    @NotNull
    public String name = "";

    public final long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getCid() {
        return this.cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getDataType() {
        return this.dataType;
    }

    /**
     * DeptCache files registrations under this value. An item whose id changes after register()
     * stays filed under the old id.
     */
    public long getId() {
        return this.itemId;
    }

    public int getItemType() {
        return this.itemType;
    }


    public long getPid() {
        return this.parentId;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setPid(long parentId) {
        this.parentId = parentId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * A disabled item cannot be picked or unpicked: select-all skips it and it is not counted
     * among the freely chosen users.
     */
    @Override
    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setName(@NotNull String name) {
        // Rejects null by throwing, which keeps getName non-null.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setFullPinyin(@NotNull String fullPinyin) {
        Intrinsics.checkNotNullParameter(fullPinyin, "<set-?>");
    }

    @NotNull
    public String getMemberCount() {
        return this.memberCount;
    }

    public void setMemberCount(@NotNull String memberCount) {
        Intrinsics.checkNotNullParameter(memberCount, "<set-?>");
        this.memberCount = memberCount;
    }

    /**
     * Returns this so it can be chained after a constructor, as in new DataItem(name, id, type,
     * itemType).register(). Registering the same item twice adds a second weak reference under its
     * id, so each department update then rewrites it twice.
     */
    @NotNull
    public final DataItem register() {
        DeptCache.INSTANCE.addItem(this);
        return this;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    /**
     * groupId and cid stay 0 with this constructor.
     */
    public DataItem(@NotNull String name, long id, int dataType, int itemType) {
        Intrinsics.checkNotNullParameter(name, "name");


        setName(name);
        setItemId(id);
        setDataType(dataType);
        this.itemType = itemType;
    }

    /**
     * Same fields as the first constructor plus cid, but the argument order differs: id comes
     * first and name third.
     */
    public DataItem(long id, long cid, @NotNull String name, int dataType, int itemType) {
        Intrinsics.checkNotNullParameter(name, "name");


        setItemId(id);
        setCid(cid);
        setName(name);
        setDataType(dataType);
        this.itemType = itemType;
    }

    /**
     * Sets groupId on top of the first constructor's fields; cid stays 0.
     */
    public DataItem(@NotNull String name, long id, long groupId, int dataType, int itemType) {
        Intrinsics.checkNotNullParameter(name, "name");


        setName(name);
        setItemId(id);
        setDataType(dataType);
        this.itemType = itemType;
        this.groupId = groupId;
    }

    /**
     * Leaves name empty and id and dataType at 0; FlaggedDataItem builds on this constructor.
     */
    public DataItem(int itemType) {
        super();
        this.itemType = itemType;
    }
}
