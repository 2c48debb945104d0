/*
 * Describes one configured home menu item as read by Gson. String fields hold the key, icon id,
 * target, refresh flag, query params and fixed-order flag, and a nested Language holds per-locale
 * titles. The flags are strings, and isOutOpen and isUp are true only when target or fix_order is
 * exactly "1". Equality and the hash code use only the key, so two entries with the same key count
 * as duplicates in sets and list lookups, whatever their other fields hold.
 */
package com.zallavo.im.ui.home.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeMenuEntity {
    @Nullable
    public Language language;
    @NotNull
    public String key = "";
    /**
     * HomeMenuAction.getIconUrl removes any "fid_" from this value to build a file URL, and
     * HomeMenuAction.getIconDrawable blanks it for some keys.
     */
    @Nullable
    public String icon = "";
    @Nullable
    public String target = "";
    @Nullable
    public String refresh = "";
    /**
     * HomeMenuAction.getTargetUrl appends this to the target URL as a query string, after "?" or
     * "&".
     */
    @Nullable
    public String params = "";
    /**
     * Read from JSON as "fix_order"; every other field maps under its own name.
     */
    @SerializedName("fix_order")
    @Nullable
    public String fixOrder = "";

    @Nullable
    public final String getFixOrder() {
        return this.fixOrder;
    }

    @Nullable
    public final String getIcon() {
        return this.icon;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    @Nullable
    public final Language getLanguage() {
        return this.language;
    }

    @Nullable
    public final String getParams() {
        return this.params;
    }

    @Nullable
    public final String getRefresh() {
        return this.refresh;
    }

    @Nullable
    public final String getTarget() {
        return this.target;
    }

    public final boolean isOutOpen() {
        return Intrinsics.areEqual("1", this.target);
    }

    public final boolean isUp() {
        return Intrinsics.areEqual("1", this.fixOrder);
    }

    public final void setFixOrder(@Nullable String fixOrder) {
        this.fixOrder = fixOrder;
    }

    public final void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public final void setKey(@NotNull String key) {
        this.key = key;
    }

    public final void setLanguage(@Nullable Language language) {
        this.language = language;
    }

    public final void setParams(@Nullable String params) {
        this.params = params;
    }

    public final void setRefresh(@Nullable String refresh) {
        this.refresh = refresh;
    }

    public final void setTarget(@Nullable String target) {
        this.target = target;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder().append("HomeMenuEntity{key=").append(this.key).append(", language=");
        Language language = this.language;
        return builder.append(language != null ? language.toString() : null).append(", icon=").append(this.icon).append(", target=").append(this.target).append(", refresh=").append(this.refresh).append(", params=").append(this.params).append(", fixOrder=").append(this.fixOrder).toString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Other fields are ignored, which keeps equals consistent with the key-based hashCode
        // below.
        return (obj instanceof HomeMenuEntity) && Intrinsics.areEqual(this.key, ((HomeMenuEntity) obj).key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    /**
     * Titles per locale, each defaulting to an empty string. HomeMenuAction.getTitle picks one and
     * falls back to zh_CN when en or zh_TW is blank.
     */
    public static final class Language {
        @NotNull
        public String en = "";
        @NotNull
        public String zh_CN = "";
        @NotNull
        public String zh_TW = "";

        @NotNull
        public final String getEn() {
            return this.en;
        }

        @NotNull
        public final String getZh_CN() {
            return this.zh_CN;
        }

        @NotNull
        public final String getZh_TW() {
            return this.zh_TW;
        }

        public final void setEn(@NotNull String en) {
            this.en = en;
        }

        public final void setZh_CN(@NotNull String zhCN) {
            this.zh_CN = zhCN;
        }

        public final void setZh_TW(@NotNull String zhTW) {
            this.zh_TW = zhTW;
        }

        @Override
        @NotNull
        public String toString() {
            return "Language{zh_CN=" + this.zh_CN + ", zh_TW=" + this.zh_TW + ", en=" + this.en + '}';
        }
    }
}
