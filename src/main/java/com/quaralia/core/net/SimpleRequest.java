/*
 * Wraps a Retrofit call and delivers its outcome either to a raw Retrofit Callback or, after
 * parsing, to an ApiCallback. call() enqueues the request; with an ApiCallback the response goes
 * through dealResponseData. A 403 there refreshes the token and replays a clone of the call, and
 * other 200 responses go to dealOK. dealOK checks the status code inside the JSON and, based on
 * responseType and on the type argument the callback's class declares, delivers the raw JSON, the
 * custom element, a Gson-mapped object or a list. The setters return this so they can be chained
 * before call().
 */
package com.quaralia.core.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.log.LogTags;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.router2.Router;
import app.common.AppContext;
import frame.mobile.core.util.json.JsonObjectConverter;
import app.common.util.NumberUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 最后的请求类，用于请求网络
 */
public class SimpleRequest {

    /**
     * 是否开启日志打印
     */
    public static boolean NEED_LOG = false;
    /**
     * With RESPONSE_ORIGINAL the parsed body is passed through unchanged, unless the callback's
     * type argument names a bean class, in which case it is still unwrapped like RESPONSE_CUSTOM.
     */
    public static final int RESPONSE_ORIGINAL = 0;
    public static final int RESPONSE_CUSTOM = 1;
    /**
     * 响应数据的解析方式。 默认是解析为自定义数据
     */
    public int responseType = RESPONSE_CUSTOM;
    /**
     * 是否需要自动刷新token
     */
    public boolean isAutoRefreshToken = true;
    /**
     * 请求对象
     */
    public Call<ResponseBody> call;
    /**
     * okhttp 提供的callback
     */
    public Callback<ResponseBody> okHttpCallback;
    /**
     * Raw type: the type argument declared by the implementing class, read through getGenericity,
     * decides how dealOK converts the custom data.
     */
    public ApiCallback simpleCallBack;
    /**
     * 实体的type
     */
    public Type listModelType = null;

    public SimpleRequest(Call<ResponseBody> call) {
        this.call = call;
    }

    public SimpleRequest(Call<ResponseBody> call, ApiCallback simpleCallBack) {
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    public SimpleRequest(Call<ResponseBody> call, Callback<ResponseBody> okHttpCallback) {
        this.call = call;
        this.okHttpCallback = okHttpCallback;
    }

    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call) {
        this.call = call;
    }

    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, ApiCallback simpleCallBack) {
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, Callback<ResponseBody> okHttpCallback) {
        this.call = call;
        this.okHttpCallback = okHttpCallback;
    }

    /**
     * True only when the rejected request carried a non-empty Authorization header equal to the
     * current one from ApiRequests; a request sent with an older token or with none gives false,
     * so only the current token triggers a refresh.
     */
    private boolean checkToken(Response<ResponseBody> response) {
        String authorization = response.raw().request().header("Authorization");
        boolean result = false;
        //有token
        if (!TextUtils.isEmpty(authorization)) {
            //与当前的token一致
            if (TextUtils.equals(ApiRequests.getAuthorizationHeader(), authorization)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 返回成功的情况，业务成功于否未知
     */
    private void dealOK(JsonObject json) throws Exception {

        // className is the declared type argument as text, for example "java.util.List<a.b.Bean>"
        // or "a.b.Bean", or empty when no type argument can be read.
        String className = getClassNameFromType(getGenericity());
        boolean isCustom = isParseCustom(className);

        // The status block is required in this branch; if status or code is missing, an exception
        // is thrown, which dealResponseData turns into onFailure with code 200.
        if (isCustom || responseType == RESPONSE_CUSTOM) {

            JsonObject status = json.get("status").getAsJsonObject();
            int code = status.get("code").getAsInt();

            String message;
            if (status.has("text") && !status.get("text").isJsonNull()) {
                message = status.get("text").getAsString();
            } else {
                message = "";
            }
            // Both 1 and 200 count as business success; any other code reaches onFailure with code
            // 200 and the status text, or "" when the text is absent or null.
            if (code == 1 || code == 200) {
                JsonElement custom = json.get("custom");
                if (isCustom) {
                    if (className.startsWith(List.class.getName())) {
                        JsonArray array = null;
                        String genericName = null;
                        // The element type is taken from between the angle brackets; a List
                        // without them leaves genericName null.
                        if (className.contains("<") && className.contains(">")) {
                            // 数组是套娃的
                            genericName = NumberUtils.substringBetween(className, "<", ">");
                        }

                        // The array is looked for in this order: custom itself, its infolist
                        // field, then the first array-valued field in the order the keys appear;
                        // if none is found, an empty array stands in.
                        if (custom.isJsonArray()) {
                            array = custom.getAsJsonArray();
                        } else if (custom.isJsonObject() && custom.getAsJsonObject().has("infolist")) {
                            array = custom.getAsJsonObject().get("infolist").getAsJsonArray();
                        } else if (custom.isJsonObject()) {
                            JsonObject object = custom.getAsJsonObject();
                            Set<String> key = object.keySet();
                            int size = key.size();
                            String[] stringKey = new String[size];
                            key.toArray(stringKey);
                            for (int i = 0; i < size; i++) {
                                String k = stringKey[i];
                                JsonElement element = object.get(k);
                                if (element.isJsonArray()) {
                                    array = element.getAsJsonArray();
                                    break;
                                }
                            }
                        }
                        if (array == null) {
                            array = new JsonArray();
                        }
                        // 判断是否是套娃数组
                        List<?> list;
                        // A List without an element type needs setListType; otherwise the
                        // exception thrown here reaches the callback as onFailure with code 200.
                        if (TextUtils.isEmpty(genericName)) {
                            if (listModelType != null) {
                                list = new Gson().fromJson(array, listModelType);
                            } else {
                                throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                            }
                        } else {
                            list = JsonObjectConverter.toList(array, Class.forName(genericName));
                        }
                        simpleCallBack.onResponse(list);
                    } else if (!TextUtils.isEmpty(className)) {
                        // A non-List class name is loaded with Class.forName and filled from
                        // custom by Gson.
                        simpleCallBack.onResponse(new Gson().fromJson(custom, Class.forName(className)));
                    } else {
                        simpleCallBack.onResponse(json);
                    }
                } else {
                    // Here the type argument is empty or one of Gson's JsonElement, JsonObject or
                    // JsonArray, so the custom element is passed on as is.
                    simpleCallBack.onResponse(custom);
                }
            } else {
                simpleCallBack.onFailure(200, message, json);
            }
        } else {
            // 该方式为不予处理，返回原始数据
            simpleCallBack.onResponse(json);
        }
    }

    /**
     * 数据分发
     */
    private void dealResponseData(Response<ResponseBody> response) {
        // Without an ApiCallback nothing is parsed and the body is left unread.
        if (simpleCallBack == null) {
            return;
        }

        int code = response.code();

        // Retrofit puts the content of non-2xx responses in errorBody, so it is read as a fallback
        // to pass the error details on.
        ResponseBody body = response.body();
        if (body == null) {
            body = response.errorBody();
        }

        String jsonResponse = null;
        if (body != null) {
            try {
                // string() consumes the body, so it is read only once, here, before any branching.
                jsonResponse = body.string();
                body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 403 is checked before the empty-body test, so a 403 without a body still triggers a
        // refresh; with auto refresh off, a 403 takes the normal error path.
        if (isAutoRefreshToken && code == 403) {    // 处理token过期
            dealTokenExpire(response);
            return;
        }

        if (TextUtils.isEmpty(jsonResponse)) {
            simpleCallBack.onFailure(code, null, null);
            return;
        }

        JsonObject jsonObject;
        try {
            // A body that is not a JSON object becomes an empty JsonObject, so a 200 with such a
            // body then fails in dealOK because status is missing.
            jsonObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JsonObject();
        }

        if (code == 200) { // 返回正确的情况，但业务成功于否未知
            try {
                dealOK(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                simpleCallBack.onFailure(200, "服务器响应数据格式错误或者数据解析失败", jsonObject);
            }
        } else {
            String errorMessage = JsonObjectConverter.getErrorMessage(jsonObject);
            simpleCallBack.onFailure(code, errorMessage, jsonObject);
        }
    }

    /**
     * 处理token过期
     *
     * @param response 响应对象
     */
    private void dealTokenExpire(Response<ResponseBody> response) {
        // 首先确认是否是Authentication过期，只处理该类型的过期
        if (!checkToken(response)) {
            simpleCallBack.onFailure(403, null, null);
            return;
        }

        // 重新获取token
        Map<String, String> data = new HashMap<>();
        data.put("method", "refreshToken");
        data.put("isforce", "1"); // 强制刷新，很重要！
        Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.serverOperation", data, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A Retrofit call can run only once, so a clone replaces it, and auto refresh is
                // switched off before the retry so that a second 403 ends in onFailure instead of
                // another refresh.
                call = call.clone();
                isAutoRefreshToken = false;
                call();
            }

            @Override
            public void onFailure(int code, @Nullable String message,
                                  @Nullable JsonObject fullContent) {

                // 403和401让使用者自己处理
                if (code == 403 || code == 401) {
                    message = null;
                }
                simpleCallBack.onFailure(code, message, fullContent);
            }
        });
    }

    /**
     * 请求数据
     */
    public void call() {
        if (call != null) {
            // A second call() on the same instance does nothing, unless a token refresh has
            // swapped in a clone.
            if (call.isExecuted()) {
                if (NEED_LOG) {
                    LogTags.log(() -> "该接口实例已请求过，请新建实例或者调用call.clone()进行复制请求。");
                }
                return;
            }
            // A raw Retrofit callback takes precedence and bypasses all parsing and token
            // handling.
            if (okHttpCallback != null) {
                call.enqueue(okHttpCallback);
                return;
            }

            enqueueSimpleCallback();

        } else if (simpleCallBack != null) {
            simpleCallBack.onFailure(-1, "非法的请求地址或参数", null);
        } else if (okHttpCallback != null) {
            okHttpCallback.onFailure(null, null);
        }
    }

    private void enqueueSimpleCallback() {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Cancelled calls report nothing; other transport failures report code 0 with no
                // message.
                if (!call.isCanceled() && simpleCallBack != null) {
                    simpleCallBack.onFailure(0, null, null);
                }
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                dealResponseData(response);
            }
        });
    }

    public SimpleRequest setAutoRefreshToken(boolean autoRefreshToken) {
        isAutoRefreshToken = autoRefreshToken;
        return this;
    }

    public SimpleRequest setListType(Type type) {
        this.listModelType = type;
        return this;
    }

    /**
     * Any value other than RESPONSE_CUSTOM behaves like RESPONSE_ORIGINAL in dealOK.
     */
    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * 获取泛型类型
     */
    private Type getGenericity() {
        // Only the first interface that the callback's own class implements is inspected, so a
        // lambda, or a class that gets ApiCallback through a superclass, yields null and an empty
        // className.
        Type[] genType = simpleCallBack.getClass().getGenericInterfaces();
        // 没有获取到泛型对象
        if (genType == null || genType.length == 0) {
            return null;
        }
        Type p1 = genType[0];
        if (!(p1 instanceof ParameterizedType)) {
            return null;
        }

        // 获取泛型
        Type[] p2 = ((ParameterizedType) p1).getActualTypeArguments();
        // 没有获取到泛型对象
        if (p2 == null || p2.length == 0) {
            return null;
        }

        return p2[0];
    }

    /**
     * 获取泛型类名称 或 类型名称字符串
     */
    private String getClassNameFromType(Type type) {
        if (type != null) {
            String s = type.toString();
            // Class.toString() gives for example "class a.b.Bean", so the part after the space is
            // kept, while a text such as "java.util.List<a.b.Bean>" has no space and stays whole.
            if (s.contains(" ")) {
                s = s.split(" ")[1];
            }
            return s;
        } else {
            return "";
        }
    }

    /**
     * 是否是自定义解析，对于核心类型不进行解析 false，其余包括bean，是true
     */
    private boolean isParseCustom(String genericName) {
        // Empty names and Gson's JsonElement, JsonObject and JsonArray give false; every other
        // name, String included, counts as a class for Gson to convert into.
        boolean result;
        if (TextUtils.isEmpty(genericName)) {
            result = false;
        } else if (TextUtils.equals(genericName, JsonElement.class.getName())) {
            result = false;
        } else if (TextUtils.equals(genericName, JsonObject.class.getName())) {
            result = false;
        } else result = !TextUtils.equals(genericName, JsonArray.class.getName());
        return result;
    }
}
