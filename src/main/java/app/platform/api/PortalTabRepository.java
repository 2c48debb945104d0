/*
 * Requests the data of one portal tab by posting a portal guid and tab guid through
 * MergeStartAppService on the base url. It returns null when no service proxy is available.
 */
package app.platform.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PortalTabRepository {

    @NotNull
    public static final PortalTabRepository INSTANCE = new PortalTabRepository();

    @Nullable
    public final Observable<BaseData<JsonObject>> getPortalTab(@NotNull String portalGuid, @NotNull String tabGuid) {
        Intrinsics.checkNotNullParameter(portalGuid, "portalGuid");
        Intrinsics.checkNotNullParameter(tabGuid, "tabGuid");
        MergeStartAppService mergeStartAppService = (MergeStartAppService) ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), MergeStartAppService.class);
        if (mergeStartAppService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // An empty portalGuid leaves the portalguid key out entirely, so only tabguid is sent; for
        // example ("", "t1") posts {"tabguid":"t1"}.
        if (!TextUtils.isEmpty(portalGuid)) {
            jsonObject.addProperty("portalguid", portalGuid);
        }
        // tabguid is always added, even when it is an empty string.
        jsonObject.addProperty("tabguid", tabGuid);
        return mergeStartAppService.getMergeStartAppInfo(jsonObject.toString());
    }
}
