/*
 * Declares file transfer operations keyed by transfer id (start, cancel, and tracking of download
 * and upload events), plus log path lookup and log flushing; UserFileServiceImpl implements them.
 */
package com.zallavo.sdk.wrapper.file;

import androidx.annotation.Keep;

import io.reactivex.Flowable;
import io.reactivex.Observable;

@Keep
public interface UserFileService {

    void cancel(String transId);

    void download(String transId, String path, String fid, long fileSize, boolean needSync);

    Observable<FileLoadHolder> downloadFile(String transId, String path, String fid, long fileSize, boolean needSync);

    Observable<String> getLogPath();

    void notifyLogFileFlaush();

    Flowable<FileLoadHolder> observerFileLoadChange();

    void upload(String sTransId, String sLocalPath, String fid, String md5, String type, String ext);
}
