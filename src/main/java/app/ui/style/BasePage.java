package app.ui.style;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Date;

import app.auth.ServerConfig;
import app.auth.network.RxTransformers;
import app.auth.remote.AppRemoteService;
import app.auth2.callback.ApiResultCallback;
import app.base.page.PageControl;
import app.common.util.DateFormatUtil;
import app.common.util.ToastUtil;
import app.home2.UpdateHelper;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

/**
 * The app update check of a page: asks the platform (update/checkappupdate) whether a newer version
 * than the running one is out, and offers it in the update dialog of {@link UpdateHelper}, which
 * downloads and installs it. A forced update is always offered; an optional one is offered when the
 * page shows the dialog and the user did not put this version off today ("later" stores the day
 * under loginid + version + {@link #keySuffix}).
 */
public class BasePage extends UpdateHelper {

    /** Suffix of the key under which "later" stores the day it was chosen. */
    public String keySuffix = "UpdateCancel";
    /** True once a check has answered. */
    public boolean checked = false;

    public boolean checking = false;
    public boolean showDialog = true;
    public boolean showUpdate = true;
    public boolean cancelable = true;
    public boolean autoInstall = false;
    public boolean autoCheck = false;
    public boolean showNoUpdateToast = true;
    public boolean checkOnShow = true;
    public boolean canceled = false;

    public BasePage(PageControl pageControl) {
        super(pageControl);
    }

    public BasePage(Activity activity) {
        this(new PageControl(activity, null));
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setShowTip(boolean showTip) {
        this.showDialog = showTip;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public void setShowProgress(boolean showProgress) {
        setForceShow(showProgress);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    public void setShowNoUpdateToast(boolean showNoUpdateToast) {
        this.showNoUpdateToast = showNoUpdateToast;
    }

    public void setCheckUpdate(boolean checkOnShow) {
        this.checkOnShow = checkOnShow;
    }

    public boolean isChecking() {
        return checking;
    }

    /**
     * Asks the platform for the newest version; the answer (null when there is none) is kept in
     * updateBean and handed to the callback.
     */
    public void fetchUpdateInfo(final ApiCallback<UpdateBean> callback) {
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        AppRemoteService service = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appguid", provider.getAppKey());
        params.addProperty("version", currentVersion);
        params.addProperty("platform", "android");
        checking = true;
        canceled = false;
        service.checkAppUpdate(params.toString())
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ApiResultCallback<UpdateBean>() {
                    @Override
                    public void onSuccess(UpdateBean bean) {
                        checking = false;
                        if (canceled) {
                            return;
                        }
                        checked = true;
                        setUpdateBean(bean != null && !TextUtils.isEmpty(bean.version) ? bean : null);
                        if (callback != null) {
                            callback.onResponse(updateBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        checking = false;
                        if (canceled) {
                            return;
                        }
                        if (callback != null) {
                            callback.onFailure(code, message, data);
                        }
                    }
                });
    }

    /**
     * True when the last check found a version newer than the running one.
     */
    public boolean hasNewVersion() {
        return updateBean != null && !TextUtils.isEmpty(updateBean.version)
                && !TextUtils.isEmpty(updateBean.downloadurl)
                && DeviceConfig.compareVersion(updateBean.version, currentVersion) > 0;
    }

    /**
     * Checks and reports to the callback only; the caller decides about the dialog.
     */
    public void checkUpdate(ApiCallback<UpdateBean> callback) {
        fetchUpdateInfo(callback);
    }

    /**
     * Checks and offers a new version; with showNoUpdateToast a check by hand says when there is none.
     */
    public void checkUpdate() {
        fetchUpdateInfo(new ApiCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean bean) {
                if (hasNewVersion()) {
                    checkForceUpdate();
                } else if (showNoUpdateToast && !autoCheck && pageHost != null) {
                    ToastUtil.show(pageHost.getContext().getString(com.quaralia.app.R.string.kk_check_update_latest_version));
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorData) {
                if (!autoCheck && showNoUpdateToast && !TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Offers the version found: a forced one always, an optional one when this page shows the
     * dialog and "later" was not chosen for it today. With autoInstall the download starts at once.
     */
    public void checkForceUpdate() {
        if (!hasNewVersion() || pageHost == null || pageHost.getActivity() == null
                || pageHost.getActivity().isFinishing()) {
            return;
        }
        if (!cancelable) {
            updateBean.isforce = 1;
        }
        boolean forced = updateBean.isforce == 1;
        if (!forced) {
            String key = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")
                    + updateBean.version + keySuffix;
            String putOff = AppConfig2.PreferenceStore.get(key);
            if (!showDialog || !showUpdate || TextUtils.equals(putOff, DateFormatUtil.format(new Date(), "yyyyMMdd"))) {
                return;
            }
        }
        if (autoInstall && !forced) {
            onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            showUpdateDialog();
        }
    }

    public void start() {
        checkUpdate();
    }

    public void show() {
        if (checkOnShow) {
            checkUpdate();
        } else {
            checkForceUpdate();
        }
    }

    /**
     * Stops reporting the running check and lets go of the page.
     */
    public void cancel() {
        canceled = true;
        checking = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        release();
    }

    public void onDestroy() {
        cancel();
    }
}
