/*
 * Opens a local file in the document viewer activity. The request is JSON with a filePath field.
 * Empty data fails with -10, a missing path with -1, and a path with no file on disk with -10.
 * Otherwise the viewer is started and code 0 is returned.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.DocumentActivity;
import com.qihoo.miniapp.utils.GsonUtil;

import java.io.File;

/**
 * 【Native】文档打开统一调用方法
 */
public class OpenDocument extends MiniAppAbsBridgeHandler {

    public String TAG = OpenDocument.class.getSimpleName();

    public OpenDocument(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        // Gson returns null for empty or null input, so this parse does not throw there; the
        // checks below then report the failure.
        DocumentInfo information = GsonUtil.GSON.fromJson(data, DocumentInfo.class);

        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(wjCallbacks, -10, "data is empty ");
            return;
        }

        if (information == null || TextUtils.isEmpty(information.filePath)) {
            doCallBackFailed(wjCallbacks, -1, errorMsgEmpty(TAG, "filePath"));
            return;
        }
        final String filePath = information.filePath;
        File file = new File(filePath);
        // A path that names no file on disk fails before the viewer is started.
        if (!file.exists()) {
            doCallBackFailed(wjCallbacks, -10, "文件不存在");
            return;
        }
        // The viewer gets the same path that was checked above.
        DocumentActivity.openFile(maContext.getContext(), information.filePath);
        doCallBack(wjCallbacks, null, 0);
    }


    public class DocumentInfo {

        public String filePath;
        public boolean fileType;
    }


}
