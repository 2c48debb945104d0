/*
 * Implements ConferenceApi over Retrofit. Each method creates a ConferenceRetrofitService from the
 * upload Retrofit of RetrofitProvider, calls one endpoint, passes the response through
 * ResponseCheckFunc with flatMap, and subscribes on the io scheduler. Methods that post data first
 * build a JSON body with org.json and wrap it as a RequestBody of RetrofitProvider.JSON_TYPE. Any
 * exception thrown while building the request is caught and returned as Observable.error, so
 * callers see every failure through the stream rather than as a throw. No request is sent until
 * the returned Observable is subscribed.
 */
package conference.api.impl;

import com.raldetra.model.ConferenceUtils;
import com.raldetra.model.UserStatusUpdateInfo;
import com.raldetra.net.response.ConferenceResponse;
import com.raldetra.net.response.PingResponse;
import com.raldetra.net.response.TokenResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import app.common.JsonHelper;
import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;

import conference.api.ConferenceApi;
import conference.status.ConferenceStatus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ConferenceApiImpl implements ConferenceApi {
    /**
     * Created eagerly when the class loads, and returned by both getInstance and
     * ConferenceApiProvider. The field is public and not final, so other code can reassign it.
     */
    public static ConferenceApiImpl instance = new ConferenceApiImpl();

    public static ConferenceApiImpl getInstance() {
        return instance;
    }

    @Override
    public Observable<ConferenceResponse> getConferenceInfo(String roomId) {
        // The try covers only building the chain. Errors from the network call itself arrive later
        // through the Observable.
        try {
            // Sends a GET to im/conference/get with room_id as a query parameter. The service
            // proxy is created anew on every call.
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .getConference(roomId)
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }

    @Override
    public Observable<PingResponse> pingConference(String roomId) {
        try {
            // Uses the same chain as getConferenceInfo, but against the ping endpoint, and yields
            // a PingResponse.
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .pingConference(roomId)
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }

    @Override
    public Observable<ConferenceResponse> createConference(boolean forbidion, long groupId, List<KKIdUser> userList, boolean isForce) {
        try {
            // Builds the body for im/conference/create. The media, group_id and force fields are
            // sent as JSON strings, not numbers.
            JSONObject jsonObject = new JSONObject();
            // Appending the empty string turns the value from ConferenceStatus into its string
            // form.
            jsonObject.put("media", ConferenceStatus.toSwitchValue(forbidion) + "");
            jsonObject.put("group_id", String.valueOf(groupId));
            ConferenceStatus.toFlagValue(isForce);
            // isForce maps to "1" when true and "0" when false.
            jsonObject.put("force", String.valueOf(isForce ? 1 : 0));
            // Gson serializes the id array to JSON text, which is then parsed back into a
            // JSONArray so that users nests as a real array. Putting the raw string would send it
            // as one quoted string.
            JSONArray param = new JSONArray(JsonHelper.gson.toJson(ConferenceUtils.converToLongArray(userList)));
            jsonObject.put("users", param);
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .createConference(body)
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }

    }

    @Override
    public Observable<ConferenceResponse> getMyConference() {
        try {
            // The im/conference/my endpoint takes no parameters.
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .getMyConference()
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }


    @Override
    public Observable<ConferenceResponse> inviteUsers(String roomId, List<KKIdUser> userList) {
        try {
            // Builds the body for im/conference/invite: room_id plus the invited ids, converted
            // the same way as in createConference.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room_id", roomId);
            JSONArray param = new JSONArray(JsonHelper.gson.toJson(ConferenceUtils.converToLongArray(userList)));
            jsonObject.put("users", param);
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .inviteUsers(body)
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }

    @Override
    public Observable<TokenResponse> getToken(String roomId, String rtmMethod, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role", rtmMethod);
            jsonObject.put("user", uid);
            jsonObject.put("room_id", roomId);
            // turnserver_support is the only numeric field; role, user and room_id carry the given
            // strings.
            jsonObject.put("turnserver_support", 1);

            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .getToken(body)
                    .flatMap(new ResponseCheckFunc())
                    .map(new Function<TokenResponse, TokenResponse>() {
                        @Override
                        public TokenResponse apply(TokenResponse tokenResponse) throws Exception {
                            checkToken(tokenResponse);

                            return tokenResponse;
                        }

                        public TokenResponse checkToken(TokenResponse tokenResponse) throws Exception {
                            return tokenResponse;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }

    @Override
    public Observable<BaseResponse> updateUserStatus(UserStatusUpdateInfo info) {
        try {
            // The body is whatever info.toJson() produces. A null info throws a
            // NullPointerException here, which is returned as Observable.error.
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, info.toJson().toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ConferenceRetrofitService.class)
                    .conferenceAction(body)
                    .flatMap(new ResponseCheckFunc())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());

        } catch (Throwable error) {
            return Observable.error(error);
        }
    }

    /**
     * Declares the Retrofit endpoints, relative to the base URL of the upload Retrofit. POST calls
     * carry a JSON body, and GET calls pass room_id as a query parameter.
     */
    public interface ConferenceRetrofitService {
        @Headers("Content-Type: application/json")
        @POST("im/conference/create")
        Observable<ConferenceResponse> createConference(@Body RequestBody body);

        @Headers("Content-Type: application/json")
        @POST("im/conference/action")
        Observable<BaseResponse> conferenceAction(@Body RequestBody body);

        @GET("im/conference/get")
        Observable<ConferenceResponse> getConference(@Query("room_id") String roomId);

        @GET("im/conference/ping")
        Observable<PingResponse> pingConference(@Query("room_id") String roomId);

        @Headers("Content-Type: application/json")
        @POST("im/conference/invite")
        Observable<ConferenceResponse> inviteUsers(@Body RequestBody body);

        @GET("im/conference/my")
        Observable<ConferenceResponse> getMyConference();

        @Headers("Content-Type: application/json")
        @POST("im/conference/token")
        Observable<TokenResponse> getToken(@Body RequestBody body);

    }
}
