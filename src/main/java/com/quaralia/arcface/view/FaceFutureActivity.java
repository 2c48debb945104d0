package com.quaralia.arcface.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.arcface.R;
import com.quaralia.arcface.plugin.ArcfaceAction;
import com.quaralia.arcface.presenter.ArcFacePresenter;

import app.net.api.ApiCallback;

/**
 * 获取人脸特征界面（人脸登录用）：检测到人脸后把特征 {"faceFeature": ...} 回调给调用方，
 * 不经服务端；未取得特征而离开时回调失败。
 */
public class FaceFutureActivity extends FaceDetectActivity {

    public static void go(Context context, String uuid) {
        Intent i = new Intent(context, FaceFutureActivity.class);
        i.putExtra("activeCode", ArcFacePresenter.getInstance().activeAndInit(context));
        i.putExtra("uuid", uuid);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onInitFailed(int code) {
        answer(null, code, getString(R.string.str_init_failed, code));
        finish();
    }

    @Override
    public void onFeature(String feature) {
        answer(feature, 0, null);
        finish();
    }

    @Override
    public void finish() {
        answer(null, -1, getString(R.string.detect_progress_break));
        super.finish();
    }

    private void answer(String feature, int code, String message) {
        ApiCallback<JsonObject> callBack = ArcfaceAction.FUTURE_CALL_BACK_MAP.remove(uuid);
        if (callBack == null) {
            return;
        }
        if (feature != null) {
            JsonObject result = new JsonObject();
            result.addProperty("faceFeature", feature);
            callBack.onResponse(result);
        } else {
            callBack.onFailure(code, message, null);
        }
    }
}
