/*
 * Delegating TreeItem that shows an existing row under a different item type. Queries go to the
 * wrapped item, except getItemType, which returns the wrapper's own type, and isLocked, which is
 * always false. Selection, expansion, parent id and fixed state set through the wrapper change the
 * wrapped item, so wrapper and original stay in step. The wrapped item is a public field, and a
 * null value makes each delegating call throw NullPointerException.
 */
package app.chat.data;

import org.jetbrains.annotations.NotNull;

public class TreeItemWrapper implements TreeItem {

    public TreeItem wrapped;
    public int itemType;

    public TreeItemWrapper(TreeItem wrapped, int type) {
        this.wrapped = wrapped;
        this.itemType = type;
    }

    /**
     * Uses the same type for the new DataItem's itemType and the wrapper's, so the two agree until
     * the wrapper's field is reassigned.
     */
    public TreeItemWrapper(String name, long id, int dataType, int type) {
        wrapped = new DataItem(name, id, dataType, type);
        this.itemType = type;
    }

    @Override
    public int getRowIndex() {
        return wrapped.getRowIndex();
    }

    @Override
    public void setSelected(boolean selected) {
        wrapped.setSelected(selected);
    }

    public TreeItem getWrapped() {
        return wrapped;
    }


    @Override
    public boolean isSelected() {
        return wrapped.isSelected();
    }

    @Override
    public long getCid() {
        return wrapped.getCid();
    }

    @Override
    public void setCid(long id) {

    }

    @Override
    public int getDataType() {
        return wrapped.getDataType();
    }

    @Override
    public long getId() {
        return wrapped.getId();
    }

    /**
     * Returns the wrapper's type, not the wrapped item's. A DataItem of item type 2 wrapped with
     * type 5 reports 5 here, while getWrapped().getItemType() still returns 2.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    @NotNull
    @Override
    public String getName() {
        return wrapped.getName();
    }

    @Override
    public long getPid() {
        return wrapped.getPid();
    }


    @Override
    public boolean hasChildren() {
        return wrapped.hasChildren();
    }

    @Override
    public void setExpanded(boolean expanded) {
        wrapped.setExpanded(expanded);
    }

    @Override
    public boolean isLocked() {
        // Reported unlocked whatever the wrapped item says.
        return false;
    }

    @Override
    public boolean isExpanded() {
        return wrapped.isExpanded();
    }

    @NotNull
    @Override
    public String getMemberCount() {
        return wrapped.getMemberCount();
    }

    @Override
    public void setPid(long id) {
        wrapped.setPid(id);
    }

    @Override
    public boolean isDisabled() {
        return wrapped.isDisabled();
    }

    @Override
    public int getFlag() {
        return wrapped.getFlag();
    }

    @Override
    public boolean isFixed() {
        return wrapped.isFixed();
    }

    @Override
    public void setFixed(boolean fixed) {
        wrapped.setFixed(fixed);
    }

}
