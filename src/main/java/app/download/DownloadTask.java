/*
 * Holds a download's status code and file path. The status starts at -1, and a task counts as
 * downloaded only when the status is 1 and the file exists.
 */
package app.download;

import java.io.File;

public class DownloadTask {

    public int     status   = -1; // 下载状态
    public String  filePath;        // 文件路径
    /**状态，是否下载*/
    public int getStatus() {
        return status;
    }

    // 状态为 1 且文件存在时视为已下载
    public boolean isDownloaded(){
        // The file is checked only when the status is 1, so a null path throws
        // NullPointerException only in that case.
        return status == 1 && new File( filePath).exists();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public  void onFilePath(String filePath){}



}
