/*
 * Callbacks a DownloadTask reports through, each one carrying the download's URL.
 */
package app.file.download;

public interface DownloadListener2 {
    void onSuccess(String url, String filePath);
    void onFail(String url);
    void onCancel(String url);
    void onUpdateProgress(String url, long total, long progress);
}
