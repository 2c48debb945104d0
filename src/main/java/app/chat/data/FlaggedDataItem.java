package app.chat.data;

/**
 * DataItem with four display flags and a header mark, all false until set. Built from an item type alone, so id and
 * name keep DataItem defaults.
 */
public final class FlaggedDataItem extends DataItem {

    public boolean hidden;
    public boolean highlighted;
    public boolean editable;
    public boolean expandable;
    /**
     * Marks the row built as the list's head entry.
     */
    public boolean header;

    public final boolean isHeader() {
        return this.header;
    }

    public final void setHeader(boolean header) {
        this.header = header;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isExpandable() {
        return this.expandable;
    }

    public final void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public FlaggedDataItem(int itemType) {
        super(itemType);

    }
}
