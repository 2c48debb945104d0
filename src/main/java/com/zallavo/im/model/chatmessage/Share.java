/*
 * Holder for a share's path, title and image url, each a non-null string field that starts out
 * unset.
 */
package com.zallavo.im.model.chatmessage;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Share {

    @NotNull
    public String path;
    @NotNull
    public String title;
    @NotNull
    public String imageUrl;

    /**
     * Reading a field that was never set throws an uninitialized-property exception instead of
     * returning null.
     */
    @NotNull
    public final String getPath() {
        String path=this.path;
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("path");
        }
        return path;
    }

    /**
     * Setters reject null, so once set through them a field can only change to another non-null
     * string; the fields are also public and can be assigned directly.
     */
    public final void setPath(@NotNull String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    @NotNull
    public final String getTitle() {
        String title=this.title;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        return title;
    }

    public final void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    @NotNull
    public final String getImageUrl() {
        String imageUrl=this.imageUrl;
        if (imageUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageUrl");
        }
        return imageUrl;
    }

    public final void setImageUrl(@NotNull String imageUrl) {
        Intrinsics.checkNotNullParameter(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }
}
