/*
 * Stores the "tablist" element of the tab-list response in StartParamsCache, then runs the
 * follow-up it was given.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.auth2.callback.ApiResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** TabList 拉取完成回调，统一包装写入缓存逻辑。 */
public final class TabListCallback extends ApiResultCallback<JsonObject> {
    private final Function1<Boolean, Unit> callback;

    public TabListCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public void onSuccess(@Nullable JsonObject jsonObject) {
        if (jsonObject != null && jsonObject.has("tablist")) {
            // Saved as the element's raw JSON text; a response without the key leaves the cache
            // unchanged.
            StartParamsCache.INSTANCE.saveTabList(jsonObject.get("tablist").toString());
        }
        callback.invoke(true);
    }

    @Override
    public void onFailure(int errorCode, @NotNull String errorMessage, @NotNull JsonObject response) {
        // Failure also passes true, so the follow-up, such as the announcement by
        // SaveTabKeyAction, always runs.
        callback.invoke(true);
    }
}
