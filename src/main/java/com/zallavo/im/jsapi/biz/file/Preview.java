/*
 * Handles a script bridge request to open a file preview. The JSON payload is parsed into
 * PreviewDao and each required field is checked in turn. The values are then copied into a
 * FileItem, which is handed to FilePreviewActivity.launchWithLock. A failed parse or check answers
 * the callback with code 1, and nothing is launched. PreviewDao also turns the text flags into
 * booleans.
 */
package com.zallavo.im.jsapi.biz.file;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

public class Preview extends AbsBridgeHandler {
    public Preview(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        PreviewDao dao = jsBridgeWrapper.parseJsonString(data, PreviewDao.class);
        // A payload that cannot be parsed is answered with no result and code 1, unlike the checks
        // below, which add a message.
        if (dao == null) {
            doCallBack(callback, null, 1);
            return;
        }
        // Checks run in a fixed order and stop at the first failure, so a payload missing both fid
        // and fileName reports only the fid message.
        if (TextUtils.isEmpty(dao.fid)) {
            doCallBackFailed(callback, 1, " fid is empty ");
            return;
        }
        if (TextUtils.isEmpty(dao.fileId)) {
            doCallBackFailed(callback, 1, " fileId is empty ");
            return;
        }
        if (TextUtils.isEmpty(dao.fileName)) {
            doCallBackFailed(callback, 1, " fileName is empty ");
            return;
        }
        // Zero and negative sizes are both rejected.
        if (dao.fileSize <= 0) {
            doCallBackFailed(callback, 1, " fileSize is empty(0) ");
            return;
        }
        if (TextUtils.isEmpty(dao.fileType)) {
            doCallBackFailed(callback, 1, " fileType is empty ");
            return;
        }
        // This null check is what lets isWaterMark call toLowerCase without its own null guard.
        if (dao.waterMark == null) {
            doCallBackFailed(callback, 1, " waterMark is empty ");
            return;
        }
        KKIMMessageFactory.createFilesMsg(EConvType.ECONV_TYPE_SINGLE, 1, dao.fid, dao.fileType, dao.fileName, dao.fileSize);
        FileItem fileItem = new FileItem();
        fileItem.setMediaId(dao.fid);
        fileItem.setExt(dao.fileType);
        fileItem.setOriginFileName(dao.fileName);
        fileItem.setSize(dao.fileSize);
        // fileId feeds both the attach id and the trans id.
        fileItem.setAttachId(dao.fileId);
        fileItem.setFuid(dao.fuid);
        fileItem.setWaterMark(dao.isWaterMark());
        fileItem.setIsDataNoLanding(dao.isDataNoLanding());
        fileItem.setTransId(dao.fileId);
        FilePreviewActivity.launchWithLock(jsBridgeWrapper.getActivity().getContext(), fileItem);
    }

    public class PreviewDao {
        public String fid;
        public String fileId;
        public String fileName;
        public long fileSize;
        public String fileType;
        public String waterMark;
        public long fuid;
        public String dataNoLanding;

        /**
         * True for "1", or for "true" in any letter case, so "TRUE" gives true and "yes" or null
         * gives false.
         */
        public boolean isDataNoLanding() {
            return TextUtils.equals("1", dataNoLanding) || (dataNoLanding != null && TextUtils.equals("true", dataNoLanding.toLowerCase()));
        }

        public boolean isWaterMark() {
            return TextUtils.equals("1", waterMark) || TextUtils.equals("true", waterMark.toLowerCase());
        }
    }
}
