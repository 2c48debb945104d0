/*
 * Builds notice requests against the notice url: listing notices page by page and postponing one
 * notice by a number of minutes. Each method gets a NoticeService proxy from ApiRequests and
 * returns null when none is available. It then posts its arguments as a JSON string in the params
 * field.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;
import app.net.config.AppConfigEx;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoticeRepository {

    @NotNull
    public static final NoticeRepository INSTANCE = new NoticeRepository();

    /**
     * Read from AppConfigEx once at class initialization and sent as channelid with every list
     * request, so listing is scoped to that configured channel.
     */
    @NotNull
    public static final String CHANNEL_ID = AppConfigEx.INSTANCE.getString("message-channel-id");

    @Nullable
    public final Observable<BaseData<JsonObject>> getNoticeList(int pageIndex, int pageSize) {
        NoticeService noticeService = (NoticeService) ApiRequests.getLocal(ServerConfig.INSTANCE.getNoticeUrl(), NoticeService.class);
        if (noticeService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentpageindex", pageIndex);
        jsonObject.addProperty("channelid", CHANNEL_ID);
        // The page-size key here is pagesize, unlike the currentpagesize key used by the
        // help-center list.
        jsonObject.addProperty("pagesize", pageSize);
        return noticeService.listAllNotice(jsonObject.toString());
    }

    @Nullable
    public final Observable<BaseData<JsonObject>> postponeNotice(@NotNull String messageGuid, int minutes) {
        Intrinsics.checkNotNullParameter(messageGuid, "messageGuid");
        NoticeService noticeService = (NoticeService) ApiRequests.getLocal(ServerConfig.INSTANCE.getNoticeUrl(), NoticeService.class);
        if (noticeService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("messageguid", messageGuid);
        // The postponement length goes out as delaymin, in minutes as given by the caller.
        jsonObject.addProperty("delaymin", minutes);
        return noticeService.postponeNotice(jsonObject.toString());
    }
}
