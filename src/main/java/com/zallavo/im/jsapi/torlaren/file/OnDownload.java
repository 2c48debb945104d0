/*
 * Event handler that, once constructed, relays every item of the shared download observable to JS
 * as an OnDownload event. Items with ret 3 become a result carrying the transfer id, success flag,
 * MD5 and progress percent, sent with status 0 and "OK". Any other ret is sent as a null payload
 * with status 1 and "ERROR".
 */
package com.zallavo.im.jsapi.torlaren.file;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.ApiFileManager;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;

import io.reactivex.functions.Consumer;

public class OnDownload extends AbsEventBridgeHandler {

    public OnDownload(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);

        // The subscription starts in the constructor, so events flow before any handler call.
        addDisposable(ApiFileManager.getInstance().getDownloadObservable().subscribe(new Consumer<FileLoadHolder>() {
            @Override
            public void accept(FileLoadHolder fileLoadHolder) {
                if (fileLoadHolder.getRet() == 3) {
                    // Progress is uProgress * 100 / maxLen, so 512 of 2048 gives 25; the success
                    // flag fills isMotion.
                    OnDownloadResult downloadResult = new OnDownloadResult(fileLoadHolder.getsTransId(), fileLoadHolder.isSuccess(), fileLoadHolder.getMd5(), String.valueOf(fileLoadHolder.getuProgress() * 100 / fileLoadHolder.getMaxLen()));
                    sendResult(downloadResult);
                } else {
                    sendResult(null);
                }
            }
        }));
    }

    private void sendResult(OnDownloadResult downloadResult) {
        jsBridgeWrapper.doCallEvent(OnDownload.class, downloadResult, (downloadResult == null ? 1 : 0), (downloadResult == null ? "ERROR" : "OK"));

    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        // Only the base handling runs here; events are pushed from the subscription, not from this
        // call.
        super.handler(data, callbacks);
    }

    public class OnDownloadResult {
        public OnDownloadResult(String id, boolean isMotion, String md5, String downloadProgress) {
            this.id = id;
            this.isMotion = isMotion;
            this.md5 = md5;
            this.downloadProgress = downloadProgress;
        }

        public String id;
        public boolean isMotion;
        public String md5;
        public String downloadProgress;
    }
}
