/*
 * Actions a chat file item supports, such as download control, forwarding and opening, plus its
 * downloaded and uploading state.
 */
package app.ixrilio.view;

import app.presenter.Lifecycle2;

/**
 * 聊天文件
 */

public interface ChatFileView extends Lifecycle2 {

    void download();

    void pause();

    void cancel();

    void delete();

    void resume();

    void forward();

    boolean isDownloaded();

    void openFile();

    boolean isUploading();
}
