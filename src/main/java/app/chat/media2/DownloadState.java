/*
 * Enumerates the states a download can be in, from not loaded through paused and failed to a
 * missing file.
 */
package app.chat.media2;

public enum DownloadState {
    unLoad,
    done,
    downloading,
    downloadPause,
    downloadFail,
    synchronize,
    fileNotExist
}
