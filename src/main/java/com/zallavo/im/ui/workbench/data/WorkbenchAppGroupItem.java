/*
 * Represents one app placed in a workbench group, using the same appId, name, logoUrl,
 * logoMediaId, needAwake and homeUrl field names as the catalogue entry, plus two boolean flags.
 * Identity rests on appId alone: hashCode and equals both read only that field, so collections
 * treat two items with the same appId as the same app whatever their name, logo or flags.
 */
package com.zallavo.im.ui.workbench.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class WorkbenchAppGroupItem{

    @NotNull
    public String appId;
    @NotNull
    public String name;
    @NotNull
    public String logoUrl;
    @NotNull
    public String logoMediaId;
    @NotNull
    public String needAwake;
    @NotNull
    public String homeUrl;

    /**
     * Plain booleans that default to false; they are not part of equality.
     */
    public boolean isAdd;
    public boolean isCommonApp;

    public final boolean isAdd() {
        return isAdd;
    }

    public final void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public final boolean isCommonApp() {
        return isCommonApp;
    }

    public final void setCommonApp(boolean isCommonApp) {
        this.isCommonApp = isCommonApp;
    }

    @NotNull
    public final String getAppId() {
        return appId;
    }

    @NotNull
    public final String getHomeUrl() {
        return homeUrl;
    }

    @NotNull
    public final String getLogoMediaId() {
        return logoMediaId;
    }

    @NotNull
    public final String getLogoUrl() {
        return logoUrl;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @NotNull
    public final String getNeedAwake() {
        return needAwake;
    }

    public final void setAppId(@NotNull String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }

    public final void setHomeUrl(@NotNull String homeUrl) {
        Intrinsics.checkNotNullParameter(homeUrl, "<set-?>");
        this.homeUrl = homeUrl;
    }

    public final void setLogoMediaId(@NotNull String logoMediaId) {
        Intrinsics.checkNotNullParameter(logoMediaId, "<set-?>");
        this.logoMediaId = logoMediaId;
    }

    public final void setLogoUrl(@NotNull String logoUrl) {
        Intrinsics.checkNotNullParameter(logoUrl, "<set-?>");
        this.logoUrl = logoUrl;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setNeedAwake(@NotNull String needAwake) {
        Intrinsics.checkNotNullParameter(needAwake, "<set-?>");
        this.needAwake = needAwake;
    }

    /**
     * appId starts empty so hashCode works on a fresh item. setAppId rejects null, but the public
     * field can still be assigned directly, so keep it non-null or hashCode will throw.
     */
    public WorkbenchAppGroupItem() {
        this.appId = "";
        this.name = "";
        this.logoUrl = "";
        this.logoMediaId = "";
        this.needAwake = "";
        this.homeUrl = "";
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, which also uses appId only. Changing appId on an item
        // already stored in a HashSet or used as a HashMap key leaves it under its old hash, so
        // remove it before calling setAppId and add it back afterwards.
        return this.appId.hashCode();
    }

    // Items are considered equal when they refer to the same app id
    @Override
    public boolean equals(@Nullable Object other) {
        // Example: items with appId "x" named "A" and "B" compare equal, so a HashSet keeps only
        // the first one added. Any other argument, including null, falls back to Object.equals,
        // which returns false here.
        return other instanceof WorkbenchAppGroupItem ? Intrinsics.areEqual(((WorkbenchAppGroupItem)other).appId, this.appId) : super.equals(other);
    }

}
