/*
 * View contract for chat files. It shows a file's download state, transfer and sync progress, and
 * toasts given by string resource, with a background color resource for the top-bar variant.
 */
package app.ixrilio.view;

import androidx.annotation.StringRes;

import com.zallavo.im.model.chatfile.FileItem;

import app.chat.media2.DownloadState;
import app.lifecycle.BaseView;
import app.userinfo.view.progress.ProgressInfo;

/**
 * 文件状态
 */

public interface FileStatusView extends BaseView {

    void showFileStatus(DownloadState status, FileItem chatFile);

    void showSimpleToast(@StringRes int strRes, boolean success);

    void showTopBarToast(@StringRes int strRes, int statusToastBgColorRes);

    void showProgress(ProgressInfo progress, FileItem chatFile);

    void showSyncProgress(long progress, FileItem chatFile);
}
