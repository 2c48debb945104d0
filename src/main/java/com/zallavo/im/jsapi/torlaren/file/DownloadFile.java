/*
 * Bridge handler that starts a file download from a JSON request and reports back through the JS
 * callbacks. Each emitted download holder becomes a callback with status 0, or 1 if it reports
 * failure. A stream error sends status 1 with an empty payload.
 */
package com.zallavo.im.jsapi.torlaren.file;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.ApiFileManager;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;

import io.reactivex.functions.Consumer;

public class DownloadFile extends AbsBridgeHandler {

    public DownloadFile(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, final WJCallbacks callbacks) {
        super.handler(data, callbacks);

        // It is declared final so both anonymous consumers can capture it and echo the request
        // with each reply.
        final DownloadFileDao downloadFileDao = jsBridgeWrapper.parseJsonString(data, DownloadFileDao.class);
        ApiFileManager.getInstance().downloadFile(downloadFileDao.fileId, downloadFileDao.fid, 0L, downloadFileDao.attachType)
                .subscribe(new Consumer<FileLoadHolder>() {
                    @Override
                    public void accept(FileLoadHolder fileLoadHolder) {
                        if (!fileLoadHolder.isFail()) {
                            doCallBack(callbacks, downloadFileDao, fileLoadHolder, 0);
                        } else {
                            doCallBack(callbacks, downloadFileDao, fileLoadHolder, 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        doCallBack(callbacks, downloadFileDao, "", 1);
                    }
                });
    }

    /**
     * The request shape: fields are filled by name from the request JSON.
     */
    public class DownloadFileDao extends RegisterId {
        public String fileId;
        public String attachData;
        public String attachType;
        public String fileName;
        public String fid;
    }
}
