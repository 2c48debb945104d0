/*
 * Result row wrapping one AppSearchHit. Its name comes from the app name and its id from the app
 * id. Its row kind comes from searchItemType, which starts as APP and can be changed with
 * setSearchItemType.
 */
package com.zallavo.im.ui.search.model;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

public final class SearchAppNode extends BaseSearchNode {
    @NotNull
    public final AppSearchHit hit;
    public int searchItemType = BaseSearchNode.APP;

    public SearchAppNode(@NotNull String keyword, @NotNull AppSearchHit hit, int count) {
        // The single count argument fills both count and total.
        super(hit.getAppName(), keyword, count, count);
        this.hit = hit;
    }

    @NotNull
    public final AppSearchHit getHit() {
        return hit;
    }

    @Override
    public long getCid() {
        String str = "Not yet implemented";
        throw new NotImplementedError("An operation is not implemented: " + str);
    }

    @Override
    public long getId() {
        return hit.getAppId();
    }

    /**
     * The id always comes from the hit, so setId and setCid store nothing.
     */
    @Override
    public void setId(long id) {
    }

    @Override
    public void setCid(long cid) {
    }

    @Override
    public int getItemType() {
        return searchItemType;
    }

    public final int getSearchItemType() {
        return searchItemType;
    }

    public final void setSearchItemType(int searchItemType) {
        this.searchItemType = searchItemType;
    }
}
