/*
 * Posts a message card button action to the api Retrofit instance. The action object is serialized
 * with the provider's Gson, re-parsed as a JSONObject and nested under a message key. The call
 * sets no schedulers and no response check, so the caller receives the raw BaseDataResponse on
 * whatever thread it subscribes on.
 */
package app.net.api2;

import com.google.gson.JsonObject;
import com.zallavo.im.model.chatmessage.attachment.MsgButtonAction;
import com.zallavo.netbase.http.response.BaseDataResponse;

import app.network2.RetrofitProvider;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MessageActionApi {



    /**
     * 发送消息交互卡片动作
     */
    public static Observable<BaseDataResponse<JsonObject>> sendButtonAction(MsgButtonAction msgButtonAction) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Re-parsing the Gson output embeds it as a nested JSON object; putting the string in
            // directly would send it as one escaped string value.
            jsonObject.put("message", new JSONObject(RetrofitProvider.getInstance().getGson().toJson(msgButtonAction)));
            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance().getApiRetrofit().create(
                    MessageActionService.class)
                    .sendAction(requestBody);
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Retrofit 接口服务类
     */
    public interface MessageActionService {
        @POST("v2/message/action")
        @Headers({"Content-Type: application/json", "DO_NOT_ENCRYPT:true"})
        Observable<BaseDataResponse<JsonObject>> sendAction(@Body RequestBody body);

    }
}
