/*
 * Adapts the SDK's UserFileService to the app's FileService interface. The service is fetched once
 * per instance; addItem starts an upload using fields taken from a MediaItem, and getEvents turns
 * the service's file load change stream into UploadProgress objects. Root and cache paths come
 * from StoragePaths and the UserFile singleton.
 */
package app.file.upload;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.file.UserFileService;

import app.feed.model.MediaItem;
import app.feed.model.UploadProgress;
import app.file.transfer.FileService;
import app.recall.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class FileUploader implements FileService {
    public UserFileService fileService = KKClient.getService(UserFileService.class);

    @Override
    public String getRootPath() {
        return StoragePaths.rootDir;
    }

    @Override
    public String getCacheDir() {
        return UserFile.getInstance().getLocalVideoPath();
    }

    @Override
    public Observable<UploadProgress> getEvents() {
        // Each emitted holder becomes a new UploadProgress, so subscribers never share one mutable
        // progress object; the source stream is converted with toObservable before mapping.
        return fileService.observerFileLoadChange().toObservable().map(new Function<FileLoadHolder, UploadProgress>() {
            @Override
            public UploadProgress apply(FileLoadHolder holder) throws Exception {
                UploadProgress progressInfo = new UploadProgress();
                progressInfo.setPath(holder.getFid());
                progressInfo.onProgressChanged(holder.getMaxLen());
                progressInfo.onMessageChanged(holder.getMd5());
                progressInfo.setStatus(holder.getRet());
                progressInfo.onErrorChanged(holder.getsLocalPath());
                progressInfo.setCode(holder.getuErrCode());
                progressInfo.setId(holder.getsTransId());
                progressInfo.onResultCodeChanged(holder.getuProgress());
                return progressInfo;
            }
        });
    }

    @Override
    public void addItem(String localPath, MediaItem mediaItem) {
        // Returns nothing; whatever the service reports about this upload is visible through this
        // class only via getEvents.
        fileService.upload(localPath, mediaItem.getPath(), mediaItem.getCover(),
                mediaItem.getDescription(), mediaItem.getType(), mediaItem.getExtension());
    }

}
