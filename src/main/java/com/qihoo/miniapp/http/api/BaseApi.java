/*
 * Builds the JSON request body that subclasses send to the server; a null parameter becomes an
 * empty JSON object rather than the text null.
 */
package com.qihoo.miniapp.http.api;

import com.google.gson.Gson;
import com.qihoo.miniapp.http.HttpManager;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class BaseApi {
    //将参数转化为json格式
    public static <T> RequestBody createRequestBody(T params) throws Throwable {
        String code = params == null ? (new JSONObject().toString()) : new Gson().toJson(params);
        return RequestBody.create(HttpManager.JSON, code);
    }
}
