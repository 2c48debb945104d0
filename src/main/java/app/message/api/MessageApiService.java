package app.message.api;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The common message channel's REST API (under the start parameter "message-feedback-url"); each
 * call posts its JSON as the form field "params".
 */
public interface MessageApiService {

    /** One page of a message type's history: typeid, currentpageindex, pagesize, channelid, status. */
    @FormUrlEncoded
    @POST("getmessagelist")
    Observable<BaseData<JsonObject>> getMessageList(@Field("params") String params);

    /** The channel's message types with the latest message of each ("infolist"): channelid. */
    @FormUrlEncoded
    @POST("getchannelinfo")
    Observable<BaseData<JsonObject>> getChannelInfo(@Field("params") String params);

    /** Deletes the user's messages of one type: typeid, channelid. */
    @FormUrlEncoded
    @POST("deletemessagebytypeid")
    Observable<BaseData<JsonObject>> deleteMessageByTypeId(@Field("params") String params);

    /** Sets the status (1 read) of one message: messageguid, status, channelid. */
    @FormUrlEncoded
    @POST("setstatusbymessageguid")
    Observable<BaseData<JsonObject>> setStatusByMessageguid(@Field("params") String params);
}
