/*
 * Reads and writes six server-side settings named by the KEY_ constants; VALUE_ON and VALUE_OFF
 * hold the strings "1" and "0". fetchSwitches sends the key list to getConfByKeys, and
 * saveSwitches sends key and value pairs to setConfByKeys. Both go through the upload Retrofit,
 * run on the io scheduler, pass ResponseCheckFunc and deliver on the main thread. Unlike
 * DealLaterRepository, a JSONException raised while a body is built is thrown to the caller rather
 * than returned as an error Observable.
 */
package ztc.deallater.api;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;

import com.zallavo.im.ui.ztc.model.ZTCSwitchBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public final class MsgTrainConfig {

    /**
     * These key strings are sent to the server as they are, so renaming one changes which setting
     * is read or written.
     */
    @NotNull
    public static final String KEY_MAIN_SWITCH = "msgTrain_mainSwitch";

    @NotNull
    public static final String KEY_COL_SWITCH = "msgTrain_colSwitch";

    @NotNull
    public static final String KEY_ATME_SWITCH = "msgTrain_atmeSwitch";

    @NotNull
    public static final String KEY_FOLLOW_SWITCH = "msgTrain_folSwitch";

    @NotNull
    public static final String KEY_DEAL_LATER_SWITCH = "msgTrain_dealLaterSwitch";

    @NotNull
    public static final String KEY_APPROVE_SWITCH = "msgTrain_approveSwitch";

    /**
     * Both values are strings, not numbers or booleans.
     */
    @NotNull
    public static final String VALUE_OFF = "0";

    @NotNull
    public static final String VALUE_ON = "1";

    /**
     * Shared instance; the class holds only constants.
     */
    public static final MsgTrainConfig INSTANCE = new MsgTrainConfig();

    /**
     * These instance getters return the same constants as the static fields.
     */
    @NotNull
    public final String getValueOn() {
        return VALUE_ON;
    }

    @NotNull
    public final String getValueOff() {
        return VALUE_OFF;
    }

    @NotNull
    public final String getKeyApproveSwitch() {
        return KEY_APPROVE_SWITCH;
    }

    @NotNull
    public final String getKeyDealLaterSwitch() {
        return KEY_DEAL_LATER_SWITCH;
    }

    @NotNull
    public final String getKeyFollowSwitch() {
        return KEY_FOLLOW_SWITCH;
    }

    @NotNull
    public final String getKeyAtmeSwitch() {
        return KEY_ATME_SWITCH;
    }

    @NotNull
    public final String getKeyColSwitch() {
        return KEY_COL_SWITCH;
    }

    @NotNull
    public final String getKeyMainSwitch() {
        return KEY_MAIN_SWITCH;
    }

    @NotNull
    public final Observable<ZTCSwitchBean> fetchSwitches() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The array keeps this order, so the body is {"keys":["msgTrain_mainSwitch", ...,
        // "msgTrain_approveSwitch"]} with all six keys.
        String[] keys = {KEY_MAIN_SWITCH, KEY_COL_SWITCH, KEY_ATME_SWITCH, KEY_FOLLOW_SWITCH, KEY_DEAL_LATER_SWITCH, KEY_APPROVE_SWITCH};
        JSONArray jsonArray = new JSONArray();
        for (String str : keys) {
            jsonArray.put(str);
        }
        // JSONObject.put declares JSONException, which is why this method declares it too.
        jsonObject.put("keys", jsonArray);
        String jsonString = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "jsonObject.toString()");
        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonString);
        RetrofitProvider httpManager = RetrofitProvider.getInstance();
        Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
        // Both config calls use getUploadRetrofit rather than the link Retrofit used by
        // DealLaterRepository, so their paths resolve against that base URL.
        ConfigApi api = httpManager.getUploadRetrofit().create(ConfigApi.class);
        Intrinsics.checkNotNullExpressionValue(requestBody, "requestBody");
        Observable<ZTCSwitchBean> result = api.getConf(requestBody).subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<ZTCSwitchBean>())
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().retrof…dSchedulers.mainThread())");
        return result;
    }

    @NotNull
    public final Observable<ZTCSwitchBean> saveSwitches(@Nullable ZTCSwitchBean.ZTCSwitchData switches) {
        try {
            // When switches is null every value below is null, and org.json's put with a null
            // value removes the key, so each entry then carries only "key".
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // msg train
            JSONObject jsonData = new JSONObject();
            // Each entry pairs one KEY_ constant with the matching getter of switches, in the same
            // order that fetchSwitches sends its keys.
            jsonData.put("key", KEY_MAIN_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getMsgtrain_switch() : null));
            jsonArray.put(jsonData);
            // col switch
            jsonData = new JSONObject();
            jsonData.put("key", KEY_COL_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getCol_switch() : null));
            jsonArray.put(jsonData);
            // at
            jsonData = new JSONObject();
            jsonData.put("key", KEY_ATME_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getAtme_switch() : null));
            jsonArray.put(jsonData);
            // follow
            jsonData = new JSONObject();
            jsonData.put("key", KEY_FOLLOW_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getFollow_switch() : null));
            jsonArray.put(jsonData);

            jsonData = new JSONObject();
            jsonData.put("key", KEY_DEAL_LATER_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getDeal_later() : null));
            jsonArray.put(jsonData);

            jsonData = new JSONObject();
            jsonData.put("key", KEY_APPROVE_SWITCH);
            jsonData.put("value", ((switches != null) ? switches.getApprove_switch() : null));
            jsonArray.put(jsonData);


            // The final body is {"conf_datas":[{"key":"msgTrain_mainSwitch","value":...}, ...]}
            // with six entries.
            jsonObject.put("conf_datas", jsonArray);

            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            RetrofitProvider httpManager = RetrofitProvider.getInstance();
            Intrinsics.checkNotNullExpressionValue(httpManager, "HttpManager.get()");
            ConfigApi api = httpManager.getUploadRetrofit().create(ConfigApi.class);
            Intrinsics.checkNotNullExpressionValue(requestBody, "requestBody");
            Observable<ZTCSwitchBean> result = api.setConf(requestBody).subscribeOn(Schedulers.io()).flatMap(new ResponseCheckFunc<ZTCSwitchBean>()).observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(result, "HttpManager.get().retrof…dSchedulers.mainThread())");
            return result;
        } catch (JSONException e) {
            // Rethrows the checked JSONException unchanged; the throw keyword satisfies the
            // compiler because sneakyThrow never returns normally.
            throw sneakyThrow(e);
        }
    }

    // lets the checked exception through without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original exception object is
        // thrown; the RuntimeException return type exists only so callers can write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Both endpoints take a JSON body with an explicit Content-Type header, and their responses
     * are parsed as ZTCSwitchBean.
     */
    public interface ConfigApi {
        @Headers({"Content-Type: application/json"})
        @POST("gointerface/client/getConfByKeys")
        @NotNull
        Observable<ZTCSwitchBean> getConf(@NotNull @Body RequestBody requestBody);

        @Headers({"Content-Type: application/json"})
        @POST("gointerface/client/setConfByKeys")
        @NotNull
        Observable<ZTCSwitchBean> setConf(@NotNull @Body RequestBody requestBody);
    }

}
