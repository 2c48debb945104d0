/*
 * Drives one file item's download UI: it works out the item's download state, runs the SDK
 * download, and pushes every change to a FileStatusView. start() must run first, since it creates
 * the message service and the disposable container used by downloadFromMessage and download. The
 * state comes from one of two sources. Files tied to a chat message read their local status from
 * the message service. Standalone files read a row in the ApiFile table. registerProgressListener
 * then binds progress updates by local path and paints the state. Status changes go back to
 * whichever store was used: the message service when localStatusInfo is set, otherwise the ApiFile
 * table.
 */
package chat.file.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.model.chatmessage.FileMessage;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;

import app.chat.media2.DownloadState;
import app.collection3.CollectionActions;
import app.common.Logger;
import app.db3.AppDatabase;
import app.db.entity.ApiFile;
import app.dialog2.DialogUtils;
import app.kit.ui.helper.FileIntentHelper;
import app.recall.TimeUtils;
import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.ProgressListener;
import app.ixrilio.view.FileStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DefaultFileDownloadTask extends FileDownloadTask {

    /**
     * Null until start() runs, so any message-status lookup or save made before start() fails.
     */
    public MsgService msgService;
    public io.reactivex.disposables.CompositeDisposable compositeDisposable;
    public FileStatusView downloadView;
    /**
     * Refers to the same item the base class holds as fileItem, so changes through either
     * reference are seen by both.
     */
    public FileItem item;
    /**
     * Set once a message's local status has been loaded or created. While it is non-null,
     * saveStatusToDb writes through the message service instead of the ApiFile table.
     */
    public KKFileLocalStatuInfo localStatusInfo;

    public ProgressListener progressListener = new ItemProgressListener();


    public DefaultFileDownloadTask(FileStatusView downloadView, FileItem item) {
        super(downloadView, item);
        this.downloadView = downloadView;
        this.item = item;
    }

    // Reads the stored local status of the message's file and refreshes the view from it
    public final void downloadFromMessage(IMMessage message) {
        // Loads the message's stored file status off the main thread and maps it to a
        // DownloadState on the main thread. If the lookup fails, a fresh status record is created
        // instead, so registerProgressListener runs in both paths.
        Disposable disposable = msgService.getFileLocalStatuInfo(message.getConvType(), message.getChatTargetId(), message.getClientMsgId())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<KKFileLocalStatuInfo>() {
                @Override
                public void accept(KKFileLocalStatuInfo fileLocalStatuInfo) {
                    item.setLocalPath(fileLocalStatuInfo.getmSLocalPath());
                    // For a message that has not succeeded, the stored status is ignored and only
                    // the presence of the local file decides the state: done if it exists,
                    // fileNotExist otherwise.
                    if (!message.isSuccess()) {
                        downloadState = DownloadState.unLoad;
                        File file = new File(fileLocalStatuInfo.getmSLocalPath());
                        if (file.exists()) {
                            downloadState = DownloadState.done;
                        } else
                            downloadState = DownloadState.fileNotExist;
                    } else if (fileLocalStatuInfo.isFileNotExist()) {
                        downloadState = DownloadState.fileNotExist;
                    } else if (fileLocalStatuInfo.isFail()) {
                        downloadState = DownloadState.downloadFail;
                        // On a failed status, a local file at least as large as the expected size
                        // (for example 2048 bytes on disk against a size of 2048) is removed.
                        File file = new File(fileLocalStatuInfo.getmSLocalPath());
                        if (file.exists() && file.length() >= item.getSize()) {
                            file.delete();
                        }
                    } else if (fileLocalStatuInfo.isDownLoad()) {
                        downloadState = DownloadState.downloadPause;
                    } else if (fileLocalStatuInfo.isUnLoad()) {
                        downloadState = DownloadState.unLoad;
                    } else if (fileLocalStatuInfo.isDone()) {
                        // If the status is done but the file is gone, downloadState keeps whatever
                        // value it had before this callback.
                        File file = new File(fileLocalStatuInfo.getmSLocalPath());
                        if (file.exists()) {
                            downloadState = DownloadState.done;
                        }

                    } else {
                        downloadState = DownloadState.unLoad;

                    }
                    // Stored before registerProgressListener so later download() and
                    // saveStatusToDb calls act on this record.
                    localStatusInfo = fileLocalStatuInfo;
                    registerProgressListener();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Builds a new status record from the message's first element, which must be a
                    // KKAttachment. It gets a newly built local path and status 0, is saved for
                    // the message, and the item starts as unLoad.
                    KKAttachment attachment = (KKAttachment) message.getFirstElement();
                    long lastModifyTime = TimeUtils.getServerTimeSeconds();
                    String localPath = FileDownloadPathUtil.buildLocalPath(attachment.getName());
                    KKFileLocalStatuInfo fileLocalStatuInfo = new KKFileLocalStatuInfo();
                    fileLocalStatuInfo.setmSFileId(attachment.getMediaId());
                    fileLocalStatuInfo.setmNLastModifyTime(lastModifyTime);
                    fileLocalStatuInfo.setmNStatus((byte) 0);
                    fileLocalStatuInfo.setmSMd5(attachment.getMd5());
                    fileLocalStatuInfo.setmUlSize(attachment.getSize());
                    fileLocalStatuInfo.setmSName(attachment.getName());
                    fileLocalStatuInfo.setmSLocalPath(localPath);
                    item.setLocalPath(localPath);
                    saveLocalStatus(fileLocalStatuInfo);
                    downloadState = DownloadState.unLoad;
                    localStatusInfo = fileLocalStatuInfo;
                    registerProgressListener();
                }
            });
        compositeDisposable.add(disposable);
    }

    /**
     * Binds the listener under the item's current local path, so the path must be final before
     * this call. It then repaints the view with the current state.
     */
    public final void registerProgressListener() {
        String localPath = item.getLocalPath();
        FileProgressManager.getInstance().bindView(localPath, progressListener);
        downloadView.showFileStatus(downloadState,item);
    }

    /**
     * Does nothing for items without a message, so status for standalone files is kept only in the
     * ApiFile table.
     */
    public final void saveLocalStatus(KKFileLocalStatuInfo fileLocalStatuInfo) {
        IMMessage message = item.getMessage();
        if (message != null) {
            msgService.saveFileLocalStatuInfo(message.getConvType(), message.getChatTargetId(), message.getClientMsgId(), fileLocalStatuInfo);
        }
    }

    /**
     * 数据库记录相关
     * *********************************
     **/
    public final void insertDbRecord(ApiFile apiFile) {
        // insertOrReplace lets the same call both create a row and overwrite an existing one with
        // the same key.
        AppDatabase.getInstance().getDaoSession().getApiFileDao().insertOrReplace(apiFile);
    }

    /**
     * Maps the stored row state onto a DownloadState. A state matching none of the checks leaves
     * downloadState unchanged.
     */
    public final void syncStatusFromDb(ApiFile apiFile) {
        if (apiFile.isStatusOne()) {
            downloadState = DownloadState.downloading;
        } else if (apiFile.isStatusTen()) {
            downloadState = DownloadState.fileNotExist;
        } else if (apiFile.isStatusTwo()) {
            downloadState = DownloadState.done;
        } else if (apiFile.isStatusThree()) {
            downloadState = DownloadState.downloadFail;
        } else if (apiFile.isStatusZero()) {
            downloadState = DownloadState.unLoad;
        } else if (apiFile.isStatusEleven()) {
            downloadState = DownloadState.synchronize;
        } else if (apiFile.isStatusTwelve()) {
            downloadState = DownloadState.downloadPause;
        }
    }

    /**
     * Persists a status code only when it differs from the stored one. With localStatusInfo set,
     * the message record is updated. Otherwise the ApiFile row keyed by attach id, or by media id
     * when that is empty, is updated or created.
     */
    public final void saveStatusToDb(byte status) {

        if (localStatusInfo != null) {
            if (localStatusInfo.getmNStatus() != status) {
                localStatusInfo.setmNStatus(status);
                saveLocalStatus(localStatusInfo);
            }
        } else {
            String attachId = item.getAttachId();
            if (TextUtils.isEmpty(attachId)) {
                attachId = item.getMediaId();
            }
            QueryBuilder<ApiFile> fileQueryBuilder = AppDatabase.getInstance().getDaoSession().getApiFileDao().queryBuilder();
            fileQueryBuilder.where(ApiFileDbDao.Properties.AttachId.eq(attachId));
            ApiFile apiFile = fileQueryBuilder.unique();
            if (apiFile != null) {
                if (apiFile.getState() != status) {
                    apiFile.setState(status);
                    insertDbRecord(apiFile);
                }
            } else {
                // With neither an attach id nor a media id there is no key, so nothing is written.
                if (TextUtils.isEmpty(attachId)) {
                    return;
                }
                // A new row is stored with state 0 whatever status was requested; a later call
                // with a different code updates it. The field layout (ext in localPath, md5 in
                // url, local path in path) is the one forward() reads back.
                apiFile = new ApiFile();
                apiFile.setFileKey(attachId);
                apiFile.setState(0);
                apiFile.setName(item.getMediaId());
                apiFile.setLocalPath(item.getExt());
                apiFile.setSize(item.getSize());
                apiFile.setUrl(item.getMd5());
                apiFile.setPath(item.getLocalPath());
                apiFile.setUpdateTime(item.getFuid());
                insertDbRecord(apiFile);
            }
        }
    }

    /**
     * Filters progress events by local path, so a listener bound to one path ignores updates meant
     * for other files.
     */
    public class ItemProgressListener implements ProgressListener {

        @Override
        public void onProgress(ProgressInfo progressInfo, String path) {

            if (!TextUtils.equals(path, item.getLocalPath())) {
                return;
            }

            downloadView.showProgress(progressInfo,item);
        }

        @Override
        public String getPath() {
            // Returns this listener object's own toString value rather than a file path.
            return toString();
        }
    }


    @Override
    public void download() {

        // Unless the message record is already loading, its status is set to 13. It is then saved
        // before the ApiFile-side status 1 write below.
        if (localStatusInfo != null) {
            if (!localStatusInfo.isLoading()) {
                localStatusInfo.setmNStatus((byte) 13);
            }
            saveLocalStatus(localStatusInfo);
        }

        saveStatusToDb((byte) 1);
        downloadState = DownloadState.downloading;
        downloadView.showFileStatus(downloadState,item);
        File file=new File(item.getLocalPath());
        // Creates the parent directory so the SDK can write the file at the local path.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        if (TextUtils.isEmpty(item.getExt())) {
            // Derives a missing extension from the local path, e.g. "/x/report.pdf" gives "pdf". i
            // > 0 skips a path with no dot or one that starts with it.
            int i = item.getLocalPath().lastIndexOf(".");
            if (i > 0) {
                item.setExt(item.getLocalPath().substring(i + 1));
            }
        }
        // Each emitted holder updates the state and view. Outcomes that end the transfer also
        // persist a code: 10 missing, 3 failed, 2 done, 12 cancelled. Progress and sync leave code
        // at -1, so nothing is written for them.
        Disposable subscribe = KKClient.getService(UserFileService.class)
            .downloadFile(item.getMediaId(), item.getLocalPath(), item.getMediaId(), item.getFuid(), true)
            .subscribe(new Consumer<FileLoadHolder>() {
                @Override
                public void accept(FileLoadHolder fileLoadHolder) {
                    int code = -1;
                    if (fileLoadHolder.fileNotExist()) {
                        // The confirm button casts the view's context to Activity and finishes it,
                        // so this view must live in an Activity.
                        DialogUtils.showConfirmDialog(downloadView.getContext(),
                            null, String.format(downloadView.getContext().getString(R.string.net_file_delete), downloadView.getContext().getString(R.string.file)),
                            downloadView.getContext().getString(R.string.ok),
                            null, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    ((Activity) downloadView.getContext()).finish();
                                }
                            }, null, true).show();
                        downloadState = DownloadState.fileNotExist;
                        code = 10;
                    } else if (fileLoadHolder.isFail()) {
                        downloadState = DownloadState.downloadFail;
                        code = 3;
                    } else if (fileLoadHolder.isSuccess()) {
                        IMMessage message = item.getMessage();
                        if (message != null && message.isReceive()) {
                            // Only received messages are marked read once their file arrives.
                            new FileMessage(message).setMsgRead();
                        }
                        Toast.makeText(downloadView.getContext(), String.format(downloadView.getContext().getString(R.string.file_download_completed), fileLoadHolder.getsLocalPath()), Toast.LENGTH_SHORT).show();
                        downloadState = DownloadState.done;
                        code = 2;
                    } else if (fileLoadHolder.isProgress()) {
                        downloadState = DownloadState.downloading;
                    } else if (fileLoadHolder.isSync()) {
                        downloadState = DownloadState.synchronize;
                        // Starts a per-transfer countdown from the server's error message; the
                        // base class keeps only one running timer per transfer id.
                        startCountDown(fileLoadHolder.getsTransId(), fileLoadHolder.getErrMsg());
                    } else if (fileLoadHolder.isCancle()) {
                        downloadState = DownloadState.downloadPause;
                        code = 12;

                    }
                    downloadView.showFileStatus(downloadState, item);

                    if (code != -1) {
                        saveStatusToDb((byte) code);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A stream error is handled like a failed result: state downloadFail and
                    // stored code 3.
                    Logger.errorWithThrowable(String.format("文件下载失败"), throwable);
                    downloadState = DownloadState.downloadFail;
                    downloadView.showFileStatus(downloadState, item);
                    saveStatusToDb((byte) 3);
                }
            });
        compositeDisposable.add(subscribe);
    }

    @Override
    public void cancel() {
        // The toast and repaint happen only for an active download, but the SDK cancel call is
        // always made for the media id.
        if (downloadState == DownloadState.downloading) {
            downloadState = DownloadState.downloadPause;
            downloadView.showSimpleToast(R.string.chat_file_down_stop,false);
            downloadView.showFileStatus(downloadState,item);
        }
        KKClient.getService(UserFileService.class)
            .cancel(item.getMediaId());
    }

    @Override
    public void delete() {  //转发
        // Forwards the item: an existing message is forwarded as is. Otherwise a
        // single-conversation file message is built from the item's path, media id, ext, name and
        // size, plus the current safety flags.
        IMMessage message = item.getMessage();
        if (message != null) {

            ForwardUtils.startForword(downloadView.getContext(), message);
        } else {

            String mediaId = item.getMediaId();
            IMMessage msg = KKIMMessageFactory.createFilesMsg(
                EConvType.ECONV_TYPE_SINGLE,
                item.getLocalPath(),
                1,
                mediaId,
                item.getExt(),
                item.getOriginFileName(),
                item.getSize(),
                SafetyDataManager.getInstance().isDataNoLanding(),
                SafetyDataManager.getInstance().isPreviewWaterMark());
            ForwardUtils.startForword(downloadView.getContext(), msg);
        }
    }

    @Override
    public void resume() {
        IMMessage message = item.getMessage();
        // The item must have a message, because its target and conversation type are read without
        // a null check. A clone is handed to the collection action.
        CollectionActions.addMessage(message.getChatTargetId(), message.getConvType(), message.clone(), downloadView);
    }

    @Override
    public void forward() {
        // Paints the current state first, then resolves the real state from the message service or
        // the ApiFile table.
        downloadView.showFileStatus(downloadState,item);
        IMMessage message = item.getMessage();
        if (message != null) {
            downloadFromMessage(message);
        } else {
            String attachId = item.getAttachId();
            String fileKey = TextUtils.isEmpty(attachId) ? item.getMediaId() : attachId;
            QueryBuilder<ApiFile> fileQueryBuilder = AppDatabase.getInstance().getDaoSession().getApiFileDao().queryBuilder();
            fileQueryBuilder.where(ApiFileDbDao.Properties.AttachId.eq(fileKey));
            ApiFile apiFile = fileQueryBuilder.unique();
            if (apiFile != null) {

                File file = new File(apiFile.getPath());
                // A row is used only if its file still exists; otherwise the item keeps its own
                // fields and the state is left unchanged.
                if (file.exists()) {
                    item.setLocalPath(apiFile.getPath());
                    item.setSize(apiFile.getSize());
                    item.setOriginFileName(new File(apiFile.getPath()).getName());
                    item.setMd5(apiFile.getUrl());
                    item.setExt(apiFile.getLocalPath());
                    syncStatusFromDb(apiFile);
                    // A row still marked as state one (downloading) is shown as paused, because
                    // this task has no transfer running yet.
                    if (apiFile.isStatusOne()) {
                        downloadState = DownloadState.downloadPause;
                    }
                }
            } else {
                downloadState = DownloadState.unLoad;
            }
            if (TextUtils.isEmpty(item.getLocalPath())) {
                // Builds a path when none is known. Without an original name, the media id plus
                // ext is used, e.g. "abc" and "pdf" give "abc.pdf".
                String fileName = item.getOriginFileName();
                fileName = TextUtils.isEmpty(fileName) ? item.getMediaId() + "." + item.getExt() : fileName;
                String localPath = FileDownloadPathUtil.buildLocalPath(fileName);
                item.setLocalPath(localPath);
            }
            registerProgressListener();

        }
    }

    @Override
    public boolean isDownloaded() {
        // True only during an active download; done, failed and other states return false.
        return downloadState == DownloadState.downloading;
    }

    @Override
    public void openFile() {
        try {
            Context context = downloadView.getContext();
            File file = new File(item.getLocalPath());
            Intent intent = FileIntentHelper.createOpenIntent(context, file);
            if (intent != null) {
                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
                // Opens the file only when some activity can handle the intent; otherwise a short
                // toast is shown.
                if (resolveInfo == null || resolveInfo.size() == 0) {
                    // 防止没有能够打开此类型文件的软件
                    downloadView.showSimpleToast(R.string.chat_file_fail2,false);
                } else {
                    context.startActivity(intent);
                }
            } else {
                downloadView.showSimpleToast(R.string.chat_file_fail2,false);
            }
        } catch (Exception e) {
            // Any exception, such as a null local path, ends in the top-bar failure toast instead
            // of propagating.
            downloadView.showTopBarToast(R.string.chat_file_fail,-1);
        }
    }


    @Override
    public void start() {
        // Must run before downloadFromMessage or download, because both add their subscriptions to
        // this container.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        msgService = KKClient.getService(MsgService.class);
    }

    @Override
    public void stop() {
        // cancel runs while the state may still be downloading, so its toast can show. super.stop
        // then sets the paused state and disposes the countdowns, and this class's subscriptions
        // are disposed last.
        cancel();
        super.stop();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public boolean isUploading() {
        // True for every state except failed, paused and unloaded, so done, missing and
        // synchronize also count.
        return downloadState != DownloadState.downloadFail && downloadState != DownloadState.downloadPause && downloadState != DownloadState.unLoad;
    }
}
