/*
 * Declares one form-encoded POST, system/getmergestartappinfo, which takes a JSON string in the
 * params field and returns a BaseData-wrapped JsonObject; PortalTabRepository uses it to fetch tab
 * data.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// Portal/自定义页签数据
public interface MergeStartAppService {

    @FormUrlEncoded
    @POST("system/getmergestartappinfo")
    @NotNull
    Observable<BaseData<JsonObject>> getMergeStartAppInfo(@Field("params") @Nullable String params);
}
