/*
 * Drives a file preview: it downloads through UserFileService, records each download event as a
 * state in the ApiFile table, then tells the ApiFilePreview which state to show. start must run
 * before downloadFile, because downloadFile adds its subscription to the CompositeDisposable that
 * start creates; stop disposes it so callbacks end with the screen. States are 0 not downloaded, 1
 * in progress, 2 done, 3 failed or cancelled, and 10 for a file-not-exist event. Rows are looked
 * up by the AttachId property.
 */
package com.zallavo.im.jsapi.ui.file;

import android.content.Context;

import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import app.db.entity.ApiFile;
import app.db3.AppDatabase;
import app.presenter.Lifecycle2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import org.greenrobot.greendao.query.QueryBuilder;

public class ApiFilePreviewPresenter implements Lifecycle2 {
    public ApiFilePreview apiFilePreview;
    public CompositeDisposable mDisposable;

    public ApiFilePreviewPresenter(ApiFilePreview apiFilePreview) {
        this.apiFilePreview = apiFilePreview;
    }

    @Override
    public void start() {
        mDisposable = new CompositeDisposable();
    }

    @Override
    public void stop() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }

    /**
     * Maps a stored state to one view call; a null row is reported as not downloaded, and a state
     * other than 0, 1, 2, 3 or 10 calls nothing.
     */
    private void showDownLoadResultToView(ApiFile apiFileInfo) {
        if (apiFileInfo == null) {
            apiFilePreview.undownloadFile(apiFileInfo);
            return;
        }
        int state = apiFileInfo.getState();
        if (state == 0) {
            apiFilePreview.undownloadFile(apiFileInfo);
        } else if (state == 1) {
            apiFilePreview.downloadingFile(apiFileInfo);
        } else if (state == 2) {
            apiFilePreview.endDownloadFile(apiFileInfo);
        } else if (state == 3) {
            apiFilePreview.failDownloadFile(apiFileInfo);
        } else if (state == 10) {
            apiFilePreview.beginDownloadFile(apiFileInfo);
        }
    }

    public void cancel(String fileKey) {
        KKClient.getService(UserFileService.class).cancel(fileKey);
    }

    /**
     * 下载文件
     *
     * @param apiFileItem
     */
    public void downloadFile(ApiFileItem apiFileItem) {
        // Creates the parent folders first so the download path's folder exists.
        File file = new File(apiFileItem.getLocalPath());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        ApiFile apiFileInfo = getFileInfoFromDb(apiFileItem.getFileId());
        if (apiFileInfo == null) {
            apiFileInfo = saveFileInfo(apiFileItem);
        }
        // A row already at 2 is opened without downloading again; the file on disk is not checked
        // here, whereas getFileInfo resets missing files to 0.
        if (apiFileInfo.getState() == 2)
            apiFilePreview.openFile(apiFileInfo);
        else {
            Disposable disposable = KKClient.getService(UserFileService.class)
                    .downloadFile(apiFileItem.getFileId(), apiFileItem.getLocalPath(),
                            apiFileItem.getFid(), apiFileItem.getOuid(), true)
                    .subscribe(new Consumer<FileLoadHolder>() {
                        @Override
                        public void accept(FileLoadHolder fileLoadHolder) {
                            // Each event re-reads the row by the holder's transfer id rather than
                            // using the outer row, so the latest saved copy is updated; an id with
                            // no row is ignored.
                            ApiFile apiFileInfo = getFileInfoFromDb(fileLoadHolder.getsTransId());
                            if (apiFileInfo != null) {
                                if (fileLoadHolder.fileNotExist()) {
                                    apiFileInfo.setState(10);
                                } else if (fileLoadHolder.isProgress()) {
                                    apiFileInfo.setState(1);
                                } else if (fileLoadHolder.isSuccess()) {
                                    apiFileInfo.setState(2);
                                } else if (fileLoadHolder.isCancle()) {
                                    apiFileInfo.setState(3);
                                } else if (fileLoadHolder.isFail()) {
                                    apiFileInfo.setState(3);
                                }
                                saveFileInfo(apiFileInfo);
                                showDownLoadResultToView(apiFileInfo);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A stream error marks the row for the item's fileId as failed (3).
                            ApiFile apiFileInfo = getFileInfoFromDb(apiFileItem.getFileId());
                            if (apiFileInfo != null) {
                                apiFileInfo.setState(3);
                                saveFileInfo(apiFileInfo);
                                showDownLoadResultToView(apiFileInfo);
                            }
                        }
                    });
            mDisposable.add(disposable);
        }
    }

    public void forword(Context context, ApiFileItem apiFileItem) {
        // Builds a single-conversation file message from the signed-in uid and the item's fid,
        // type, name and size, and hands it to ForwardUtils.
        long uid = KKClient.getService(AuthService.class).getUid();
        ForwardUtils.startForword(context, KKIMMessageFactory.createFilesMsg(EConvType.ECONV_TYPE_SINGLE,
                uid, apiFileItem.getFid(), apiFileItem.getAttachType(),  apiFileItem.getFileName(), apiFileItem
                        .getFileSize()), true);
    }

    /**
     * 获取下载状态
     *
     * @param fileKey
     */
    public void getFileInfo(String fileKey) {
        QueryBuilder<ApiFile> qb = AppDatabase.getInstance().getDaoSession().getApiFileDao()
                .queryBuilder();
        qb.where(ApiFileDbDao.Properties.AttachId.eq(fileKey));
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // does.
        ApiFile apiFileInfo = qb.unique();
        if (apiFileInfo != null) {
            File file = new File(apiFileInfo.getPath());
            // A row whose file is gone is reset to 0 and saved before reporting, so it shows as
            // not downloaded.
            if (!file.exists()) {
                apiFileInfo.setState(0);
                saveFileInfo(apiFileInfo);
            }
            int state = apiFileInfo.getState();
            // A row still at 1 makes the view call download() before the state is shown.
            if (state == 1) {
                apiFilePreview.download();
            }
        }
        showDownLoadResultToView(apiFileInfo);
    }

    /**
     * 获取API文件
     *
     * @param fileKey
     * @return
     */
    public ApiFile getFileInfoFromDb(String fileKey) {
        QueryBuilder<ApiFile> qb = AppDatabase.getInstance().getDaoSession().getApiFileDao().queryBuilder();
        qb.where(ApiFileDbDao.Properties.AttachId.eq(fileKey));
        ApiFile apiFile = qb.unique();
        return apiFile;
    }

    /**
     * 保存下载状态
     *
     * @param apiFileItem
     */
    public ApiFile saveFileInfo(ApiFileItem apiFileItem) {
        // Builds a new row from the item with state 0 and an empty url, mapping fileId to file
        // key, fid to name, localPath to path, attachType to local path and attachData to mime
        // type.
        ApiFile apiFileInfo = new ApiFile();
        apiFileInfo.setFileKey(apiFileItem.getFileId());
        apiFileInfo.setName(apiFileItem.getFid());
        apiFileInfo.setPath(apiFileItem.getLocalPath());
        apiFileInfo.setUrl("");
        apiFileInfo.setSize(apiFileItem.getFileSize());
        apiFileInfo.setLocalPath(apiFileItem.getAttachType());
        apiFileInfo.setMimeType(apiFileItem.getAttachData());
        apiFileInfo.setState(0);
        saveFileInfo(apiFileInfo);
        return apiFileInfo;
    }

    public void saveFileInfo(ApiFile apiFileInfo) {
        // greenDAO's insertOrReplace overwrites a row with the same primary key, so repeated saves
        // of a row that was read back update it in place.
        AppDatabase.getInstance().getDaoSession().getApiFileDao().insertOrReplace(apiFileInfo);
    }
}
