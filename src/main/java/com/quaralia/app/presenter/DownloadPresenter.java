/*
 * Downloads one file, described by the launching Intent, with OkDownload and reports its state to
 * other screens through EventBus events with code 4101. start builds the task in the model's
 * download directory, shows any saved breakpoint through initStatus, and starts at once for
 * external models. Otherwise it opens an already present file. The startDownload listener sends
 * progress events and falls back to DownloadApi when a resume precondition fails. When the
 * server's trial response has no Content-Range with a total, it restarts as a single-connection
 * task, and taskEnd then leads to complete, pause or error. openFile, pause, reStart and
 * transpondFile use the task that start builds, so start must run first.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.google.gson.JsonObject;

import app.home.contract.LinkInfo;
import app.home.contract.SyncView;
import framework.mobile.app.model.DownloadModel;
import com.framework.app.share.data.ShareData;
import app.ui.style.ImManager;
import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.common.storage.StorageUtils;
import app.common.util.ToastUtil;
import app.common.file.FileDeleteUtil;
import framework.mobile.download.api.DownloadApi;
import app.router2.Router;
import app.base.page.PageControl;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPresenter implements IDownload.IPresenter {
    /**
     * These four values are sent as the "state" extra of the events posted by sendBroadcast.
     */
    public static final int STATE_DOWNLOAD_ERROR = 0;//下载异常
    public static final int STATE_DOWNLOAD_PROGRESS = 1;//下载进度回调
    public static final int STATE_DOWNLOAD_PAUSE = 2;//下载暂停
    public static final int STATE_DOWNLOAD_COMPLETE = 3;//下载完成
    public SyncView iView;
    public PageControl control;
    public LinkInfo model;
    public DownloadTask task;
    /**
     * Read from the Intent extra "previewUrl". When it is non-empty, the constructor turns the
     * first title-bar button into a preview button.
     */
    public String previewUrl = "";//预览文件是判断是否预览需要下载后的预览url

    public DownloadPresenter(PageControl control, SyncView iView) {
        this.iView = iView;
        this.control = control;
        model = new DownloadModel(control.getActivity().getIntent());
        previewUrl = control.getActivity().getIntent().getStringExtra("previewUrl");

        if (!TextUtils.isEmpty(previewUrl)) {
            //显示预览按钮
            control.getTitleBar().getRightView().buttons[0].setText(control.getContext()
                    .getString(R.string.download_preview));
            control.getTitleBar().getRightView().buttons[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewFile();
                }
            });
            control.getTitleBar().getRightView().buttons[0].setVisibility(View.VISIBLE);
        }

    }

    public PageControl getControl() {
        return control;
    }

    public LinkInfo getModel() {
        return model;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public DownloadTask getTask() {
        return task;
    }

    public SyncView getiView() {
        return iView;
    }

    public void initStatus() {
        // A completed task hides the sync state and shows the file name with its formatted size.
        if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED) {
            //完成
            if (iView == null) {
                return;
            }
            iView.hideSync();
            if (task.getFile() != null) {
                iView.showSyncMessage(model.getIcon(), FileDeleteUtil.formatFileSize(task.getFile()
                        .length()));
            }
        } else {
            // An unfinished task with a saved breakpoint shows its partial offset and total and
            // enters the failed state, so it can be resumed. With no breakpoint, nothing on screen
            // changes.
            BreakpointInfo breakpointInfo = StatusUtil.getCurrentInfo(task);
            if (breakpointInfo != null) {
                if (iView == null) {
                    return;
                }
                iView.showProgress(breakpointInfo.getTotalOffset(), breakpointInfo.getTotalLength(), null);
                iView.showSyncFailure();
            }
        }
    }

    public void initTask(String sourceFilePath) {
        //创建Map,将请求头的键值对添加到Map中
        Map<String, List<String>> headers = new HashMap<>();
        List<String> Authorization = new ArrayList<>();
        Authorization.add(ApiRequests.getAuthorizationHeader());
        List<String> User_Agent = new ArrayList<>();
        User_Agent.add("DemoMobile/Platform_ANDROID");
        headers.put("Authorization", Authorization);
        headers.put("User-Agent", User_Agent);
        // The file goes to the directory sourceFilePath, and model.getIcon() is used as the file
        // name.
        DownloadTask.Builder builder = new DownloadTask.Builder(model.getUrl(), sourceFilePath, model.getIcon());
        // Progress callbacks, and therefore progress events, come at most once every 150 ms.
        builder.setMinIntervalMillisCallbackProcess(150);
        // Non-native models finish at once when the file is already complete. Native models always
        // download again.
        builder.setPassIfAlreadyCompleted(!model.isNative());
        // A single connection matters later: connectTrialEnd skips its Content-Range check for
        // such tasks, and pause deletes partial data only for them.
        builder.setConnectionCount(1);
        //设置Header
        builder.setHeaderMapFields(headers);
        //构建下载Task
        task = builder.build();
    }

    @Override
    public void onDestroy() {

        if (task.getId() != 0) {
            // The tag is removed first, so the taskEnd that follows the cancel does not take the
            // "redownload" branch and start again.
            task.removeTag();
            task.cancel();
        }
        //防内存泄漏
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void openFile() {
        if (control == null) {
            return;
        }
        if (task.getFile() == null || !task.getFile().exists()) {
            control.showToast(control.getContext().getString(R.string.file_not_found));
        } else if (!FileDeleteUtil.openFile(control.getActivity(), task.getFile())) {
            control.showToast(control.getContext().getString(R.string.file_open_fail));
        }
    }

    private void onDownloadComplete(@NonNull DownloadTask task, int downFailResId, int faileOpenResId) {

        // A task without a file counts as a failure, with an error event and a toast. Any task
        // that has a file goes on to tryOpenFile, whether or not the file exists.
        if (task.getFile() == null) {
            sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
            if (control != null) {
                control.showToast(control.getContext().getString(downFailResId));
            }
        } else {
            if (!task.getFile().exists()) {
                FileDeleteUtil.deleteFile(task.getFile().getAbsolutePath());
            }
            tryOpenFile(faileOpenResId);
        }
    }

    @Override
    public void pause() {
        if (iView != null) {
            // Shows the paused or failed state at once. The cancel then ends the task with
            // CANCELED, and taskEnd sends the pause event.
            iView.showSyncFailure();
        }
        if (task != null) {
            task.cancel();
            //手动移除任务记录并删除已下载的文件
            if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
                OkDownload.with().downloadDispatcher().cancel(task.getId());
                OkDownload.with().breakpointStore().remove(task.getId());
                File file = task.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void previewFile() {
        //下载的文件是否能预览依据文件类型。
        String title = model.getIcon();
        String fileExtension = "";
        // Takes the text from the last dot, lower-cased, so "Report.PDF" gives ".pdf". A name with
        // no dot, or ending in a dot, gives an empty extension, which is rejected.
        if (title.contains(".") && !title.endsWith(".")) {
            fileExtension = title.substring(title.lastIndexOf(".")).toLowerCase();
        }
        // A dot is added after the extension before the search, so only whole entries match.
        // ".doc." matches, but ".do." and ".tx." do not.
        if (TextUtils.isEmpty(fileExtension) || !".doc.docx.rtf.xls.xlsx.ppt.pptx.pdf.zip.rar.7z.wps.txt.png.jpg.jpeg.gif.".contains(fileExtension + ".")) {
            if (control != null) {
                control.showToast(control.getContext().getString(R.string.download_preview_unable));
            }

        } else {
            if (control == null) {
                return;
            }
            PreviewFileActivity.go(control.getContext(), previewUrl, title, model.getUrl(), "2", false);
        }
    }

    @Override
    public void reStart() {
        if (iView != null) {
            // Puts the view back into the syncing state before the task is enqueued again.
            iView.showSyncSuccess();
        }
        startDownload();
    }

    public void sendBroadcast(int state, long loaded, long total, String speed) {
        // Each event carries the url, so listeners can match it to their file. Only progress
        // events add sofar, total and speed. The other states send just the state and the url.
        AppEvent event = new AppEvent(4101);
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("state", state);
        objectMap.put("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            objectMap.put("sofar", loaded);
            objectMap.put("total", total);
            objectMap.put("speed", speed);
        }
        event.extras = objectMap;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showSyncMessage(model.getIcon(), null);
        }
        // Directory for the model's type plus its target. The file name inside it is
        // model.getIcon().
        String parentPath = StorageUtils.getDownloadDir(model.getType()) + model.getTarget();
        //创建下载任务
        initTask(parentPath);
        //取出断点
        initStatus();
        // External models start downloading at once. Others wait for reStart.
        if (model.isExternal()) {
            if (iView != null) {
                iView.showSyncSuccess();
            }
            startDownload();
        }
        //没有断点记录且本地已有文件时直接尝试打开
        if (task != null) {
            // With no breakpoint, a non-native model and a file already on disk, the existing file
            // is opened, which also sends the complete event.
            if (StatusUtil.getCurrentInfo(task) == null && !model.isNative() && new File(parentPath, model.getIcon()).exists()) {
                tryOpenFile(R.string.file_open_fail);
            }
        }

    }

    //开始下载
    public void startDownload() {
        // enqueue runs the download in the background and reports through this listener.
        task.enqueue(new DownloadListener4WithSpeed() {
            // Set in infoReady. The progress callback itself does not carry the total length.
            public long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator progressInfo) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator info) {
                String speed = info.speed();
                // The listener counts on from the record as it stood when infoReady reached the main
                // thread, which may already hold the fetched bytes; the record's own offset is the count.
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, task.getInfo() == null ? currentOffset : task.getInfo().getTotalOffset(), this.totalLength, speed);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long contentLength, @NonNull SpeedCalculator info) {

            }

            //断点开始
            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo breakpointInfo, boolean isFromBeginning, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel listenerModel) {
                this.totalLength = breakpointInfo.getTotalLength();
                // Sends the first progress event with the resumed offset, so listeners start from
                // the saved position and not from zero.
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, breakpointInfo.getTotalOffset(), this.totalLength, null);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator info) {

                // When the server rejects the resume precondition, the file is fetched again
                // through DownloadApi on an IO thread, with results on the main thread. Each
                // progress item is sent as a progress event. On error an error event and a toast
                // follow, and on completion the usual completion path runs. The return skips the
                // rest of taskEnd.
                if (cause == EndCause.ERROR && realCause instanceof ResumeFailedException) {
                    if (((ResumeFailedException) realCause).getResumeFailedCause() == ResumeFailedCause.RESPONSE_PRECONDITION_FAILED) {
                        String parentPath = StorageUtils.getDownloadDir(model.getType()) + model.getTarget();
                        DownloadApi.INSTANCE.download(model.getUrl(), parentPath, model.getIcon()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(progressArg -> {
                            sendBroadcast(DownloadPresenter.STATE_DOWNLOAD_PROGRESS, progressArg.getSofar(), progressArg.getTotal(), "");
                            progressArg.dispose();
                        }, throwable -> {
                            sendBroadcast(DownloadPresenter.STATE_DOWNLOAD_ERROR, 0, 0, null);
                            if (null != control) {
                                control.showToast(control.getContext().getString(R.string.download_error));
                            }
                        }, () -> onDownloadComplete(task, R.string.download_error, R.string.file_open_fail));
                        return;
                    }
                }
                //tag为redownload时删除记录后重新下载
                if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                    // Drops the dispatcher entry and the breakpoint, then rebuilds the task with
                    // one connection and starts it again. The rebuilt task replaces the field, so
                    // later pause, open and forward calls act on it. Because it has one
                    // connection, connectTrialEnd returns early for it, and it is not marked
                    // again.
                    OkDownload.with().downloadDispatcher().cancel(task.getId());
                    OkDownload.with().breakpointStore().remove(task.getId());

                    DownloadTask.Builder builder = task.toBuilder();
                    builder.setConnectionCount(1);
                    DownloadPresenter.this.task = builder.build();
                    DownloadPresenter.this.task.removeTag();
                    startDownload();
                    return;
                }
                //防止由于判断分支而手动设置的tag影响下次的下载流程
                task.setTag(null);
                // COMPLETED opens the file. CANCELED, from pause or onDestroy, sends the pause
                // event. Any other cause sends an error event and a toast.
                switch (cause) {
                    case COMPLETED: {
                        onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                        break;
                    }
                    case CANCELED: {
                        sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                        break;
                    }
                    default: {
                        sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                        if (control != null) {
                            control.showToast(control.getContext().getString(R.string.download_error));
                        }
                    }
                }
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                super.connectTrialEnd(task, responseCode, responseHeaderFields);
                Integer priority = task.getSetConnectionCount();
                // Single-connection tasks skip the range check.
                if (priority != null && task.getSetConnectionCount() == 1) {
                    return;
                }
                //响应头中没有带"/"的Content-Range时，标记后取消任务以便重新下载
                boolean supportPartialContent = false;
                // A cheap string scan of the whole header map comes first, then a case-insensitive
                // lookup of the exact key. A value with a total, such as "bytes 0-0/1024", counts
                // as support for ranges.
                String responses = responseHeaderFields.toString();
                if (responses.toLowerCase().contains("content-range")) {
                    for (String key : responseHeaderFields.keySet()) {
                        if ("content-range".equalsIgnoreCase(key)) {
                            for (String line : responseHeaderFields.get(key)) {
                                if (line.contains("/")) {
                                    supportPartialContent = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                if (!supportPartialContent) {
                    // The tag tells taskEnd, which this cancel triggers, to restart the task as a
                    // single-connection download.
                    task.setTag("redownload");
                    task.cancel();
                }
            }
        });
    }

    private void tryOpenFile(@StringRes int faileOpenResId) {
        //检测该文件是否可打开（可拿到）
        //Send broadcast that we complete immediately.
        sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);
        // Opening happens only when the model is visible and control is still set. A failed open
        // shows the given toast.
        if (model != null && model.isVisible() && control != null && !FileDeleteUtil.openFile(control.getActivity(), task.getFile())) {
            if (control != null) {
                control.showToast(control.getContext().getString(faileOpenResId));
            }
        }
    }

    @Override
    public void transpondFile() {
        if (control == null) {
            return;
        }
        if (task.getFile() == null || !task.getFile().exists()) {
            control.showToast(control.getContext().getString(R.string.file_not_found));
        } else {
            Map<String, String> map = new HashMap<>(1);
            // Asks the IM plugin, through the router, for its login state. If "state" is "1", the
            // shared data is cleared, set to this file's path, and the send-to screen opens. Any
            // other answer shows a toast. A failed request has no visible effect.
            map.put("method", "getLoginState");
            Router.getInstance()
                    .navigateWithData(control.getContext(), ImManager.getInstance().getImPlugin(), "provider",
                            "serverOperation", map, new ApiCallback<JsonObject>() {
                                @Override
                                public void onResponse(@Nullable JsonObject result) {
                                    if (control == null) {
                                        return;
                                    }
                                    if (result != null && result.has("state") && TextUtils.equals(result.get("state")
                                            .getAsString(), "1")) {
                                        ShareData.getInstance().clear();
                                        ShareData.getInstance().sharePath = task.getFile().getAbsolutePath();
                                        SendToActivity.go(control.getActivity());
                                    } else {
                                        ToastUtil.show(control.getContext()
                                                .getString(R.string.main_no_create_group));
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String message,
                                                      @Nullable JsonObject responseElm) {

                                }
                            });
        }
    }
}
