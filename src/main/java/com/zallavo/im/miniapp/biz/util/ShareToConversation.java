/*
 * Bridge handler that sends the current mini app page as a mini app message into one chat. It
 * checks the conversation fields in the request, builds share info the same way as a normal share,
 * and waits for the share image to be generated. Only then does it send the message and reply.
 * Every failure path uses code -1001.
 */
package com.zallavo.im.miniapp.biz.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zallavo.im.miniapp.MiniAppShareManager;
import com.zallavo.im.miniapp.model.MAShareInfo;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import io.reactivex.functions.Consumer;

public class ShareToConversation extends MiniAppAbsBridgeHandler {
    public ShareToConversation(MAContext maContext) {
        super(maContext);
    }


    /**
     * Request body parsed from the event JSON. conversationType is numeric text, 1 for a single
     * chat and 2 for a group. conversationId must parse as a long.
     */
    public static class Share {
        public String path;
        public String conversationId;
        public String conversationType;
        public String imageUrl;
        public String title;
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);
        // When checkData fails, this handler returns without sending any reply itself.
        if (!checkData()) {
            return;
        }
        Share shareData = GsonUtil.GSON.fromJson(event, Share.class);
        // All three fields must be non-empty. Path and title are optional and fall back to page
        // values below.
        if (TextUtils.isEmpty(shareData.conversationId)
                || TextUtils.isEmpty(shareData.conversationType)
                || TextUtils.isEmpty(shareData.imageUrl)) {
            doCallBackFailed(cb, -1001, "conversationId、conversationType、imageUrl must not empty");
            return;
        }
        // Non-numeric text throws NumberFormatException here, and nothing in this method catches
        // it. For example "2" gives 2 and selects a group chat, while "3" is rejected just below.
        int cType = Integer.parseInt(shareData.conversationType);
        if (cType < 1 || cType > 2) {
            doCallBackFailed(cb, -1001, "conversationType invalid");
            return;
        }
        String appLogo = maContext.getAppLogo();
        String appName = maContext.getAppName();
        String title = maContext.getPageName();
        String path = maContext.getUrl();
        // Uses the part of the page URL after the first '#' when no path is given, or the whole
        // URL if it has no '#'.
        path = TextUtils.isEmpty(shareData.path) ? path.substring(path.indexOf("#") + 1) : shareData.path;
        title = !TextUtils.isEmpty(shareData.title) ? shareData.title : title;
        String coverUrl = shareData.imageUrl;
        MAShareInfo shareInfo = new MAShareInfo(maContext.getAppId(), maContext.getFid(),
                appName, appLogo, title, coverUrl, path);
        // The subscription's return value is not kept, which is why CheckResult is suppressed.
        // Nothing disposes this subscription.
        MiniAppShareManager.getInstance().generateShareImage(maContext, shareInfo)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The message is sent only if generation reports true and shareInfo still
                        // holds a non-empty image URL afterwards. Otherwise the reply is an upload
                        // error.
                        if (aBoolean && !TextUtils.isEmpty(shareInfo.getImageUrl())) {
                            // The chat type maps 1 to single and 2 to group. The share path is
                            // passed twice, in the ninth and last arguments.
                            Message message = new com.zallavo.im.model.chatmessage.MiniAppMessage(
                                    cType == 1 ? EConvType.ECONV_TYPE_SINGLE : EConvType.ECONV_TYPE_GROUP
                                    , Long.parseLong(shareData.conversationId)
                                    , shareInfo.getMiniAppId()
                                    , shareInfo.getMiniFId()
                                    , shareInfo.getMiniAppName()
                                    , shareInfo.getmALogoFidOrUrl()
                                    , shareInfo.getTitle(), shareInfo.getImageUrl(), shareInfo.getPath(),
                                    shareInfo.getExtra(), shareInfo.getPath());
                            KKClient.getService(MsgService.class).sendMessage(message.getMessage());
                            // Success is reported as soon as the message is handed to sendMessage;
                            // this code does not wait for delivery.
                            doCallBack(cb, "success", 0);
                        } else {
                            doCallBackFailed(cb, -1001, "upload image err");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from image generation is reported with a generic message, and
                        // the throwable's details are dropped.
                        doCallBackFailed(cb, -1001, "share failed");
                    }
                });

    }

}
