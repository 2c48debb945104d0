/*
 * Download listener that only forwards progress updates to FileProgressManager and ignores
 * success, failure and cancel.
 */
package app.userinfo.view.progress;

import app.file.download.DownloadListener2;

/**
 *这里只做进度通知 、
 */
public class FileProgressCallback implements DownloadListener2 {

    @Override
    public void onSuccess(String path, String remotePath) {
    }

    @Override
    public void onFail(String path) {
    }

    @Override
    public void onUpdateProgress(String path, long total, long progress) {
        // The long sizes are cast to int, so values beyond int range are truncated before they
        // reach the manager.
        FileProgressManager.getInstance().postProgress(path,(int)total,(int)progress);
    }

    @Override
    public void onCancel(String path) {
    }
}
