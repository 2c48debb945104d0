/*
 * Runs the app update flow: it shows the update dialog, handles its buttons, downloads the package
 * with OkDownload and installs it. A caller sets an UpdateBean and calls showUpdateDialog, or
 * calls fetchBackupUpdate to build one from the backup download url; the dialog reports clicks and
 * dismissal back to this object. The updating flag stops a second dialog from opening while one is
 * shown or a download runs. The downloading flag makes sure a finished download is handled only
 * once. release drops the page reference, which most click and download steps check before
 * touching the page.
 */
package app.home2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.common.file.FileDeleteUtil;
import app.common.util.ActivityUtils;
import app.common.util.DateFormatUtil;
import app.common.storage.StorageUtils;
import app.common.util.ToastUtil;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.midevik.shortcut.ActivityStack;
import framework.core.ui.widget.dialog.DialogUtil;
import app.ui.dialog.progress.ProgressDialog2;
import app.base.page.PageControl;
import app.ui.style.DeviceConfig;
import app.ui.style.Md5Util;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UpdateHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Set while the dialog is shown or a download runs; showUpdateDialog returns at once when it
     * is true, and dismissal, the later button and the end of a download reset it.
     */
    public boolean updating = false;
    public PageControl pageHost;
    /**
     * Set through setForceShow; only when true is a progress dialog created and updated.
     */
    public boolean showProgress = false;
    /**
     * True from taskStart until handleDownloadResult first runs; that method returns early when it
     * is false, so each download result is handled once.
     */
    public boolean downloading = false;
    public String downloadDir;
    public UpdateBean updateBean;
    /**
     * Installed version name, compared with the stored standby version in onClick.
     */
    public final String currentVersion;
    /**
     * 进度对话框，可以显示下载进度
     */
    public ProgressDialog2 progressDialog;


    public UpdateHelper(PageControl pageControl) {
        this.pageHost = pageControl;
        currentVersion = ActivityUtils.getVersionName(pageControl.getContext());
        downloadDir = StorageUtils.getDownloadPath();
    }

    /**
     * True only for a non-empty back_up_download_url config value that starts with "http".
     */
    public boolean hasBackupUrl() {
        return !TextUtils.isEmpty(AppConfig2.INSTANCE.get("back_up_download_url"))
                && AppConfig2.INSTANCE.get("back_up_download_url").startsWith("http");
    }

    public void checkBackupUpdate() {
        fetchBackupUpdate(null);
    }

    /**
     * Builds a non-forced UpdateBean from the backup url with an empty version and md5, so the md5
     * check is skipped when installing. Without a backup url it reports failure code 0 to the
     * callback, if one is given, and shows nothing.
     */
    public void fetchBackupUpdate(ApiCallback<UpdateBean> callback) {
        String backupUrl = AppConfig2.INSTANCE.get("back_up_download_url");
        if (!hasBackupUrl()) {
            updating = false;
            if (callback != null)
                callback.onFailure(0, "backup is not open", new JsonObject());
            return;
        }

        UpdateBean temp = new UpdateBean();
        temp.downloadurl = backupUrl;
        temp.isforce = 0;
        temp.updatedesc = "备用下载地址,放心下载";
        temp.version = "";
        temp.md5 = "";
        setUpdateBean(temp);
        // updating is reset before showUpdateDialog, which would otherwise return at once.
        updating = false;
        if (pageHost != null && pageHost.getActivity() != null && !pageHost.getActivity().isFinishing())
            showUpdateDialog();
    }

    public void release() {
        if (pageHost != null) {
            pageHost = null;
        }
    }

    /**
     * 进行apk的安装工作
     */
    public void installApk(File file) {
        // Installing starts only while the app is in the foreground; otherwise the downloaded file
        // is left in place.
        if (EpointAppManager.getInstance().isForeground()) {
            Intent intent = FileDeleteUtil.getInstallIntent(FileDeleteUtil.getUri(file));
            AppContext.get().startActivity(intent);
        }
    }

    public void setForceShow(boolean forceShow) {
        showProgress = forceShow;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    public void showUpdateDialog() {
        if (updating) {
            return;
        }
        updating = true;
        Activity activity = pageHost.getActivity();
        if (updateBean.isforce == 1) {
            // 强制在最顶层弹出
            activity = ActivityStack.getTopActivity();
            if (ServiceLocator.getService(ICommonInfoProvider.class).getTaskId() > 0) {
                ActivityStack.finishAllTasks();
                ActivityStack.finishH5Activities();
            }
            AppletsFloatWindowManger.hideFloatWindow();
        }
        // Forced updates pass 0 here and false for the boolean after the description; other
        // updates pass 1 and true.
        int showLaterButton = updateBean.isforce == 1 ? 0 : 1;
        DialogUtil.showImageDialog(activity, R.mipmap.img_update_pic, 0, showLaterButton, "", updateBean.updatedesc,
                updateBean.isforce != 1,
                pageHost.getContext().getString(com.quaralia.ui.R.string.update_now),
                pageHost.getContext().getString(com.quaralia.ui.R.string.about_skip_browser), this, this,this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //稍后点击
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Stores today's date as yyyyMMdd under login id + version + "UpdateCancel", so login
            // "u1" and version "2.0" give the key "u12.0UpdateCancel".
            String key = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo()
                    .optString("loginid") + updateBean.version + "UpdateCancel";
            AppConfig2.INSTANCE.set(key, DateFormatUtil.format(new Date(), "yyyyMMdd"));
            updating = false;
            return;
        }
        // Without a download url neither the browser path nor the download can go ahead, so only a
        // toast is shown; this check runs only while a page is attached.
        if (pageHost != null && TextUtils.isEmpty(updateBean.downloadurl)) {
            ToastUtil.show(pageHost.getContext().getString(com.quaralia.ui.R.string.download_error));
            return;
        }

        // 如果自定义下载，启动浏览器下载
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(updateBean.downloadurl));
            if (intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                try {
                    Intent browserIntent = Intent.createChooser(intent,
                            AppContext.get().getString(R.string.about_select_browser));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the
                    // application context, not from an activity.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.get().startActivity(browserIntent);
                } catch (Exception e) {
                    ToastUtil.show(AppContext.get().getString(R.string.about_start_browser_error));
                }
            } else {
                ToastUtil.show(AppContext.get().getString(R.string.about_no_browser));
            }
            // 如果是强制更新，需进行强制更新提示
            if (updateBean.isforce == 1) {
                // updating is cleared first so showUpdateDialog does not return early, and a
                // forced update shows its dialog again after the browser is offered.
                updating = false;
                showUpdateDialog();
            }
            return;
        }

        // 判断备用升级包版本,避免重复升级
        String standbyVersion = AppConfig2.INSTANCE.get("standby-update-version");
        // When compareVersion returns zero or more for the stored standby version against
        // currentVersion, the url is opened with an ACTION_VIEW intent and no download starts.
        if (pageHost != null && (!TextUtils.isEmpty(standbyVersion))) {
            int compareResult = DeviceConfig.compareVersion(standbyVersion, currentVersion);
            if (compareResult >= 0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(updateBean.downloadurl));
                pageHost.getActivity().startActivity(intent);
                return;
            }
        }

        // The package always goes to backup.apk in the download directory, and any earlier file is
        // deleted first so an old package is not installed.
        String downLoadPath = downloadDir + "backup.apk";
        File targetFile = new File(downLoadPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        // 需要时创建下载进度对话框
        if (pageHost != null && progressDialog == null && showProgress) {
            progressDialog = new ProgressDialog2(pageHost.getContext());
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(pageHost.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        //构建下载任务
        DownloadTask.Builder builder = new DownloadTask.Builder(updateBean.downloadurl, targetFile);
        // Progress callbacks come at most every 150 ms and on the UI thread, so the listener can
        // update the dialog directly; the download uses a single connection.
        builder.setMinIntervalMillisCallbackProcess(150);
        builder.setPassIfAlreadyCompleted(false);
        builder.setAutoCallbackToUIThread(true);
        builder.setConnectionCount(1);

        DownloadTask task = builder.build();

        // Cancelling any task with the same id and removing its breakpoint makes the download
        // start from zero instead of resuming.
        OkDownload.with().downloadDispatcher().cancel(task.getId());
        OkDownload.with().breakpointStore().remove(task.getId());
        task.enqueue(new DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                downloading = true;
                updating = true;
                if (showProgress && progressDialog != null) {
                    progressDialog.show();
                    progressDialog.start();
                    progressDialog.setProgress(0, 0);
                }
            }


            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // A total length of -1 means the size is unknown, and progress then switches the
                // dialog to indeterminate.
                totalLength = info.getTotalLength();
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator fetcher) {
                if (showProgress && progressDialog != null) {
                    if (totalLength == -1L) {
                        progressDialog.setIndeterminate(true);
                    } else {
                        // Fraction of bytes received scaled to the dialog's maximum: 5 MB of 20 MB
                        // gives 0.25, which is 25 when getMax() is 100.
                        float progress = currentOffset / (float) totalLength;
                        String showSize = FileDeleteUtil.formatSize(totalLength);
                        progressDialog.setProgress((int) (progress * progressDialog.getMax()),
                                Double.parseDouble(showSize.substring(0, showSize.length() - 1)));
                    }
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator fetcher) {
                // Every end cause, including errors and cancellation, is passed to
                // handleDownloadResult.
                handleDownloadResult(task, cause);

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentOffset, @NonNull SpeedCalculator fetcher) {

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo model, @NonNull SpeedCalculator fetcher) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }
        });
    }

    /**
     * synchronized together with the downloading check lets only the first call act. On a
     * completed download with a page attached, it dismisses the progress dialog and installs the
     * file, checking the md5 first when one is set. If the md5 does not match, the user is asked:
     * confirm installs anyway, cancel shows the update dialog again. Any other end cause dismisses
     * the progress dialog, shows a toast with the file name and the error text, and shows the
     * update dialog again.
     */
    public final synchronized void handleDownloadResult(DownloadTask task, EndCause cause) {
        if (!downloading) return;
        downloading = false;
        task.setTag(null);
        // Cleared here so the showUpdateDialog calls below are not blocked.
        updating = false;
        if (pageHost != null && cause == EndCause.COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing()
                    && pageHost.getActivity() != null && !pageHost.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
            if (pageHost.getContext() == null) {
                return;
            }
            File file = task.getFile();
            if (TextUtils.isEmpty(updateBean.md5)) {
                installApk(file);
            } else {
                // If computing the md5 fails, md5 stays empty; it then differs from the non-empty
                // expected value, so the mismatch prompt appears.
                String md5 = "";
                try {
                    md5 = Md5Util.getFileMd5(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(md5, updateBean.md5)) {
                    // 如果md5校验成功才安装
                    installApk(file);
                } else {
                    Activity activity = pageHost.getActivity();
                    if (activity != null) {
                        DialogUtil.showConfirmDialog(activity, activity.getString(com.quaralia.ejs.R.string.prompt),
                                activity.getString(R.string.download_md5_error), true,
                                AppContext.get().getString(com.quaralia.ejs.R.string.confirm),
                                AppContext.get().getString(com.quaralia.ejs.R.string.cancel),
                                (dialog, which) -> {
                                    // 进行apk安装
                                    installApk(file);
                                },
                                (dialog, which) -> {

                                    showUpdateDialog();
                                });
                    }
                }
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // 下载失败
            if (pageHost != null) {
                ToastUtil.show(task.getFilename() + pageHost.getContext().getString(com.quaralia.ui.R.string.download_error));
                showUpdateDialog();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag on dismissal lets showUpdateDialog open the dialog again later.
        updating = false;
    }
}
