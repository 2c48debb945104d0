/*
 * Screen for binding a new phone number: the user enters a number, requests an SMS code, then
 * submits the number and the code together with the "pwd" extra from the launching Intent. Sending
 * checks the format and calls AccountRequests. On success it records the send time under a key
 * built from the masked number and starts an Rx countdown that locks the send button. A failure
 * carrying error code 004 also starts the countdown, using the stored remaining time. The submit
 * button is enabled only while both fields have text. A successful submit stores the number in
 * AppConfig2 under the login id plus "_mobile" and closes the screens. loadCountdownForPhone sets
 * countdownSeconds, which startCountdown and the tick handler read, so the load must come first.
 */
package com.quaralia.app.v820.main.bind_phone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.auth.remote.AccountRequests;
import app.image.util.CommonUtils;
import app.image.util.JsonTextCache;
import lib.frame.app.databinding.BindPhoneBinding;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import app.ui.style.AppConfig2;
import lib.common.core.frame.device.ScreenUtils;
import app.net.common.util.StringChecker;
import app.provider.ServiceLocator;
import app.lifecycle.BaseView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 绑定新的手机号 Activity
 */
@Route(path = "/activity/bindPhoneActivity")
public class BindPhoneActivity extends FrmBaseActivity implements BaseView {

    /**
     * Thread mode NONE means no locking. The first getBinding call inflates the layout, and later
     * calls return the same instance, so all access is expected on the UI thread.
     */
    @NotNull
    public final Lazy<BindPhoneBinding> bindingLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<BindPhoneBinding>() {
        @Override
        public BindPhoneBinding invoke() {
            return BindPhoneBinding.inflate(getLayoutInflater());
        }
    });

    // ICommonInfoProvider：用于获取当前登录用户信息
    @NotNull
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class); // 用于获取loginId
    @NotNull
    public final BindPhoneBinding getBinding() {
        return bindingLazy.getValue();
    }

    /**
     * Starts at 60 but is replaced by loadCountdownForPhone before each countdown. The tick label
     * is computed from it.
     */
    public long countdownSeconds = 60; // 倒计时秒数
    @Nullable
    public Disposable countdownDisposable; // 倒计时订阅，用于取消倒计时
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(getBinding().getRoot()); // 设置布局
        
        initView(); // 初始化视图
        bindListeners(); // 绑定监听器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消倒计时订阅
        if (countdownDisposable != null) {
            // Disposing stops further ticks, so no tick or completion callback touches views after
            // destroy.
            countdownDisposable.dispose();
        }
        countdownDisposable = null;
    }

    /**
     * 初始化视图
     */
    public void initView() {
        setTitle(R.string.open_bind_new_phone_title);
        // Submit starts disabled and is enabled only by updateSendButtonState once both fields
        // have text.
        disableSendButton();
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        BindPhoneBinding binding = getBinding();
        // Both buttons share onClick, which tells them apart by comparing the view with each
        // binding field.
        binding.sendCodeButton.setOnClickListener((view)-> onClick(view));
        binding.submitButton.setOnClickListener((view)-> onClick(view));
        // setOnClickListener makes the button clickable again, so restore the disabled state.
        disableSendButton();

        // 监听手机号和验证码输入框，更新按钮状态
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Any edit in either field re-checks whether submit may be enabled.
                updateSendButtonState();
            }
        });
        binding.etVerification.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });
    }

    /**
     * 点击事件处理
     */
    public void onClick(@NotNull View view) {
        if (view.equals(getBinding().sendCodeButton)) {
            // 验证手机号格式
            Editable phoneTextEdit = getBinding().etPhone.getText();
            String s = phoneTextEdit != null ? phoneTextEdit.toString() : "";
            // An invalid number only shows a toast; no loading indicator or request is started.
            if (!StringChecker.isValid(s)) {
                toast(getString(R.string.user_mobile_format_error));
                return;
            }

            // 隐藏键盘，显示加载
            ScreenUtils.hideKeyboard(this);
            showLoading();

            // 发送验证码请求
            Observable<BaseData<JsonObject>> request = AccountRequests.sendShellSmsCode(phoneTextEdit != null ? phoneTextEdit.toString() : null);
            // If no request is returned, the loading indicator is removed and nothing is sent.
            if (request == null) {
                hideLoading();
                return;
            }

            request.compose(RxTransformers.defaultTransformer()).subscribe(new ResponseObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    hideLoading();
                    toast(getString(R.string.user_get_verification_success));
                    // 记录本次发送时间
                    Editable e = phoneTextEdit;
                    String s = e != null ? e.toString() : "";
                    if (s == null) {
                        s = "";
                    }
                    // Stores the current time in milliseconds under the key from getCountdownKey
                    // for this number.
                    JsonTextCache.saveText(getCountdownKey(s), String.valueOf(System.currentTimeMillis()), false, false);
                    // 读取剩余倒计时并启动倒计时
                    loadCountdownForPhone(String.valueOf(phoneTextEdit));
                    startCountdown();
                }

                @Override
                public void onFailure(int code, String msg, JsonObject jsonObject) {
                    hideLoading();
                    // Unwraps a nested "custom" object, when one is present, before looking for
                    // the error code.
                    JsonObject jo = parseJsonObject(jsonObject);
                    if (jo.has("errorcode")) {
                        // toString on a JSON string element keeps its quotes, so both the quoted
                        // and the bare form of 004 are compared.
                        String errorcode = jo.get("errorcode").toString();
                        if (TextUtils.equals(errorcode, "\"004\"") || TextUtils.equals(errorcode, "004")) {
                            // 错误码004：读取剩余时间并开始倒计时
                            loadCountdownForPhone(String.valueOf(phoneTextEdit));
                            startCountdown();
                            return;
                        }
                    }
                    toast(msg);
                }
            });
        } else if (view.equals(getBinding().submitButton)) {
            // The password arrives as an Intent extra and is sent unchanged with the number and
            // code.
            String pwd = getIntent().getStringExtra("pwd");
            Editable etPhoneLocal = getBinding().etPhone.getText();
            String phone = etPhoneLocal != null ? etPhoneLocal.toString() : null;
            Editable etVerificationLocal = getBinding().etVerification.getText();
            String smscode = etVerificationLocal != null ? etVerificationLocal.toString() : null;
            showLoading();
            Observable<BaseData<JsonObject>> request = AccountRequests.updatePhoneNum(pwd, phone, smscode);
            if(request == null) {
                hideLoading();
                return;
            }

            request.compose(RxTransformers.defaultTransformer()).subscribe(new ResponseObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    hideLoading();
                    toast(getString(R.string.user_bind_phone_success));
                    // 更新当前用户绑定的手机号缓存
                    String userId = commonInfoProvider.getUserInfo().optString("loginid");
                    AppConfig2.INSTANCE.put(userId + "_mobile", phone);
                    finish();
                    // Finishes this activity and also the activity reached through pageControl.
                    pageControl.getActivity().finish();
                }
                @Override
                public void onFailure(int code, String msg, JsonObject jsonObject) {
                    hideLoading();
                    toast(msg);
                }
            });
            
        } 
    }

    /**
     * 解析 JsonObject 数据，custom 字段为转义字符串时去掉转义后解析
     */
    @NotNull
    public JsonObject parseJsonObject(@Nullable JsonObject jsonObject) {
        // With a "custom" member, its JSON text is taken. If that text holds backslashes, all of
        // them are removed, along with the first and last characters. For example, the text
        // "{\"a\":1}" with its outer quotes becomes {"a":1}. A parse failure yields an empty
        // object. Without "custom", the input is returned as is, and null input gives an empty
        // object.
        JsonObject jo = null;
        if (jsonObject != null) {
            JsonObject jsonObject2;
            if (jsonObject.has("custom")) {
                jsonObject2 = jsonObject;
            } else {
                jsonObject2 = null;
            }
            if (jsonObject2 != null) {
                String str = jsonObject2.get("custom").toString();
                String json = str;
                if (!StringsKt.contains(json, "\\", false)) {
                    str = null;
                }
                if (str != null) {
                    String replace = StringsKt.replace(str, "\\", "", false);
                    if (replace != null) {
                        json = replace.substring(1, replace.length() - 1);
                        
                    }
                }
                try {
                    jo = new Gson().fromJson(json, JsonObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    jo = new JsonObject();
                }
            }
        }
        if (jo == null) {
            if (jsonObject != null) {
                return jsonObject;
            }
            return new JsonObject();
        }
        return jo;
    }
    
    /**
     * 获取存储倒计时的key
     */
    @Nullable
    public  String getCountdownKey(@NotNull String phone) {
        // A number that already contains '*' is used as is; any other, including an empty one, is
        // first passed through CommonUtils.maskMiddle. Both forms get the prefix "last_time_".
        return !TextUtils.isEmpty(phone) && StringsKt.contains(phone, "*", false) ? "last_time_" + phone
                : "last_time_" + CommonUtils.maskMiddle(phone);
    }

    /**
     * 从配置中获取剩余的倒计时秒数（单位：秒）
     */
    @Nullable
    public Integer getRemainingSeconds(@Nullable String phone) {
        if (phone == null) {
            phone = "";
        }
        String key = getCountdownKey(phone);
        String lastTime = AppConfig2.INSTANCE.get(key);
        if (lastTime != null) {
            try {
                long lastMs = Long.parseLong(lastTime);
                int expire = getExpireTime();
                long nowMs = System.currentTimeMillis();
                // Remaining equals the expiry minus whole elapsed seconds; for example, an expiry
                // of 60 and 25.4 seconds elapsed gives 60 − 25 = 35. A result of zero or less, a
                // missing value or an unparsable value gives null.
                Integer remaining = (int) (expire - (nowMs - lastMs) / 1000);
                boolean z = remaining > 0;
                if (z) {
                    return remaining;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 读取配置的验证码过期秒数
     */
    public int getExpireTime() {
        String sendTimeStr = AppConfig2.INSTANCE.get("sms-expire-time");
        // A missing or empty setting gives 60, and an unparsable one keeps the default 60. Parsed
        // values of 30 or less become 30; for example, "20" gives 30 and "45" gives 45.
        Integer it = TextUtils.isEmpty(sendTimeStr) ? 60 : null;
        if (it != null) {
            return it.intValue();
        }
        int sendExpireTime = 60;
        try {
            sendExpireTime = Integer.parseInt(sendTimeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Integer it2 = sendExpireTime;
        it2 = it2 > 30 ? it2 : null;
        return it2 != null ? it2.intValue() : 30;
    }

    /**
     * 为指定手机号加载倒计时秒数
     */
    public void loadCountdownForPhone(@Nullable String phone) {
        Integer remain = getRemainingSeconds(phone);
        Long l = remain != null ? (long) remain.intValue() : null;
        // Uses the stored remaining seconds when there are any, and otherwise the full expiry
        // time.
        countdownSeconds = l == null ? getExpireTime() : l.longValue();
    }
    
    /**
     * 开始倒计时（RxJava 实现）
     */
    @SuppressLint("SetTextI18n")
    public void startCountdown() {
        getBinding().sendCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_B3B7C1));
        // 使用 Rx 的 intervalRange 计时，总计 countdownSeconds 秒，每秒触发一次
        countdownDisposable = Observable.intervalRange(0L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((tick)-> onCountdownTick(this, tick))
                .doOnComplete(()-> onCountdownFinished(this)).subscribe();
    }

    public static final void onCountdownTick(@NotNull BindPhoneActivity activity, @NotNull Long it) {
        activity.getBinding().sendCodeButton.setClickable(false);
        // The label shows countdownSeconds − tick − 1; with 60, the first tick shows 59 and the
        // last shows 0.
        activity.getBinding().sendCodeButton.setText(activity.countdownSeconds - it.longValue() - 1 + "\u79d2");
    }

    public static final void onCountdownFinished(@NotNull BindPhoneActivity activity) {
        // Makes the send button clickable again, turns it back to blue and restores its original
        // label.
        activity.getBinding().sendCodeButton.setClickable(true);
        activity.getBinding().sendCodeButton.setBackgroundColor(ContextCompat.getColor(activity.getContext(), R.color.blue_2e6be5));
        activity.getBinding().sendCodeButton.setText(activity.getString(R.string.open_obtain_verification));
        Disposable disposable = activity.countdownDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        activity.countdownDisposable = null;
    }

    /**
     * 根据手机号和验证码输入框的内容，更新提交按钮的启用状态
     */
    public void updateSendButtonState() {
        BindPhoneBinding binding = getBinding();
        Editable etPhoneText = binding.etPhone.getText();
        Editable etVerificationText = binding.etVerification.getText();
        // TextUtils.isEmpty counts null as empty, so a field without text keeps submit disabled.
        if (!TextUtils.isEmpty(etPhoneText) && !TextUtils.isEmpty(etVerificationText)) {
            enableSendButton();
        } else {
            disableSendButton();
        }
    }

    /**
     * 启用提交按钮
     */
    public void enableSendButton() {
        // Acts on submitButton despite the method's name, making it clickable and blue.
        BindPhoneBinding binding = getBinding();
        binding.submitButton.setClickable(true);
        binding.submitButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_2e6be5));
    }

    /**
     * 禁用提交按钮
     */
    public void disableSendButton() {
        BindPhoneBinding binding = getBinding();
        // Acts on submitButton, making it unclickable and grey.
        binding.submitButton.setClickable(false);
        binding.submitButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_B3B7C1));
    }
}
