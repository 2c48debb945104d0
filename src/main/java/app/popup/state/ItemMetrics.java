/*
 * Plain holder for an item's position and size values; only end and width have setters, so the
 * other fields are written directly.
 */
package app.popup.state;

public class ItemMetrics {
    public int offset;
    public int span;
    public int count;
    public int start;
    public int end;

    public int getOffset() {
        return offset;
    }


    public int getSpan() {
        return span;
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int i) {
        end = i;
    }

    /** The width of an item's indicator, in dp. */
    public int width;

    public void setWidth(int width) {
        this.width = width;
    }
}
