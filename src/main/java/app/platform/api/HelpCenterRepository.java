/*
 * Builds help-center requests against the help url: a paged notice list and a mark-as-visited
 * call. Both methods get a HelpCenterService proxy from ApiRequests and return null when none is
 * available. Both also add the business rest url from the shared commonInfoProvider under
 * getuserurl before posting the JSON string as params.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HelpCenterRepository {

    @NotNull
    public static final HelpCenterRepository INSTANCE = new HelpCenterRepository();

    /**
     * Resolved once from ServiceLocator when the class initializes and shared by both methods,
     * each of which reads its business rest url on every request.
     */
    @NotNull
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    @Nullable
    public final Observable<BaseData<JsonObject>> getHelpNoticeList(int pageIndex, int pageSize, int unread) {
        HelpCenterService helpCenterService = (HelpCenterService) ApiRequests.getLocal(
                ServerConfig.INSTANCE.getHelpUrl(),
                HelpCenterService.class
        );
        if (helpCenterService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentpageindex", pageIndex);
        jsonObject.addProperty("currentpagesize", pageSize);
        jsonObject.addProperty("unread", unread);
        jsonObject.addProperty("getuserurl", commonInfoProvider.getBusinessRestUrl());
        return helpCenterService.getHelpNoticeList(jsonObject.toString());
    }

    @Nullable
    public final Observable<BaseData<JsonObject>> markHelpVisited(@NotNull JsonArray guids, @NotNull String visitType, int categoryType) {
        Intrinsics.checkNotNullParameter(guids, "guids");
        Intrinsics.checkNotNullParameter(visitType, "visitType");
        HelpCenterService helpCenterService = (HelpCenterService) ApiRequests.getLocal(
                ServerConfig.INSTANCE.getHelpUrl(),
                HelpCenterService.class
        );
        if (helpCenterService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // The guids array is added as a nested JSON array, not a string, so it appears as a list
        // inside the params JSON.
        jsonObject.add("guids", guids);
        jsonObject.addProperty("visittype", visitType);
        jsonObject.addProperty("categorytype", categoryType);
        jsonObject.addProperty("getuserurl", commonInfoProvider.getBusinessRestUrl());
        return helpCenterService.markHelpVisited(jsonObject.toString());
    }
}
