/*
 * A mutable holder for one menu entry: an integer id, a title, a target string, a red-dot flag, a
 * key and an optional url. The public fields and the getters and setters expose the same state
 * with no validation.
 */
package com.zallavo.im.model.home;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  final class HomeMenuItem {
    public int fid;
    @NotNull
    public String title = "";
    /**
     * The target starts as the string "0" rather than empty, so an entry that is never configured
     * still carries that value.
     */
    @NotNull
    public String target = "0";
    public boolean redpoint;
    @NotNull
    public String key = "";
    /**
     * The url is the only text field left null by default, while title and key start empty.
     */
    @Nullable
    public String url;

   

    public final int getFid() {
        return this.fid;
    }

    public final void setFid(int fid) {
        this.fid = fid;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    public final void setKey(@NotNull String key) {
        this.key = key;
    }

    public final boolean getRedpoint() {
        return this.redpoint;
    }

    public final void setRedpoint(boolean redpoint) {
        this.redpoint = redpoint;
    }

    @NotNull
    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(@NotNull String target) {
        this.target = target;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }
}
