/*
 * Downloads files for the JS API through UserFileService and records each result in the ApiFile
 * table. downloadFile writes to a temporary path, renames the file to its final name on success,
 * saves a row and publishes the progress holder on downloadBehaviorRelay. Listeners read the relay
 * through getDownloadObservable. control looks up a stored row by attachId to restart or cancel a
 * download. Paths are built by getApiDownloadPath as the user file directory plus name.extension.
 */
package com.zallavo.im.jsapi;

import android.text.TextUtils;

import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.file.UserFileService;

import com.jakewharton.rxrelay2.PublishRelay;
import app.db3.AppDatabase;
import app.db.entity.ApiFile;
import app.common.AuthLogger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;

import org.greenrobot.greendao.query.QueryBuilder;

public class ApiFileManager {
    /**
     * Carries every download holder published by downloadFile. downloadFile also reads it back to
     * pair each step with the holder for its own transfer id.
     */
    public PublishRelay<FileLoadHolder> downloadBehaviorRelay = PublishRelay.create();
    public static final String DOWNLOAD_TMP_MIME = "tmp";

    private ApiFileManager() {
    }

    /**
     * The nested holder class creates the single instance when getInstance first touches it.
     */
    public static class ApiFileManagerBudler {
        public static ApiFileManager manager = new ApiFileManager();
    }

    public static ApiFileManager getInstance() {
        return ApiFileManagerBudler.manager;
    }

    public static String getApiDownloadPath(String fullName, String localPath) {
        String apiDownload = UserFile.getInstance().getLocalFilePath();
        File file = new File(apiDownload);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The second argument acts as the file extension, and the storage directory is created
        // when it is missing. For example, fullName "report" and localPath "pdf" give
        // <dir>/report.pdf.
        return file.getAbsolutePath() + File.separator + fullName + "." + localPath;
    }

    public boolean checkDownload(String fullName, String localPath) {
        String filePath = getApiDownloadPath(fullName, localPath);
        File file = new File(filePath);
        // Returns true when the target file is absent, meaning a download is still needed.
        return !file.exists();
    }

    public ApiFile getDownloadItemByAttachId(String attachId) {
        QueryBuilder<ApiFile> queryBuilder = AppDatabase.getInstance().getDaoSession().getApiFileDao().queryBuilder();
        queryBuilder.where(ApiFileDbDao.Properties.AttachId.eq(attachId));
        // unique returns null when no row matches and throws when more than one row has this
        // attachId.
        return queryBuilder.unique();
    }

    public void control(String attachId, int contral) {
        ApiFile apiFile = getDownloadItemByAttachId(attachId);
        if (apiFile == null) {
            return;
        }

        // A value of 0 restarts the download using the fields downloadFile stored (fileKey as
        // transId, name as fileid, localPath as extension), 1 cancels it, and any other value does
        // nothing.
        if (contral == 0) {
            downloadFile(apiFile.getFileKey(), apiFile.getName(), apiFile.getUpdateTime(), apiFile.getLocalPath())
                    .subscribe(new Consumer<FileLoadHolder>() {
                        @Override
                        public void accept(FileLoadHolder holder) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else if (contral == 1) {
            cancel(attachId);
        }
    }

    public Flowable<FileLoadHolder> getDownloadObservable() {
        // BUFFER keeps every holder for slow subscribers, so none are dropped.
        return downloadBehaviorRelay.toFlowable(BackpressureStrategy.BUFFER);
    }

    public void cancel(String downloadTaskId) {
        KKClient.getService(UserFileService.class).cancel(downloadTaskId);
    }

    public Observable<FileLoadHolder> downloadFile(final String transId, final String fileid, final long updateTime, final String mine) {
        String tmpMime = DOWNLOAD_TMP_MIME;
        final String tmpPath = getApiDownloadPath(fileid, tmpMime);
        final String filePath = getApiDownloadPath(fileid, mine);
        // zip pairs each mapped download event with the next relay item whose transfer id equals
        // transId and emits that holder. Each such relay item is pushed by the map below, so one
        // download event yields one emitted holder.
        return Observable.zip(KKClient.getService(UserFileService.class)
                        .downloadFile(
                                transId, // 传输ID
                                tmpPath, // 文件存储本地路径
                                fileid, // 文件标识符
                                updateTime, // 文件更新时间
                                true
                        )
                        .map(new Function<FileLoadHolder, Boolean>() {
                            @Override
                            public Boolean apply(FileLoadHolder task) throws Exception {
                                // A ret of 4 skips the rename, the database write and the relay
                                // push, so its true waits in zip for a later relay item with the
                                // same transId.
                                if (task.getRet() == 4) {
                                    return true;
                                }
                                // On ret 0 the temporary file moves to the final path, and
                                // sLocalPath is updated only when the rename succeeds.
                                if (task.getRet() == 0) {
                                    //重命名
                                    if (renameFile(tmpPath, filePath)) {
                                        task.setsLocalPath(filePath);
                                    }
                                }
                                AuthLogger.errorRaw("call: downloadFile -->" + task.getRet());
                                ApiFile data = new ApiFile();
                                data.setFileKey(transId);
                                data.setName(fileid);
                                data.setPath(filePath);
                                data.setUrl(task.getMd5());
                                data.setSize(task.getMaxLen());
                                data.setLocalPath(mine);
                                data.setUpdateTime(updateTime);
                                data.setMimeType("");
                                data.setState(task.getRet());
                                // A database error is only printed, so the holder is still
                                // published and emitted.
                                try {
                                    AppDatabase.getInstance().getDaoSession().getApiFileDao().insertOrReplace(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                downloadBehaviorRelay.accept(task);
                                return true;
                            }
                        })
                , downloadBehaviorRelay.filter(new Predicate<FileLoadHolder>() {
                    @Override
                    public boolean test(FileLoadHolder fileLoadHolderFileLoadResponseStatus) {
                        return TextUtils.equals(fileLoadHolderFileLoadResponseStatus.getsTransId(), transId);
                    }
                })
                , new BiFunction<Boolean, FileLoadHolder, FileLoadHolder>() {
                    @Override
                    public FileLoadHolder apply(Boolean aBoolean, FileLoadHolder fileLoadHolderFileLoadResponseStatus) throws Exception {
                        return fileLoadHolderFileLoadResponseStatus;
                    }
                });
    }

    public boolean renameFile(String oldPath, String newPath) {
        // Returns false when both paths are the same, when the source is missing, or when an
        // existing target cannot be deleted; otherwise it returns the renameTo result.
        if (!oldPath.equals(newPath)) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (!oldFile.exists()) {
                return false;
            } else if (newFile.exists() && !newFile.delete()) {
                return false;
            } else {
                return oldFile.renameTo(newFile);
            }
        } else {
            return false;
        }
    }
}
