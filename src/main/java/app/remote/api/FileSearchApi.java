/*
 * Retrofit interface used by DztApi for full-text file search and corner counts. Both methods
 * form-encode one "params" JSON string against the trailing-slash URL from getDztRestUrl.
 */
package app.remote.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FileSearchApi {
    /**
     * 全文检索接口
     */
    @FormUrlEncoded
    @POST("netharddisk_filesearch_v7")
    Observable<BaseData<JsonObject>> searchNetHardDisk(@Field("params") String params);

    /**
     * 消息提醒数量接口
     */
    @FormUrlEncoded
    @POST("getcornercountlist_v7")
    Observable<BaseData<JsonObject>> getCornerCountList(@Field("params") String params);

}
