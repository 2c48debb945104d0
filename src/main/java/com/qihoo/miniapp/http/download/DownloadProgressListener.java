/*
 * Receives a progress snapshot from ProgressResponseBody after each read of the body.
 */
package com.qihoo.miniapp.http.download;

public interface DownloadProgressListener {
    void update(DownLoadStateBean state);
}
