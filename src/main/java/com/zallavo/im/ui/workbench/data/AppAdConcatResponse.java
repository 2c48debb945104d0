/*
 * Pairs the apps response with the ads response so both can be checked, stored and restored as one
 * unit. isSucceed reports success only when both halves are present and each reports success.
 * toJson writes the pair through the shared GSON serializer, and parseJson reads it back,
 * returning null rather than throwing when the text can't be parsed.
 */
package com.zallavo.im.ui.workbench.data;

import com.qihoo.miniapp.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppAdConcatResponse {
    public static final Companion Companion = new Companion();

    @Nullable
    public AppListResponse appsRes;

    @Nullable
    public WorkbenchAdResponse adsRes;

    @Nullable
    public final AppListResponse getAppsRes() {
        return appsRes;
    }

    public final void setAppsRes(@Nullable AppListResponse appsRes) {
        this.appsRes = appsRes;
    }

    @Nullable
    public final WorkbenchAdResponse getAdsRes() {
        return adsRes;
    }

    public final void setAdsRes(@Nullable WorkbenchAdResponse adsRes) {
        this.adsRes = adsRes;
    }

    public final boolean isSucceed() {
        // The null checks come first so the short-circuit never calls isSucceed on a missing half;
        // one null or failed half makes the whole pair fail.
        return this.appsRes !=null && this.appsRes.isSucceed() && this.adsRes != null && this.adsRes.isSucceed();
    }


    @NotNull
    public final String toJson() {
        String json = GsonUtil.GSON.toJson(this);
        // Asserts that the serializer returned a non-null string, so the @NotNull return holds.
        Intrinsics.checkNotNullExpressionValue(json, "GsonUtil.GSON.toJson(this)");
        return json;
    }


    /** The companion's parseJson, callable as AppAdConcatResponse.parseJson from Kotlin. */
    @Nullable
    public static AppAdConcatResponse parseJson(@NotNull String json) {
        return Companion.parseJson(json);
    }

    public static final class Companion {
        @Nullable
        public final AppAdConcatResponse parseJson(@NotNull String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            // Any parse exception is swallowed and mapped to null, so callers must treat a null
            // result as "nothing usable" and not assume a partly filled object.
            try {
                return GsonUtil.GSON.fromJson(json, AppAdConcatResponse.class);
            } catch (Exception e) {
                return null;
            }
        }

        public Companion() {
        }

    }


}
