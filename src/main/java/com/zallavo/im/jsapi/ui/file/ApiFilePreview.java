/*
 * View side of the file preview: ApiFilePreviewPresenter calls one method per stored download
 * state, plus openFile for finished files and download.
 */
package com.zallavo.im.jsapi.ui.file;

import app.db.entity.ApiFile;

public interface ApiFilePreview {

    void openFile(ApiFile apiFileInfo);

    void undownloadFile(ApiFile apiFileInfo);// 处于未下载状态

    void downloadingFile(ApiFile apiFileInfo);

    void endDownloadFile(ApiFile apiFileInfo);

    void failDownloadFile(ApiFile apiFileInfo);

    void beginDownloadFile(ApiFile apiFileInfo);

    void download();

    void cancleDownloadFile(ApiFile apiFileInfo);

}
