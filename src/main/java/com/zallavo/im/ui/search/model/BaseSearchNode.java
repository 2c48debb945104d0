/*
 * Abstract row model for search results. Each node holds a display name, the keyword it matched, a
 * count and a total, highlight data, an avatar and selection flags, and each subclass picks its
 * row kind by returning one of the int constants from getItemType. The name is kept registered as
 * an IndexItem so getHighlightName can test it against the keyword and mark the matched part.
 * Subclasses supply the cid accessors that Identifiable requires.
 */
package com.zallavo.im.ui.search.model;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import app.index.model.IndexItem;
import app.match.engine.IndexMatcher;
import app.index.util.IndexUtil;
import app.core.im.ui.search.util.SearchUtil;
import app.chat.data.Identifiable;

import org.jetbrains.annotations.NotNull;

/**
 * <p>File: Base entity model for expandable adapter</p>
 */
public abstract class BaseSearchNode implements MultiItemEntity, Identifiable {
    /**
     * Item-type codes returned by getItemType. LabelEntity headers use LABEL, HasMoreEntity uses
     * MORE, and result nodes use the others.
     */
    public static final int LABEL = 0;
    public static final int MORE = 1;
    public static final int USER = 2;
    public static final int USER_CROSS_CLOUD = 3;
    public static final int MESSAGE = 4;
    public static final int GROUP = 5;
    public static final int AGGS = 6;
    public static final int SCHEDULE = 7;
    public static final int APP = 8;
    public static final int APP_MSG = 9;
    public static final int APPLY_GROUP = 10;
    public static final int APP_GZH = 11;
    public static final Companion Companion = new Companion();
    @NotNull
    public String name;

    /**
     * Overall number of hits for the search. ChoosableLoadMoreFragment compares the last node's
     * total with how many it has loaded to decide whether to fetch another page.
     */
    public int total;
    /**
     * Starts as an empty JsonObject; SearchApplyGroupNode replaces it from its constructor
     * argument.
     */
    public JsonObject highlight;
    public String avatar;
    public boolean isSelected;
    /**
     * True by default, so a node can be selected in multi-choice mode unless setCanSelected(false)
     * is called.
     */
    public boolean isCanSelected;

    public int count;
    public boolean isLastOne;
    public long id;

    /**
     * Fixed at construction; highlighting always tests the name against this keyword, not against
     * a later query.
     */
    @NotNull
    public final String keyword;
    public IndexItem unit;

    /**
     * Arguments come in the order name, keyword, count, total; subclasses feed their own values
     * into these slots.
     */
    public BaseSearchNode(@NotNull String name, @NotNull String keyword, int count, int total) {
        this.name = name;
        this.keyword = keyword;
        highlight = new JsonObject();
        avatar = "";
        isCanSelected = true;
        this.count = count;
        this.total = total;
        // unit is built from the name given here and registered. setName rebuilds and registers
        // unit from the new name.
        unit = new IndexItem(this.name);
        IndexUtil.register(unit);
    }

    @Override
    public int getDataType() {
        // Default -1; HasMoreEntity returns 0 and SearchApplyGroupNode returns 5.
        return -1;
    }

    public void setDataType(int type) {
        // the data type is fixed by getDataType(), nothing to store
    }

    @Override
    @NotNull
    public final String getName() {
        return name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
        unit = new IndexItem(this.name);
        IndexUtil.register(unit);
    }

    @NotNull
    public final CharSequence getHighlightName() {
        // When the matcher accepts unit, the part it records as matched is highlighted inside
        // name; otherwise the plain name comes back with no marks.
        if (IndexMatcher.matches(unit, keyword)) {
            String match = unit.getMatchKeyword().toString();
            CharSequence chs = SearchUtil.highlightKey(name, match);
            return chs;
        }
        return name;
    }

    @Override
    public long getId() {
        // SearchApplyGroupNode, SearchAppNode, HasMoreEntity and SearchAggsNode override this, so
        // the field is read only by other subclasses.
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public abstract long getCid();

    @Override
    public abstract void setCid(long cid);

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final JsonObject getHighlight() {
        return highlight;
    }

    public final void setHighlight(JsonObject highlight) {
        this.highlight = highlight;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(@NotNull String avatar) {
        this.avatar = avatar;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

    public final boolean isCanSelected() {
        return isCanSelected;
    }

    public final void setCanSelected(boolean canSelected) {
        isCanSelected = canSelected;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final boolean isLastOne() {
        return isLastOne;
    }

    public final void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }

    @NotNull
    @Override
    public String toString() {
        return "BaseSearchNode{" + "highlight=" + highlight + ", avatar='" + avatar + '\'' + ", name='" + name + '\'' + ", total=" + total + ", count=" + count + ", isLastOne=" + isLastOne + '}';
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
