package com.quaralia.arcface.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.TextureView;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

/**
 * 人脸识别引擎：激活与初始化、释放，从相机帧或图片中提取人脸特征，比对两张人脸。
 * 特征以 Base64 文本交给服务端注册或比对。
 */
public class ArcFacePresenter {

    private static final ArcFacePresenter INSTANCE = new ArcFacePresenter();

    private FaceEngine faceEngine;

    public static ArcFacePresenter getInstance() {
        return INSTANCE;
    }

    /** 初始化引擎，返回引擎的结果码（0 为成功）；已初始化时直接成功 */
    public synchronized int activeAndInit(Context context) {
        if (faceEngine != null) {
            return FaceEngine.MOK;
        }
        FaceEngine engine = new FaceEngine();
        int code = engine.init(context.getApplicationContext());
        if (code == FaceEngine.MOK) {
            faceEngine = engine;
        }
        return code;
    }

    public synchronized void unInit() {
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    /** 从 NV21 相机帧（取其 Y 灰度平面）提取人脸特征，没有人脸或引擎未初始化时返回 null */
    public synchronized String extractFeature(byte[] nv21, int width, int height) {
        if (faceEngine == null) {
            return null;
        }
        FaceFeature feature = new FaceFeature();
        if (faceEngine.extractFaceFeature(nv21, width, height, feature) != FaceEngine.MOK) {
            return null;
        }
        return Base64.encodeToString(feature.getFeatureData(), Base64.NO_WRAP);
    }

    /** 从图片提取人脸特征 */
    public String extractFeature(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
        }
        return extractFeature(grey, width, height);
    }

    /**
     * 比对人脸 face 与相机预览 view 当前画面中的人脸，回调 {"similar": 相似度 0~1}
     */
    public void startCompare(Bitmap face, TextureView view, ApiCallback<JsonObject> callBack) {
        Bitmap frame = view.getBitmap();
        String faceFeature = face == null ? null : extractFeature(face);
        String frameFeature = frame == null ? null : extractFeature(frame);
        float similar;
        synchronized (this) {
            similar = faceEngine == null || faceFeature == null || frameFeature == null ? -1
                    : faceEngine.compareFaceFeature(new FaceFeature(Base64.decode(faceFeature, Base64.NO_WRAP)),
                    new FaceFeature(Base64.decode(frameFeature, Base64.NO_WRAP)));
        }
        if (callBack == null) {
            return;
        }
        if (similar < 0) {
            callBack.onFailure(-1, "未检测到人脸", null);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("similar", similar);
            callBack.onResponse(result);
        }
    }
}
