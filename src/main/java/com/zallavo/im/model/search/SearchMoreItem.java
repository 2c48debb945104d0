/*
 * A load-more row in search results that carries the search scope to expand and a text shown as
 * its name. Its node id is 0, and getData returns null.
 */
package com.zallavo.im.model.search;

import app.calendar.search.model.SearchScope;

public class SearchMoreItem extends BaseSearchItem {
    public final SearchScope type;
    public String desc;

    public SearchMoreItem(SearchScope type,String desc) {
        super(BaseSearchItem.LOAD_MORE);
        this.desc = desc;
        this.type = type;
    }

    @Override
    public CharSequence getName() {
        return desc;
    }

    @Override
    public long getNodeID() {
        return 0;
    }

    public SearchScope getSearchType() {
        return type;
    }

    @Override
    public Object getData() {
        return null;
    }

}
