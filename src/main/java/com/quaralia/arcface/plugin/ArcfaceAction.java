/*
 * Routes face-recognition requests by the "method" entry of the data map. Registration, detection
 * and feature capture each open an activity and store the caller's callback in a public static
 * map, under the uuid that is also passed to that activity. Query and delete build a network call
 * through FaceApiCall, send it with SimpleRequest and relay the failure or response to the caller.
 * Engine init and release run on a lazily created TaskExecutor. The four-argument invoke starts
 * live comparison from a bitmap and a camera preview view.
 */
package com.quaralia.arcface.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.quaralia.arcface.presenter.ArcFacePresenter;
import com.quaralia.arcface.restapi.FaceApiCall;
import com.quaralia.arcface.view.FaceDetectTipActivity;
import com.quaralia.arcface.view.FaceFutureActivity;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.lib.core.util.callback.TaskCallback;
import frame.lib.core.util.task.TaskExecutor;
import app.router.Action;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ArcfaceAction extends Action{
    /**
     * Values of the "method" entry. Every comparison against them ignores case, so "DetectFace"
     * and "detectface" both select detection.
     */
    public static final String DetectFace = "detectface";
    public static final String RegisterFace = "registerface";
    public static final String QueryFace = "queryface";
    public static final String DeleteFace = "deleteface";
    public static final String InitEngine = "initEngine";
    public static final String UnInitEngine = "unInitEngine";
    /**
     * The string matched here is "getFaceFeature", not the constant's name.
     */
    public static final String GetFaceFuture = "getFaceFeature";
    public static final String StartCompare = "startCompare";

    /**
     * These maps are static, so every instance shares them. The caller's callback waits here under
     * its uuid after the activity is opened, and a second request with the same uuid replaces the
     * first callback.
     */
    public static final Map<String, ApiCallback<JsonObject>> REGISTER_CALL_BACK_MAP = new HashMap<>();
    public static final Map<String, ApiCallback<JsonObject>> DETECT_CALL_BACK_MAP = new HashMap<>();
    public static final Map<String, ApiCallback<JsonObject>> FUTURE_CALL_BACK_MAP = new HashMap<>();

    /**
     * Created on the first engine request and reused after that.
     */
    public TaskExecutor task;

    /**
     * 通用参数：method
     * 检测：uuid
     * 注册：uuid、name
     */
    @Override
    public void invoke(Context context, Map<String, String> data, ApiCallback<JsonObject> callBack){
        // Nothing runs unless checkNotNull accepts both the map and the callback.
        if(checkNotNull(data, callBack)){
            final String method = data.get("method");
            final String uuid = data.get("uuid");
            final String name = data.get("name");
            // 注册
            if(RegisterFace.equalsIgnoreCase(method)){
                registerFace(context, uuid, name, callBack);
            }
            // 检测
            else if(DetectFace.equalsIgnoreCase(method)){
                detectFace(context, uuid, callBack);
            }
            // 获取人脸特征
            else if(GetFaceFuture.equalsIgnoreCase(method)){
                getFaceFuture(context, callBack);
            }
            //查询人脸
            else if(QueryFace.equalsIgnoreCase(method)){
                queryFace(uuid, callBack);
            }
            //删除人脸
            else if(DeleteFace.equalsIgnoreCase(method)){
                deleteFace(uuid, callBack);
            }
            // 初始化和释放人脸识别引擎
            else{
                // Any method not matched above, including a missing one, falls through to here.
                if(task == null){
                    task = new TaskExecutor();
                }
                task.submit(new Callable<JsonObject>(){
                    @Override
                    public JsonObject call() throws Exception{
                        JsonObject jsonObject = null;
                        // Inside the task only initEngine and unInitEngine do work. For any other
                        // method the task returns null, which onSuccess passes on as the response.
                        final String method = data.get("method");
                        if(InitEngine.equalsIgnoreCase(method)){
                            jsonObject = new JsonObject();
                            // The code from activeAndInit is returned to the caller as
                            // {"faceEngineCode": code}.
                            jsonObject.addProperty("faceEngineCode", ArcFacePresenter.getInstance().activeAndInit(context));
                        } else if(UnInitEngine.equalsIgnoreCase(method)){
                            ArcFacePresenter.getInstance().unInit();
                        }
                        return jsonObject;
                    }
                }, new TaskCallback<JsonObject>(){
                    @Override
                    public void onFailed(Throwable throwable){
                        if(callBack != null){
                            // Failures always report status -1, with the exception's message or a
                            // fixed fallback when it has none.
                            if(!TextUtils.isEmpty(throwable.getMessage())){
                                callBack.onFailure(-1, throwable.getMessage(), null);
                            } else{
                                callBack.onFailure(-1, "调用失败", null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject){
                        if(callBack != null){
                            callBack.onResponse(jsonObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * startCompare 必须传递参数：face（Bitmap，人脸）、view（TextureView，相机预览视图）
     */
    @Override
    public void invoke(Context context, Map<String, String> data, Object param, ApiCallback<JsonObject> callBack){
        if(checkNotNull(data, callBack)){
            final String method = data.get("method");
            //开启人脸识别
            if(StartCompare.equalsIgnoreCase(method)){
                // param must be a Map holding a Bitmap under "face" and a TextureView under
                // "view", and the casts throw if it is not. Other methods do nothing in this
                // overload.
                Map<String, Object> paramMap = (Map<String, Object>) param;
                ArcFacePresenter.getInstance().startCompare(((Bitmap) paramMap.get("face")), ((TextureView) paramMap.get("view")), callBack);
            }
        }
    }

    private void registerFace(Context context, String uuid, String name, ApiCallback<JsonObject> callBack){
        // Registration needs both uuid and name. If either is null or empty, the callback gets
        // dataError and no activity opens.
        if(!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(name)){
            REGISTER_CALL_BACK_MAP.put(uuid, callBack);
            FaceDetectTipActivity.go(context, uuid, name, true);
        } else{
            dataError(callBack);
        }
    }

    private void detectFace(Context context, String uuid, ApiCallback<JsonObject> callBack){
        if(!TextUtils.isEmpty(uuid)){
            DETECT_CALL_BACK_MAP.put(uuid, callBack);
            // A null name and a false flag open the same tip screen in detection mode, where
            // registerFace passes true.
            FaceDetectTipActivity.go(context, uuid, null, false);
        } else{
            dataError(callBack);
        }
    }

    private void getFaceFuture(Context context, ApiCallback<JsonObject> callBack){
        // The caller supplies no uuid here, so a random one keys the callback and is handed to the
        // activity.
        final String uuid = UUID.randomUUID().toString();
        FUTURE_CALL_BACK_MAP.put(uuid, callBack);
        FaceFutureActivity.go(context, uuid);
    }

    //删除人脸
    private void deleteFace(String uuid, final ApiCallback<JsonObject> callBack){
        if(!TextUtils.isEmpty(uuid)){
            Call<ResponseBody> call = FaceApiCall.faceDel(uuid);
            // The request is sent only when FaceApiCall returned a call that checkNotNull accepts.
            if(checkNotNull(call, callBack)){
                // Wraps the caller's callback so that a null callBack is skipped rather than
                // called.
                SimpleRequest req = new SimpleRequest(call, new ApiCallback<JsonObject>(){
                    @Override
                    public void onFailure(int statusCode, @Nullable String errorMessage, @Nullable JsonObject errData){
                        if(callBack != null){
                            callBack.onFailure(statusCode, errorMessage, errData);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data){
                        if(callBack != null){
                            callBack.onResponse(data);
                        }
                    }
                });
                req.call();
            }
        } else{
            dataError(callBack);
        }
    }

    //查询人脸
    private void queryFace(String uuid, final ApiCallback<JsonObject> callBack){
        if(!TextUtils.isEmpty(uuid)){
            // Same flow as deleteFace, with FaceApiCall.queryFace building the call.
            Call<ResponseBody> call = FaceApiCall.queryFace(uuid);
            if(checkNotNull(call, callBack)){
                SimpleRequest req = new SimpleRequest(call, new ApiCallback<JsonObject>(){
                    @Override
                    public void onFailure(int statusCode, @Nullable String errorMessage, @Nullable JsonObject errData){
                        if(callBack != null){
                            callBack.onFailure(statusCode, errorMessage, errData);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data){
                        if(callBack != null){
                            callBack.onResponse(data);
                        }
                    }
                });
                req.call();
            }
        } else{
            dataError(callBack);
        }
    }
}
