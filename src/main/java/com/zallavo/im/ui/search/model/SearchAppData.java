/*
 * Gson result of an app search. total holds the "total" value, and hits is read from the key
 * "hits" by field name. hits starts as an empty list, so getHits returns a list even before any
 * parse.
 */
package com.zallavo.im.ui.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class SearchAppData {
    @SerializedName("total")
    public int total;
    @NotNull
    public ArrayList<AppSearchHit> hits = new ArrayList<>();

    @NotNull
    public final ArrayList<AppSearchHit> getHits() {
        return hits;
    }

    public final void setHits(@NotNull ArrayList<AppSearchHit> hits) {
        this.hits = hits;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
