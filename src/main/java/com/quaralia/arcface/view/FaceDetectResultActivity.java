/*
 * Shows the result of a face detection pass and, when the pass succeeded, sends the captured face
 * data to a server, either to register it or to compare it. The go overloads fill the launch
 * extras, and initData reads them: when a resultCode extra is present it starts the scan animation
 * and the server call, and otherwise it shows an initialization failure. The server response ends
 * in faceDetectFailed or faceDetectSuccess. On success the JSON is handed to the ArcfaceAction
 * callback registered under uuid, and the screen then finishes. Every timer goes into
 * compositeDisposable, which onDestroy disposes together with the animators. Cancel and back both
 * hand tipMessage and netErrorCode to FaceDetectTipActivity.
 */
package com.quaralia.arcface.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.arcface.R;
import com.quaralia.arcface.plugin.ArcfaceAction;
import com.quaralia.arcface.restapi.FaceApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import app.common.util.NumberUtils;
import com.platform.common.util.device.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 人脸检测结果界面
 */
public class FaceDetectResultActivity extends FrmBaseActivity implements View.OnClickListener {

    /** 显示结果提示信息 */
    public TextView tvResultTip;
    /** 结果图片 */
    public ImageView ivResult;
    /** 检测成功勾选图标 */
    public ImageView ivCheck;
    /** 扫描线 */
    public ImageView ivScanLine;
    /** 重试按钮 */
    public Button btnRetry;
    /** 取消 */
    public TextView tvCancel;

    /** 检测结果提示信息字符串 */
    public String tipMessage;
    /**
     * Chooses registration (faceAddFuture) or comparison (faceCompare), and which ArcfaceAction
     * callback map receives the result.
     */
    public boolean isRegister;
    /**
     * Set to zero when the activity is launched with a result. It is formatted into the
     * init-failure message and passed back to FaceDetectActivity on retry.
     */
    public int activeCode;
    /**
     * resultData is the payload sent to the server, and uuid is the key into the callback maps.
     * name is sent only when registering.
     */
    public String resultData, uuid, name;

    /**
     * Built lazily on the first scan tick and then reused, so it stays null until then and every
     * cancel checks for null first.
     */
    @Nullable
    public ObjectAnimator scanAnim;
    @Nullable
    public ObjectAnimator scaleShowAnim;
    /**
     * Kept apart from the composite so faceDetectFailed can stop a scan start that is still
     * pending within its delay.
     */
    public Disposable startScanDisposable;
    /**
     * Holds every timer subscription so that onDestroy can stop them before they reach views that
     * have been destroyed.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * 返回错误码 ,默认值为0
     */
    public int netErrorCode = 0;

    /**
     * Launch for the startup path. It puts no resultCode extra, so initData shows the
     * str_init_failed message with activeCode substituted in.
     */
    public static void go(Activity activity, String uuid, String name, boolean isRegister, int activeCode) {
        Intent i = new Intent(activity, FaceDetectResultActivity.class);
        i.putExtra("activeCode", activeCode);
        i.putExtra("uuid", uuid);
        i.putExtra("name", name);
        i.putExtra("isRegister", isRegister);
        activity.startActivity(i);
    }

    /**
     * Passes an empty resultData, so even a positive resultCode ends in failure, because both
     * server methods reject empty data before making any call.
     */
    public static void go(Activity activity, String uuid, String name, boolean isRegister, int resultCode, String resultMsg) {
        go(activity, uuid, name, isRegister, resultCode, resultMsg, "");
    }

    /**
     * A resultCode above zero counts as success. For example, 1 leads to the server call, while 0
     * or -1 shows the failure screen with resultMsg.
     */
    public static void go(Activity activity, String uuid, String name, boolean isRegister, int resultCode, String resultMsg, String resultData) {
        Intent i = new Intent(activity, FaceDetectResultActivity.class);
        i.putExtra("uuid", uuid);
        i.putExtra("name", name);
        i.putExtra("isRegister", isRegister);
        i.putExtra("resultCode", resultCode);
        i.putExtra("resultMsg", resultMsg);
        i.putExtra("resultData", resultData);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up these views by id.
        setLayout(R.layout.activity_face_detect_result);
        initView();
        initData();
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    public void initView() {
        // The same fade pair is applied again in finish, so the screen fades both in and out.
        overridePendingTransition(R.anim.face_detect_fade_in, R.anim.face_detect_fade_out);
        // 隐藏 actionbar
        getNbViewHolder().nbRoot.setVisibility(View.GONE);
        pageControl.getNavBar().hide();
        tvResultTip = findViewById(R.id.tv_result_tip);
        ivCheck = findViewById(R.id.iv_check);
        ivScanLine = findViewById(R.id.iv_scan_line);
        btnRetry = findViewById(R.id.btn_retry);
        ivResult = findViewById(R.id.iv_result);
        tvCancel = findViewById(R.id.tv_cancel);
        // Retry stays hidden until a failure or a success reveals it.
        btnRetry.setVisibility(View.GONE);
        btnRetry.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void initData() {

        Intent intent = getIntent();
        boolean isSuccess = false;
        // The presence of resultCode, not its value, picks the path. Its value then decides
        // success.
        if (intent.hasExtra("resultCode")) {
            // 在本界面接收参数
            activeCode = 0;
            isSuccess = intent.getIntExtra("resultCode", 1) > 0;
            tipMessage = intent.getStringExtra("resultMsg");
            resultData = intent.getStringExtra("resultData");
        } else {
            // 在启动界面接收参数
            activeCode = intent.getIntExtra("activeCode", 0);
            tipMessage = getString(R.string.str_init_failed, activeCode);
        }

        isRegister = intent.getBooleanExtra("isRegister", false);
        uuid = intent.getStringExtra("uuid");
        name = intent.getStringExtra("name");

        if (isSuccess) {
            // The scan line appears only after 800 ms, so a failure that arrives sooner cancels it
            // before it is ever shown.
            startScanAnim(ivScanLine, 800);
            if (isRegister) {
                registerFaceByServer();
            }
            else {
                compareFaceByServer();
            }
        }
        else {
            // 默认提示检测失败
            faceDetectFailed(tipMessage);
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.face_detect_fade_in, R.anim.face_detect_fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the message is empty or still the success text, it is replaced by the interruption
        // message, so the tip screen reports that the flow was broken off.
        if (TextUtils.isEmpty(tipMessage) || TextUtils.equals(this.tipMessage, getString(R.string.face_detect_success))) {
            tipMessage = getString(R.string.detect_progress_break);
        }
        goTipActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == btnRetry) {
            // Relaunches detection with the same parameters and closes this screen.
            FaceDetectActivity.go(this, activeCode, uuid, name, isRegister);
            finish();
        } else if (v == tvCancel) {
            goTipActivity();
            finish();
        }
    }

    /**
     * An empty message falls back to the generic failure text. Both the running animation and the
     * pending scan start are stopped, and Retry is shown.
     */
    public void faceDetectFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.face_detect_failed);
        }
        tvResultTip.setText(msg);
        if (scanAnim != null) {
            scanAnim.cancel();
        }
        if (startScanDisposable != null && !startScanDisposable.isDisposed()) {
            startScanDisposable.dispose();
        }
        ivScanLine.setVisibility(View.GONE);
        ivResult.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.img_failed_btn));
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Schedules two timers. At 2 s it shows the result and turns Retry into a confirm button. At 5
     * s it delivers the result and finishes on its own. Both timers route errors to
     * faceDetectFailed.
     */
    public void faceDetectSuccess(final boolean isRegister, final String tipMessage, final JsonObject jsonObject) {
        // 2s 后，显示结果
        Consumer<Throwable> consumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                faceDetectFailed(e.getMessage());
            }
        };
        Disposable disposable = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong2) throws Exception {
                tvResultTip.setText(tipMessage);
                if (scanAnim != null) {
                    scanAnim.cancel();
                }
                ivResult.setImageResource(R.mipmap.img_tx_btn);
                ivScanLine.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setText(R.string.detect_success_btn_tip);
                // Replaces the retry listener, so pressing the button now delivers the result at
                // once. Because callBackResultData removes the callback after use, a later 5 s
                // delivery finds no callback and does nothing.
                btnRetry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callBackResultData(isRegister, tipMessage, jsonObject);
                        finish();
                    }
                });
                ivCheck.setVisibility(View.VISIBLE);
                scaleShow(ivCheck);
            }
        }, consumer);
        compositeDisposable.add(disposable);

        Disposable disposable1 = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                callBackResultData(isRegister, tipMessage, jsonObject);
                finish();
            }
        }, consumer);
        compositeDisposable.add(disposable1);
    }

    /** 回调返回值 */
    private void callBackResultData(boolean isRegister, String tipMessage, JsonObject jsonObject) {
        if (isRegister) {
            ApiCallback<JsonObject> apiCallback = ArcfaceAction.REGISTER_CALL_BACK_MAP.get(uuid);
            if (apiCallback != null) {
                apiCallback.onResponse(jsonObject);
                ArcfaceAction.REGISTER_CALL_BACK_MAP.remove(uuid);
            }
        }
        else {
            ApiCallback<JsonObject> apiCallback = ArcfaceAction.DETECT_CALL_BACK_MAP.get(uuid);
            if (apiCallback != null) {
                apiCallback.onResponse(jsonObject);
                ArcfaceAction.DETECT_CALL_BACK_MAP.remove(uuid);
            }
        }
    }

    public void startScanAnim(final View view, long delay) {
        // After the delay, scaleX pulses 1→0.3→1→0.3→1 while translationY runs 0→-h→0→h→0, where h
        // is 63 dp in pixels (189 px at density 3). A repeat count of -1 loops the 2000 ms cycle
        // without end.
        startScanDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (scanAnim == null) {
                    PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.3F, 1.0F, 0.3F, 1.0F);

                    int height = DensityUtils.dp2px(FaceDetectResultActivity.this, 63.0f);
                    PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", 0, -height, 0, height, 0);
                    scanAnim = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2);
                    scanAnim.setRepeatCount(-1);
                    scanAnim.setInterpolator(new LinearInterpolator());
                    scanAnim.setDuration(2000);
                }
                // Made visible only at start time, so the line stays hidden during the delay.
                view.setVisibility(View.VISIBLE);

                scanAnim.start();
            }
        });

        compositeDisposable.add(startScanDisposable);
    }

    public void scaleShow(View view) {
        // Fades and scales the view from nothing to full size over 500 ms. The animator is bound
        // to the first view it is given.
        if (scaleShowAnim == null) {
            scaleShowAnim = ObjectAnimator
                .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F), PropertyValuesHolder.ofFloat("scaleX", 0.0F, 1.0F),
                    PropertyValuesHolder.ofFloat("scaleY", 0.0F, 1.0F))
                .setDuration(500);
        }
        scaleShowAnim.start();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops any timer that could restart an animator or call finish after
        // teardown.
        compositeDisposable.dispose();
        if (scanAnim != null) {
            scanAnim.cancel();
        }
        if (scaleShowAnim != null) {
            scaleShowAnim.cancel();
        }
        super.onDestroy();
    }

    private void compareFaceByServer() {

        // Empty data fails at once, without a network call.
        if (TextUtils.isEmpty(resultData)) {
            tipMessage = getString(R.string.face_detect_failed);
            faceDetectFailed(tipMessage);
            return;
        }
        Call<ResponseBody> faceCompare = FaceApiCall.faceCompare(resultData, uuid);
        // A null Call from FaceApiCall is treated as a failure instead of being sent.
        if (faceCompare == null) {
            tipMessage = getString(R.string.face_detect_failed);
            faceDetectFailed(tipMessage);
            return;
        }
        SimpleRequest simpleRequest = new SimpleRequest(faceCompare, new ApiCallback<JsonObject>() {

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {
                tipMessage = TextUtils.isEmpty(errorMsg) ? getString(R.string.face_detect_failed) : errorMsg;
                faceDetectFailed(tipMessage);
            }

            @Override
            public void onResponse(JsonObject jsonObject) {
                // 判断接口正常返回
                String result = jsonObject.get("result").getAsString();
                double similarity = 0;
                try {
                    // A result that is not numeric leaves similarity at 0, which is always below
                    // the threshold, so it fails.
                    similarity = Double.parseDouble(result);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The face_threshold resource is read as a percentage, with 85 given as the
                // fallback, and divided by 100. With 85 the threshold is 0.85: a result of "0.9"
                // passes, while "0.85" fails because the comparison is strict.
                if (similarity > NumberUtils.parseInt(getString(R.string.face_threshold), 85) / 100.0) {
                    // 可以显示动画和对勾提示
                    tipMessage = getString(R.string.face_detect_success);
                    faceDetectSuccess(isRegister, tipMessage, jsonObject);
                }
                else {
                    // 相似度未达到阈值，检测失败
                    tipMessage = getString(R.string.face_detect_failed);
                    faceDetectFailed(tipMessage);
                }
            }
        });
        simpleRequest.call();
    }

    private void registerFaceByServer() {
        if (TextUtils.isEmpty(resultData)) {
            tipMessage = getString(R.string.face_register_failed);
            faceDetectFailed(tipMessage);
            return;
        }
        Call<ResponseBody> faceAddFuture = FaceApiCall.faceAddFuture(resultData, name, uuid);
        if (faceAddFuture == null) {
            tipMessage = getString(R.string.face_register_failed);
            faceDetectFailed(tipMessage);
            return;
        }
        SimpleRequest simpleRequest = new SimpleRequest(faceAddFuture, new ApiCallback<JsonObject>() {

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {
                // Uses the server's message when there is one, and otherwise the generic
                // registration failure text.
                tipMessage = TextUtils.isEmpty(errorMsg) ? getString(R.string.face_register_failed) : errorMsg;
                netErrorCode = errorCode;
                faceDetectFailed(tipMessage);
            }

            @Override
            public void onResponse(JsonObject jsonObject) {
                // 判断接口正常返回
                String result = jsonObject.get("result").getAsString();
                // Any non-empty result counts as a successful registration. Its content is not
                // checked.
                if (TextUtils.isEmpty(result)) {
                    // 结果为空，注册失败
                    tipMessage = getString(R.string.face_register_failed);
                    faceDetectFailed(tipMessage);
                }
                else {
                    // 可以显示动画和对勾提示
                    tipMessage = getString(R.string.face_register_success);
                    faceDetectSuccess(isRegister, tipMessage, jsonObject);
                }
            }
        });
        simpleRequest.call();
    }

    public void goTipActivity() {

        // Guarantees the tip screen a message, falling back to the interruption text.
        if (TextUtils.isEmpty(tipMessage)) {
            tipMessage = getString(R.string.detect_progress_break);
        }
        FaceDetectTipActivity.go(this, uuid, name, isRegister, netErrorCode, tipMessage);
    }

}
