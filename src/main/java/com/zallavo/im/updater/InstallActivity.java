/*
 * Shows an app-update screen that switches among four panels (update prompt, download progress,
 * download failure, install prompt) according to the shared InstallState field. onCreate reads the
 * last update response from UpdaterManager, finishing at once if there is none, then binds a
 * progress listener keyed by the download URL and subscribes to the download observable. Each
 * DownloadTask emission sets the state and redraws through updateViewForState, while button clicks
 * start or retry the download or hand the downloaded APK to ApkInstaller.
 * ApkInstaller.installEnabled stays false while the screen exists and is set back to true in
 * onDestroy.
 */
package com.zallavo.im.updater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.UpdaterResponse;

import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressListener;
import app.download.DownloadTask;
import app.download.ApkInstaller;
import app.common.ConnectionMonitor;
import app.common.FileCopier;
import app.common.LocaleUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.UUID;

public class InstallActivity extends AppCompatActivity {
    @BindView(R.id.layout_install)
    public LinearLayout layoutInstall;
    @BindView(R.id.layout_progress)
    public RelativeLayout layoutProgress;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.progress)
    public ProgressBar progress;
    @BindView(R.id.layout_download_fail)
    public LinearLayout layoutDownloadFail;
    @BindView(R.id.btn_retry)
    public AppCompatButton btnRetry;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_update_size)
    public TextView tvUpdateSize;
    @BindView(R.id.tv_update_desc)
    public TextView tvUpdateDesc;
    @BindView(R.id.layout_update)
    public LinearLayout layoutUpdate;
    @BindView(R.id.tv_intall_desc)
    public TextView tvIntallDesc;
    @BindView(R.id.btn_install_later)
    public AppCompatButton btnInstallLater;
    @BindView(R.id.btn_install)
    public AppCompatButton btnInstall;
    @BindView(R.id.btn_update_later)
    public AppCompatButton btnUpdateLater;
    @BindView(R.id.btn_update)
    public AppCompatButton btnUpdate;
    @BindView(R.id.tv_ver)
    public TextView tvVer;
    /**
     * Set only in onCreate; the view and click code read it without null checks because onCreate
     * finishes before any panel is drawn when it would be null.
     */
    public UpdaterResponse.Datas updateInfo;
    /**
     * Kept so onDestroy can stop state updates from reaching a destroyed activity.
     */
    public Disposable downloadDisposable;

    /**
     * Each constant maps to exactly one panel in updateViewForState.
     */
    public enum InstallState {
        update, retry, install, progress
    }

    public InstallState state = InstallState.update;

    /**
     * Receives progress for any bound download and ignores callbacks once the activity is
     * finishing or when the tag is not this update's URL.
     */
    public ProgressListener downloadListener = new ProgressListener() {
        @Override
        public void onProgress(ProgressInfo progressInfo, String tag) {
            if (isFinishing()) {
                return;
            }
            if (updateInfo == null) {
                return;
            }
            if (TextUtils.equals(tag, updateInfo.getDownload_url())) {
                // Max and progress both come from the same ProgressInfo, so the bar fills in
                // proportion, e.g. total 200 and progress 50 shows a quarter-full bar.
                progress.setMax(progressInfo.getTotal());
                progress.setProgress(progressInfo.getProgress());
                tvProgress.setText(progressInfo.getPercentText());

            }
        }

        @Override
        public String getPath() {
            return UUID.randomUUID().toString();
        }
    };


    public static void start(Context context) {
        Intent intent = new Intent(context, InstallActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context, and CLEAR_TOP
        // brings an existing instance to the front instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Clearing every panel first means only the branch matching the current state is left visible.
     */
    public void hideAllLayouts() {
        layoutDownloadFail.setVisibility(View.GONE);
        layoutInstall.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        layoutUpdate.setVisibility(View.GONE);
    }

    public final void updateViewForState() {
        hideAllLayouts();
        if (state == InstallState.update) {
            layoutUpdate.setVisibility(View.VISIBLE);
            tvUpdateDesc.setText(updateInfo.getDescription());
            tvUpdateDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvUpdateSize.setText(String.format(this.getString(R.string.update_size_desc),
                    FileCopier.formatFileSize(updateInfo.getFile_size(), InstallActivity.this)));
            // The size notice is shown only when the connection is not Wi-Fi.
            tvUpdateSize.setVisibility(ConnectionMonitor.getInstance().isWifi() ? View.GONE : View.VISIBLE);
        } else if (state == InstallState.progress) {
            layoutProgress.setVisibility(View.VISIBLE);
        } else if (state == InstallState.install) {
            layoutInstall.setVisibility(View.VISIBLE);
            tvIntallDesc.setText(updateInfo.getDescription());
            tvIntallDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            // On a forced update the install-later button is hidden, so the install prompt can
            // only be acted on.
            btnInstallLater.setVisibility(updateInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        } else if (state == InstallState.retry) {
            layoutDownloadFail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity resolves any resources, so strings follow the
        // app's chosen locale.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        // On a forced update, back is swallowed on every panel except the progress panel.
        if (UpdaterManager.getIns().isForceUpdate() && state != InstallState.progress) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.refreshResources(this);
        setContentView(R.layout.activity_install);
        // Binding must come before any view field is touched, including the early finish paths
        // below.
        ButterKnife.bind(this);
        if (UpdaterManager.getIns().getLastSucceedResponse() == null) {
            finish();
            return;
        }
        updateInfo = UpdaterManager.getIns().getLastSucceedResponse().getDatas();
        if (updateInfo == null) {
            finish();
            return;
        }
        // Turned off for the lifetime of this screen and re-enabled in onDestroy.
        ApkInstaller.installEnabled = false;
        tvVer.setText(updateInfo.getCustom_version());
        // The key here is the download URL, which onProgress compares against each callback tag.
        FileProgressManager.getInstance().bindView(updateInfo.getDownload_url(), downloadListener);
        state = InstallState.update;
        updateViewForState();
        // isDownloaded is tested first, so a finished task shows the install panel whatever its
        // status; other status values keep the previous state but still redraw. Errors from the
        // stream are ignored.
        downloadDisposable = UpdaterManager.getIns().downloadObsever().subscribe(new Consumer<DownloadTask>() {
            @Override
            public void accept(DownloadTask downloadTask) throws Exception {
                // status 2 leads to retry, 0 to the progress view, 3 back to the update prompt
                if (downloadTask.isDownloaded()) {
                    state = InstallState.install;
                } else if (downloadTask.getStatus() == 2) {
                    state = InstallState.retry;
                } else if (downloadTask.getStatus() == 0) {
                    state = InstallState.progress;
                } else if (downloadTask.getStatus() == 3) {
                    state = InstallState.update;
                }
                refreshView(InstallActivity.this);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * Static entry used from the subscriber to redraw the given activity.
     */
    public static void refreshView(InstallActivity activity) {
        activity.updateViewForState();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        // A forced update keeps downloading after the screen closes; an optional one is cancelled.
        if (!UpdaterManager.getIns().isForceUpdate()) {
            UpdaterManager.getIns().cancelDownload();
        }
        // Runs last, after the subscription and any optional download have been shut down.
        ApkInstaller.installEnabled = true;
    }

    @OnClick({R.id.btn_install, R.id.btn_retry, R.id.btn_update_later, R.id.btn_install_later, R.id.btn_update})
    public void onViewClicked(View view) {
        // An empty file path or a file rejected by checkApkAndDelete against the response's MD5
        // closes the screen instead of installing.
        if (view.getId() == R.id.btn_install) {
            String file = UpdaterManager.getIns().getDownloadInfoApkFile();
            if (TextUtils.isEmpty(file)) {
                finish();
                return;
            }
            if (!UpdaterManager.getIns().checkApkAndDelete(new File(file), updateInfo.getFile_md5())) {
                finish();
                return;
            }
            ApkInstaller.installApk(file, InstallActivity.this);
        } else if (view.getId() == R.id.btn_retry) {
            // The progress panel is shown before the download restarts; later emissions from the
            // download stream replace this state.
            state = InstallState.progress;
            updateViewForState();
            UpdaterManager.getIns().checkDownlod(true);

        } else if (view.getId() == R.id.btn_update_later) {
            finish();
        } else if (view.getId() == R.id.btn_install_later) {
            // Guards the click on forced updates even though the button is hidden then.
            if (updateInfo.isForceUpdate()) {
                return;
            }
            finish();
        } else if (view.getId() == R.id.btn_update) {
            // Same steps as retry: show progress immediately, then ask UpdaterManager to start the
            // download.
            state = InstallState.progress;
            updateViewForState();
            UpdaterManager.getIns().checkDownlod(true);
        }
    }
}
