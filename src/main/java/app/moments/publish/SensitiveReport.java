/*
 * Shows a cancelable alert about sensitive content and, at the same time, on an io thread writes a
 * file through ImageFileUtil.copyToFile to a random temp .cnt path. When a path comes back, it
 * uploads a report of business type 2 that carries the word list (minus its first entry) and the
 * local file path. Errors in the pipeline go to PrintErrorConsumer.
 */
package app.moments.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;

import app.cloud.service.ReportHelper;
import app.cloud.service.SensitiveReportUploader;
import app.common.density.ImageFileUtil;
import app.file.transfer.FilePaths;
import app.logging2.PrintErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class SensitiveReport {
    /**
     * 弹窗提示用户并上报敏感词
     */
    @SuppressLint("CheckResult")
    public static void reportSensitiveContent(Activity activity, List<String> sensitiveWordList){

        // The dialog does not block: the report pipeline starts immediately whatever the user
        // taps, and the OK button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.kk_sensitive_prompt_message))
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

        // The empty string only triggers the chain; with subscribeOn(io) and no observeOn, both
        // the copy and the upload consumer run on an io thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        String path = FilePaths.getTempDir() + UUID.randomUUID().toString() + ".cnt";
                        return ImageFileUtil.copyToFile(activity, path);
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // An empty or null path means no file is available, so no report is sent.
                if (!TextUtils.isEmpty(s)) {
                    KKReportInfo reportInfo = KKReportInfo.newIntance()
                            .setBusiness_type(2)
                            .setSensitive_list(ReportHelper.skipFirst(sensitiveWordList));
                    reportInfo.initExtraInfo().setFileLocalPath(s);
                    //上报脏词信息
                    SensitiveReportUploader.reportSensitiveFile(reportInfo);
                }

            }
        },new PrintErrorConsumer(""));
    }
}
