/*
 * A final list row, reported as item type 11, that carries a single url marked not null in both
 * its constructor and its setter.
 */
package com.zallavo.im.model.zenravik.actionitem;

import org.jetbrains.annotations.NotNull;

public final class IFrameAction extends UIBaseActionItem {

    @NotNull
    public String url;

    @Override
    public int getItemType() {
        return 11;
    }

    public IFrameAction(@NotNull String url) {
        super();
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }
}
