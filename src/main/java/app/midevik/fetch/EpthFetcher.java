package app.midevik.fetch;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the platform for an applet's details: the package detail (download url, md5, version) that
 * decides an update, and the app-centre detail that the about dialog shows. The last package
 * detail of each applet is kept, so that an offline start can reuse it.
 */
public final class EpthFetcher {

    public interface Api {
        @FormUrlEncoded
        @POST("mp/getmpdetail")
        Observable<BaseData<Epth5DetailBean>> getMpDetail(@Field("params") String params);

        @FormUrlEncoded
        @POST("appcenter/getapplicationdetail")
        Observable<BaseData<JsonObject>> getApplicationDetail(@Field("params") String params);
    }

    /** appid (debug applets apart) to the last package detail the server gave. */
    private static final Map<String, BaseData<IEpth5DetailBean>> LAST_DETAILS = new ConcurrentHashMap<>();

    private EpthFetcher() {
    }

    @Nullable
    private static Api api() {
        return ApiRequests.get(ServerConfig.INSTANCE.getBaseUrl(), Api.class);
    }

    private static String key(Epth5UriBean uri) {
        return (uri.isDebug() ? "debug:" : "") + uri.getAppid();
    }

    /** The package detail of the applet, asked of the server now; null without a client. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Observable<BaseData<IEpth5DetailBean>> fetchLatest(Epth5UriBean uri) {
        Api api = api();
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", uri.getAppid());
        final String key = key(uri);
        return api.getMpDetail(params.toString()).map(data -> {
            BaseData<IEpth5DetailBean> detail = (BaseData) data;
            if (detail.getStatus() != null && detail.getCustom() != null) {
                int code = detail.getStatus().getCode();
                if (code == 1 || code == 200) {
                    LAST_DETAILS.put(key, detail);
                }
            }
            return detail;
        });
    }

    /** The package detail the server gave last in this run, else the server's answer now. */
    @Nullable
    public static Observable<BaseData<IEpth5DetailBean>> fetchCached(Epth5UriBean uri) {
        BaseData<IEpth5DetailBean> last = LAST_DETAILS.get(key(uri));
        if (last != null) {
            return Observable.just(last);
        }
        return fetchLatest(uri);
    }

    /** The app-centre detail of the applet (name, description, version, whether it is added). */
    @Nullable
    public static Observable<BaseData<JsonObject>> getAppDetail(String appguid) {
        // signed, as the app centre's own calls are: whether the applet is added is the user's
        Api api = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), Api.class);
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("applicationguid", appguid);
        return api.getApplicationDetail(params.toString());
    }
}
