package app.cloud.service;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;

import app.hash.Md5Util;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.UUID;

/**
 * Uploads the file named in the report's extra info, then sends the report with the resulting file
 * id.
 */
public class SensitiveReportUploader {

    @SuppressLint("CheckResult")
    public static void reportSensitiveFile(final KKReportInfo info) {
        // Without extra info there is nothing to upload, so the report is not sent at all.
        if (info.getExtra_info() == null) {
            return;
        }
        // A fresh id per call ties upload-change events to this upload only. Events from other
        // uploads fail the filter.
        final  String transId = UUID.randomUUID().toString();
        // 上传成功后带上文件id再上报
        KKClient.getService(UserFileService.class).observerFileLoadChange().observeOn(Schedulers.computation()).filter(new Predicate<FileLoadHolder>() {
            @Override
            public boolean test(FileLoadHolder fileLoadHolder) throws Exception {
                return TextUtils.equals( transId,fileLoadHolder.getsTransId()) && fileLoadHolder.isSuccess();
            }
        }).subscribe(new Consumer<FileLoadHolder>() {
            @Override
            public void accept(FileLoadHolder fileLoadHolder) throws Exception {
                // The fid must be set before reportSensitive runs, because the report is sent only
                // from here.
                info.getExtra_info().setFid(fileLoadHolder.getFid());
                KKClient.getService(CloudService.class).reportSensitive(info);
            }
        });
        // The listener above is attached before upload is called, so a fast success event is not
        // missed.
        String filePath = info.getExtra_info().getFileLocalPath();
        String fileMd5 = Md5Util.fileMd5(new File(filePath));

        KKClient.getService(UserFileService.class).upload(transId,
                filePath,
                "",
                fileMd5,
                "image",
                "jpg");
    }
}
