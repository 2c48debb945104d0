/*
 * Receiver of progress updates; its path is the key it is registered under.
 */
package app.userinfo.view.progress;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo,String path);
    String getPath();
}
