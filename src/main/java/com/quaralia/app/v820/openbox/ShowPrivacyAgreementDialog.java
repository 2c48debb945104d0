package com.quaralia.app.v820.openbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import app.common.PreferenceStore;
import kotlin.Unit;

/**
 * 启动时的隐私协议弹窗：协议页与拒绝说明页取内置页面，是否已同意记在配置 "PrivacyisAgree"（"1" 为同意）。
 * 同意后记下同意状态，结果交给 OnAgreeListener。
 */
public class ShowPrivacyAgreementDialog extends WplPrivacyAgreementDialog {

    public static final String KEY_AGREED = "PrivacyisAgree";
    public static final String PRIVACY_URL = "file:///android_asset/service_privacy.html";
    public static final String PRIVACY_REFUSE_URL = "file:///android_asset/service_privacy_refuse.html";

    /** 用户选择的结果，true 为同意 */
    public interface OnAgreeListener {
        void onResult(boolean agree);
    }

    /** checkPrivacyAgreement 的回调 */
    public interface OnPrivacyCheckListener {
        void onShowAgreement(@NonNull String servicePrivacyUrl, @NonNull String servicePrivacyRefuseUrl);

        void onAgreed();
    }

    /** fetchPrivacyUrls 的回调 */
    public interface PrivacyAgreementCallback {
        void onPrivacyUrlsReady(@NonNull String privacyUrl, @NonNull String privacyRefuseUrl);

        void onAccepted();
    }

    /** check 的回调 */
    public interface Callback {
        void onShowPrivacy(String privacyUrl, String privacyRefuseUrl);

        void onAgreed();
    }

    public ShowPrivacyAgreementDialog() {
    }

    public ShowPrivacyAgreementDialog(@Nullable String servicePrivacyUrl, @Nullable String servicePrivacyRefuseUrl, @Nullable String hint) {
        super(hint == null ? "" : hint, servicePrivacyUrl == null ? PRIVACY_URL : servicePrivacyUrl);
        if (servicePrivacyRefuseUrl != null) {
            args.putString("privacyRefuseUrl", servicePrivacyRefuseUrl);
            setArguments(args);
        }
    }

    /** 记录同意状态后把结果交给 listener */
    public void setOnAgreeListener(@Nullable OnAgreeListener listener) {
        setResultCallback(agree -> {
            if (agree) {
                PreferenceStore.setValue(KEY_AGREED, "1");
            }
            if (listener != null) {
                listener.onResult(agree);
            }
            return Unit.INSTANCE;
        });
    }

    public static boolean isAgreed() {
        return "1".equals(PreferenceStore.getValue(KEY_AGREED));
    }

    /** 已同意直接回调 onAgreed，否则给出协议地址以展示弹窗 */
    public static void checkPrivacyAgreement(@NonNull OnPrivacyCheckListener listener) {
        if (isAgreed()) {
            listener.onAgreed();
        } else {
            listener.onShowAgreement(PRIVACY_URL, PRIVACY_REFUSE_URL);
        }
    }

    public static void fetchPrivacyUrls(@NonNull PrivacyAgreementCallback callback) {
        if (isAgreed()) {
            callback.onAccepted();
        } else {
            callback.onPrivacyUrlsReady(PRIVACY_URL, PRIVACY_REFUSE_URL);
        }
    }

    public static void check(@NonNull Callback callback) {
        if (isAgreed()) {
            callback.onAgreed();
        } else {
            callback.onShowPrivacy(PRIVACY_URL, PRIVACY_REFUSE_URL);
        }
    }

    /** 查看隐私协议（设置页入口）：再次展示协议弹窗，同意与否都不改变已同意状态 */
    public static void showPrivacyDialog(@Nullable Context context) {
        if (context instanceof FragmentActivity) {
            ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(PRIVACY_URL, PRIVACY_REFUSE_URL, null);
            dialog.showDialog(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    /** 查看服务协议：打开服务端的服务协议页 */
    public static void showPrivacyNotice(@Nullable Context context) {
        if (context instanceof LifecycleOwner) {
            navigator.openAgreementUrl((LifecycleOwner) context, "/frame/pages/agreement/service.html");
        }
    }
}
