package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting$IPresenter;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import shared.lib.ui.component.lockpattern.util.LockPatternUtil;
import com.google.gson.JsonObject;
import com.zallavo.util.PreferenceManager;

import app.auth.network.RxTransformers;
import app.auth.remote.AccountRequests;
import app.auth.remote.AppRemoteService;
import app.base.page.PageControl;
import app.core.basic.rx.observer.ResponseObserver;
import app.core.config.AppConfig;
import app.core.im.setting.fingerprint.FingerprintHelper;
import app.home.contract.SettingsView;
import app.net.api.ApiRequests;
import app.auth.ServerConfig;
import app.provider.ServiceLocator;
import app.ui.style.DeviceConfig;
import io.reactivex.Observable;
import lib.common.ui.security.gesture.helper.GestureHelper;

/**
 * The security settings page's actions. The gesture lock is the one the start asks for
 * (GestureHelper), set on the create-gesture page (the server-kept one in security mode); the
 * fingerprint unlock is the start's "np" switch (FingerprintHelper); the device code is the
 * platform's mobilelogin/getdevicecode, shown with a 60 s wait before the next one.
 */
public class SecuritySettingPresenter implements ISecuritySetting$IPresenter {

    public static final int REQUEST_GESTURE = 1;
    public static final int CODE_WAIT_SECONDS = 60;

    public PageControl control;
    public SettingsView view;
    public CountDownTimer countDown;

    public SecuritySettingPresenter(PageControl control, SettingsView view) {
        this.control = control;
        this.view = view;
    }

    @Override
    public void start() {
        view.setLoginEnabled(GestureHelper.isGestureSet());
        if (new FingerprintHelper(control.getContext()).isSupported()) {
            view.setNotifyEnabled(FingerprintHelper.isEnabled());
        }
        view.showVersion("");
        view.showSwitch(false, control.getContext().getString(R.string.security_get_device_code));
    }

    @Override
    public void getDeviceCode() {
        AppRemoteService service = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
        if (service == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appguid", ServiceLocator.getService(ICommonInfoProvider.class).getAppKey());
        control.showLoading();
        Observable<BaseData<JsonObject>> request = service.getDeviceCode(params.toString());
        request.compose(RxTransformers.defaultTransformer()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject result) {
                if (control == null) {
                    return;
                }
                control.hideLoading();
                String code = result == null || !result.has("devicecode") ? "" : result.get("devicecode").getAsString();
                view.showVersion(code);
                startCountDown();
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject info) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(message);
                }
            }
        });
    }

    public void startCountDown() {
        if (countDown != null) {
            countDown.cancel();
        }
        view.showSwitch(true, String.valueOf(CODE_WAIT_SECONDS));
        countDown = new CountDownTimer(CODE_WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view != null) {
                    view.showSwitch(true, String.valueOf((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (view != null && control != null) {
                    view.showSwitch(false, control.getContext().getString(R.string.security_get_device_code));
                }
            }
        }.start();
    }

    @Override
    public void changePwd() {
        PageRouter.getsInstance().build("/activity/changepwd").navigation(control.getContext());
    }

    @Override
    public void resetLockpattern() {
        openCreateGesture();
    }

    @Override
    public void setLockpattern(boolean isOpen) {
        if (!isOpen) {
            openCreateGesture();
            return;
        }
        LockPatternUtil.clearLocalGesture();
        if (DeviceConfig.isSecurityMode()) {
            Observable<BaseData<JsonObject>> request = AccountRequests.deleteGesturePassword();
            if (request != null) {
                request.compose(RxTransformers.defaultTransformer()).subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@Nullable JsonObject result) {
                    }
                });
            }
        }
        view.setLoginEnabled(false);
    }

    @Override
    public void setLockfinger() {
        FingerprintHelper helper = new FingerprintHelper(control.getContext());
        boolean enabled = FingerprintHelper.isEnabled();
        if (!enabled && !helper.isEnrolled()) {
            control.toast(control.getContext().getString(R.string.security_no_fingerprint));
            view.setNotifyEnabled(false);
            return;
        }
        PreferenceManager.save(AppConfig.prefsName, "np", !enabled);
        view.setNotifyEnabled(!enabled);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_GESTURE && view != null) {
            view.setLoginEnabled(GestureHelper.isGestureSet());
        }
    }

    @Override
    public void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        control = null;
        view = null;
    }

    private void openCreateGesture() {
        Activity activity = control.getActivity();
        if (DeviceConfig.isSecurityMode()) {
            PageRouter.getsInstance().build("/activity/securityCreateGestureActivity").navigation(activity, REQUEST_GESTURE);
        } else {
            activity.startActivityForResult(new Intent(activity, CreateGestureActivity.class), REQUEST_GESTURE);
        }
    }
}
