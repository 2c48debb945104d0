package app.core.im.download;

import app.download.DownloadTask;

/**
 * The state of the update apk download (status and file) that UpdaterManager publishes; it is the
 * download state of app.download, so the install screen reads it as such.
 */
public class DownloadInfo extends DownloadTask {
}
