package app.callback;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * The steps of one file transfer, in the order they happen.
 */
public interface DownloadCallback {

    void onTaskStart();

    void onConnectStart();

    void onConnectEnd();

    // the whole length in bytes, once the server has said it
    void onInfoReady(long totalLength);

    // bytes done so far
    void onProgress(long currentOffset);

    void onBlockProgress();

    void onBlockEnd();

    void onTaskEnd(EndCause cause);
}
