package com.quaralia.arcface.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.arcface.R;
import com.quaralia.arcface.plugin.ArcfaceAction;
import com.quaralia.arcface.presenter.ArcFacePresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.net.api.ApiCallback;

/**
 * 人脸检测提示界面：检测前的提示，或检测失败、中断后的提示信息。开始即初始化引擎并进入检测；
 * 不再检测而离开时，把失败回调给发起注册或检测的调用方。
 */
public class FaceDetectTipActivity extends FrmBaseActivity {

    public TextView tvTip;
    public Button btnStart;

    public String uuid, name, tipMessage;
    public boolean isRegister;
    public int errorCode;
    /** 已进入检测，本界面不再回调 */
    public boolean started;

    public static void go(Context context, String uuid, String name, boolean isRegister) {
        context.startActivity(intent(context, uuid, name, isRegister));
    }

    public static void go(Activity activity, String uuid, String name, boolean isRegister, int errorCode, String tipMessage) {
        Intent i = intent(activity, uuid, name, isRegister);
        i.putExtra("errorCode", errorCode);
        i.putExtra("tipMessage", tipMessage);
        activity.startActivity(i);
    }

    private static Intent intent(Context context, String uuid, String name, boolean isRegister) {
        Intent i = new Intent(context, FaceDetectTipActivity.class);
        i.putExtra("uuid", uuid);
        i.putExtra("name", name);
        i.putExtra("isRegister", isRegister);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_face_detect_tip);
        setTitle(R.string.face_verification);
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        name = intent.getStringExtra("name");
        isRegister = intent.getBooleanExtra("isRegister", false);
        errorCode = intent.getIntExtra("errorCode", -1);
        tipMessage = intent.getStringExtra("tipMessage");
        tvTip = findViewById(R.id.tv_tip);
        btnStart = findViewById(R.id.btn_start);
        if (!TextUtils.isEmpty(tipMessage)) {
            tvTip.setText(tipMessage);
        }
        btnStart.setOnClickListener(v -> {
            started = true;
            FaceDetectActivity.go(this, ArcFacePresenter.getInstance().activeAndInit(this), uuid, name, isRegister);
            finish();
        });
    }

    @Override
    public void finish() {
        if (!started) {
            ApiCallback<JsonObject> callBack = (isRegister ? ArcfaceAction.REGISTER_CALL_BACK_MAP : ArcfaceAction.DETECT_CALL_BACK_MAP).remove(uuid);
            if (callBack != null) {
                callBack.onFailure(errorCode, TextUtils.isEmpty(tipMessage) ? getString(R.string.detect_progress_break) : tipMessage, null);
            }
        }
        super.finish();
    }
}
