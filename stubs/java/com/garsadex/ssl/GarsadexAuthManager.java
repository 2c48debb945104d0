/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the login and its authentication steps. No gateway is reached: a step whose answer is given
 * (a user name and password, a code, a certificate file that exists) passes, an empty answer fails. In
 * L3VPN mode the system's VPN consent (VpnService.prepare, request code 1) comes before the VPN is online.
 * Callbacks run on the main thread, as the SDK's do.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GarsadexAuthManager {
    /** The request code of the system's VPN consent, which the login page hands back through onActivityResult. */
    public static final int REQUEST_VPN_PERMISSION = 1;
    private static final int SMS_COUNT_DOWN = 30;
    private static final GarsadexAuthManager INSTANCE = new GarsadexAuthManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnStatusChangedListener> statusListeners = new CopyOnWriteArrayList<>();
    private Application application;
    private Activity activity;
    private LoginResultListener loginListener;
    private RandCodeListener randCodeListener;
    private IConstants.VPNMode mode;
    private IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;

    private GarsadexAuthManager() {
    }

    public static GarsadexAuthManager getInstance() {
        return INSTANCE;
    }

    public Application getmApplication() {
        return application;
    }

    public void addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (listener == null) {
            throw new SFException("listener is null");
        }
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void setRandCodeListener(RandCodeListener listener) throws SFException {
        if (listener == null) {
            throw new SFException("listener is null");
        }
        randCodeListener = listener;
    }

    /** Starts a login with user name and password; the activity hears the outcome when it is a LoginResultListener. */
    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL url,
                                       String userName, String password) throws SFException {
        if (url == null || TextUtils.isEmpty(url.getHost())) {
            throw new SFException("vpn address is empty");
        }
        this.application = application;
        this.activity = activity;
        this.loginListener = activity instanceof LoginResultListener ? (LoginResultListener) activity : null;
        this.mode = mode;
        SystemConfiguration.getInstance().setVpnHost(url.getHost());
        SettingManager.getInstance().set("settings.userName", userName);
        doPasswordAuth(userName, password);
    }

    public void doPasswordAuth(String userName, String password) throws SFException {
        step(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password), "user name or password is empty");
    }

    public void doCertificateAuth(String certPath, String certPassword) throws SFException {
        step(!TextUtils.isEmpty(certPath) && new File(certPath).isFile(), "certificate not found");
    }

    public void doSMSAuth(String code) throws SFException {
        step(!TextUtils.isEmpty(code), "verification code is empty");
    }

    public void doTokenAuth(String token) throws SFException {
        step(!TextUtils.isEmpty(token), "dynamic token is empty");
    }

    public void doRadiusAuth(String answer) throws SFException {
        step(!TextUtils.isEmpty(answer), "answer is empty");
    }

    public void doRandCodeAuth(String code) throws SFException {
        step(!TextUtils.isEmpty(code), "graphic code is empty");
    }

    public void doRenewPasswordAuth(String newPassword) throws SFException {
        step(!TextUtils.isEmpty(newPassword), "new password is empty");
    }

    public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {
        step(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword), "password is empty");
    }

    /** A new graphic code; its picture is a plain placeholder (no gateway draws one). */
    public void reacquireRandCode() {
        final RandCodeListener listener = randCodeListener;
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShowRandCode(new ColorDrawable(Color.LTGRAY));
                }
            });
        }
    }

    /** Asks for another SMS code (run off the main thread); the answer tells when the next may be asked. */
    public SmsMessage reacquireSmsCode() {
        return new SmsMessage("", SMS_COUNT_DOWN);
    }

    /** The result of the system's VPN consent that the login asked for. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_VPN_PERMISSION) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            online();
        } else {
            fail(ErrorCode.SF_ERROR_PERMISSION_DENIED, "vpn permission denied");
        }
    }

    private void step(boolean passed, String failure) throws SFException {
        if (application == null) {
            throw new SFException("no login started");
        }
        if (!passed) {
            fail(ErrorCode.SF_ERROR_AUTH_FAILED, failure);
            return;
        }
        if (mode == IConstants.VPNMode.L3VPN && activity != null) {
            Intent consent = VpnService.prepare(activity);
            if (consent != null) {
                activity.startActivityForResult(consent, REQUEST_VPN_PERMISSION);
                return;
            }
        }
        online();
    }

    private void online() {
        main.post(new Runnable() {
            @Override
            public void run() {
                status = IConstants.VPNStatus.VPNONLINE;
                for (OnStatusChangedListener l : statusListeners) {
                    l.onStatusCallback(status, StatusChangedReason.LOGIN);
                }
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }
        });
    }

    private void fail(final ErrorCode code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onLoginFailed(code, message);
                }
            }
        });
    }
}
