package com.zallavo.im.model.fileShare;

import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns files shared into the app (local paths) into forward items, one per path in order. The
 * messages are built for a placeholder target (1, as the share cards are; the factory refuses 0); ForwardUtils.buildNewMsg addresses each to the chosen
 * conversation, and as new messages their images are compressed on the way.
 */
public class FileShareIntoForward {

    public static List<ForwardItem> getImageForwardItem(List<String> paths) {
        List<ForwardItem> items = new ArrayList<>();
        for (String path : paths) {
            IMMessage message = KKIMMessageFactory.createImgMsg(EConvType.ECONV_TYPE_SINGLE, 1L, path, "", "", "",
                    false, SafetyDataManager.getInstance().isPreviewWaterMark());
            items.add(ForwardUtils.buidForward(message, true));
        }
        return items;
    }

    public static List<ForwardItem> getFileForwardItem(List<String> paths) {
        List<ForwardItem> items = new ArrayList<>();
        for (String path : paths) {
            IMMessage message = KKIMMessageFactory.createFilesMsgFromPath(EConvType.ECONV_TYPE_SINGLE, path, 1L,
                    SafetyDataManager.getInstance().isDataNoLanding(), SafetyDataManager.getInstance().isPreviewWaterMark());
            items.add(ForwardUtils.buidForward(message, true));
        }
        return items;
    }
}
