/*
 * Answers questions about a bundled JSON snapshot: each has* check guards the matching get*, which
 * returns that section or null when it is absent. The snapshot comes from cacheJsonLazy, which
 * runs CacheJsonLoader once, on first access, and getCacheJson is the single path to it. Every
 * check first requires the static cacheLoaded flag, so while that flag is false all getters return
 * null without starting the asset read.
 */
package app.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppCacheJson {

    @NotNull
    public static final AppCacheJson instance = new AppCacheJson();

    @NotNull
    public static final Lazy cacheJsonLazy = LazyKt.lazy(CacheJsonLoader.instance);
    /**
     * Gate for every has* check; because && short-circuits, the lazy load does not start while
     * this is false.
     */
    public static boolean cacheLoaded;

    public final boolean hasTabList() {
        // True only for a non-null, non-empty JSON array under "tablist". An empty array counts as
        // absent, so getTabList returns null for it.
        return cacheLoaded && getCacheJson().has("tablist") && !getCacheJson().get("tablist").isJsonNull() && getCacheJson().get("tablist").isJsonArray() && getCacheJson().get("tablist").getAsJsonArray().size() > 0;
    }

    public final boolean hasPortal() {
        return cacheLoaded && getCacheJson().has("getportal") && getCacheJson().get("getportal").isJsonObject() && getCacheJson().get("getportal").getAsJsonObject().get("portal").isJsonArray() && getCacheJson().get("getportal").getAsJsonObject().get("portal").getAsJsonArray().size() > 0;
    }

    public final boolean hasCardList() {
        // The section key is spelled "getcardbyprotalguid" and must match the asset exactly. The
        // check expects that key to hold an object containing a non-empty "cardlist" array.
        return cacheLoaded && getCacheJson().has("getcardbyprotalguid") && getCacheJson().get("getcardbyprotalguid").isJsonObject() && getCacheJson().get("getcardbyprotalguid").getAsJsonObject().get("cardlist").isJsonArray() && getCacheJson().get("getcardbyprotalguid").getAsJsonObject().get("cardlist").getAsJsonArray().size() > 0;
    }

    public final boolean hasAppStartParams() {
        // Only requires a non-null value; getAsJsonObject in getAppStartParams relies on that
        // value being an object.
        return cacheLoaded && getCacheJson().has("appstartparams") && !getCacheJson().get("appstartparams").isJsonNull();
    }

    public final JsonObject getCacheJson() {
        Object value = cacheJsonLazy.getValue();
        // Kotlin's lazy never yields null here, since CacheJsonLoader always returns an object; at
        // worst the object is empty.
        Intrinsics.checkNotNullExpressionValue(value, "<get-cacheJson>(...)");
        return (JsonObject) value;
    }

    @Nullable
    public final JsonObject getAppStartParams() {
        if (!hasAppStartParams()) {
            return null;
        }
        return getCacheJson().get("appstartparams").getAsJsonObject();
    }

    @Nullable
    public final JsonArray getTabList() {
        if (!hasTabList()) {
            return null;
        }
        return getCacheJson().get("tablist").getAsJsonArray();
    }

    @Nullable
    public final JsonArray getPortal() {
        return hasPortal() ? getCacheJson().get("getportal").getAsJsonObject().get("portal").getAsJsonArray() : null;
    }

    @Nullable
    public final JsonArray getCardList() {
        if (!hasCardList()) {
            return null;
        }
        return getCacheJson().get("getcardbyprotalguid").getAsJsonObject().get("cardlist").getAsJsonArray();
    }
}
