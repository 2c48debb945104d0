/*
 * Holds the home menu configuration as mapped by Gson: the "menu_personal" flag string and the
 * "list" of HomeMenuEntity items. isPersonalization is true only when the flag is exactly "1".
 */
package com.zallavo.im.ui.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class HomeMenuConfig {
    @SerializedName("menu_personal")
    @Nullable
    public String menuPersonalization = "";

    /**
     * Stays null until it is set or deserialized, because no default list is created.
     */
    @SerializedName("list")
    @Nullable
    public List<HomeMenuEntity> menus;

    @Nullable
    public final String getMenuPersonalization() {
        return this.menuPersonalization;
    }

    @Nullable
    public final List<HomeMenuEntity> getMenus() {
        return this.menus;
    }

    public final boolean isPersonalization() {
        return Intrinsics.areEqual(this.menuPersonalization, "1");
    }

    public final void setMenuPersonalization(@Nullable String menuPersonalization) {
        this.menuPersonalization = menuPersonalization;
    }

    public final void setMenus(@Nullable List<HomeMenuEntity> menus) {
        this.menus = menus;
    }
}
