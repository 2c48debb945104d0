/*
 * Plain settings holder for a panel of items and for a title tab row that uses the same storage.
 * Layout getters and setters just read and write their fields, with no checks or side effects. The
 * title accessors are aliases: titles are the same list as items, the current index is
 * selectedIndex, and setItemMetrics goes through setMetrics, so changing one name changes what the
 * other returns. Title styling fields start with default sizes, colors and bold selection that
 * callers may override.
 */
package app.popup.state;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件配置
 */
public class PanelConfig {

    /**
     * Starts as an empty list so getItems returns non-null until setItems replaces it.
     */
    public  List<String> items = new ArrayList<>();
    public int rows;
    public int columns;
    public boolean expanded;
    /**
     * Not checked against the item count; any int, including -1 or a value past the end, is stored
     * as given.
     */
    public int selectedIndex;
    public int marginTop;
    public int marginBottom;
    public int padding;
    public int spacing;
    /**
     * Null until setMetrics or setItemMetrics is called.
     */
    public ItemMetrics metrics;
    public boolean enabled;

    public ItemMetrics getMetrics() {
        return this.metrics;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getColumns() {
        return this.columns;
    }

    public List<String> getItems() {
        return this.items;
    }

    public int getRows() {
        return this.rows;
    }

    public int getMarginBottom() {
        return this.marginBottom;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setMetrics(ItemMetrics metrics) {
        this.metrics = metrics;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSpacing(int data) {
        this.spacing = data;
    }

    public void setPadding(int data) {
        this.padding = data;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setColumns(int data) {
        this.columns = data;
    }

    public void setItems(List<String> items) {

        // The list itself is stored, not a copy, so later changes by the caller show up here; null
        // is accepted.
        this.items = items;
    }

    public void setRows(int data) {
        this.rows = data;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginTop(int data) {
        this.marginTop = data;
    }

    // A title tab row's settings (TitleTabLayout): the titles are the items, the current index the selected one.
    public int mode;
    public int textSize = 16;
    public int selectTextSize = 20;
    /**
     * ARGB color ints, first for unselected and then for selected titles.
     */
    public int textColor = 0xFF8A8F99;
    public int selectTextColor = 0xFF2E3033;
    /**
     * True by default, so the selected title is drawn bold unless turned off.
     */
    public boolean selectBold = true;
    /** A tab's width in dp; 0 fits the tab to its title. */
    public int tabWidth;

    public List<String> getTitles() {
        // Returns the items list itself, so setItems and setTitles write the same data.
        return items;
    }

    public void setTitles(List<String> titles) {
        setItems(titles);
    }

    /**
     * Reads selectedIndex, so setSelectedIndex and setCurrentIndex change the same value.
     */
    public int getCurrentIndex() {
        return selectedIndex;
    }

    public void setCurrentIndex(int index) {
        setSelectedIndex(index);
    }

    public void setItemMetrics(ItemMetrics metrics) {
        setMetrics(metrics);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setSelectBold(boolean selectBold) {
        this.selectBold = selectBold;
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }
}
