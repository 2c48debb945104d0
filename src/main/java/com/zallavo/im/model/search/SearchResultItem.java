/*
 * A base class for matched search rows: it stores the search key, fixes the item type to
 * SEARCH_ITEM, and leaves name, scope and summary to subclasses. Subclasses can pass their text
 * through highlight to mark the matches in highlightColor.
 */
package com.zallavo.im.model.search;

import com.quaralia.ccim.R;

import app.calendar.search.model.SearchScope;
import app.helper.TextHelper;
import app.common.AppGlobals;

public abstract class SearchResultItem extends BaseSearchItem {

    public String key;
    /**
     * The color is read from app resources each time an instance is created, so
     * AppGlobals.appContext must be set before any result is built.
     */
    public int highlightColor = AppGlobals.appContext.getResources().getColor(R.color.btn_blue);

    public SearchResultItem(String key) {
        super(BaseSearchItem.SEARCH_ITEM);
        this.key = key;
    }

    public static CharSequence highlight(String content, String keyword, int color) {
        return TextHelper.highlightMatches(content, keyword, color);
    }

    abstract public CharSequence getName();

    @Override
    public long getNodeID() {
        return 0;
    }

    abstract public SearchScope getType();

    abstract public CharSequence getSummary();

    /**
     * The default time is empty, and subclasses such as ConversionResult override it with a
     * formatted time.
     */
    public String getTime() {
        return "";
    }

    public String getKey() {
        return key;
    }

    public SearchResultItem setKey(String key) {
        this.key = key;
        return this;
    }
}
