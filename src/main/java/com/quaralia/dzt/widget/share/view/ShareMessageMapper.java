/*
 * Runs on the io scheduler and turns forward items into outgoing traffic for every receiver. It
 * first fills link-card previews, then pairs each receiver with each forward item, and adds one
 * text message per receiver when a note was typed. It collects forward-info objects and new
 * messages in separate lists, sends both with one service call each, and returns true to trigger
 * the success consumer.
 */
package com.quaralia.dzt.widget.share.view;

import android.text.TextUtils;

import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import app.chat.model.ContactType;
import app.miniapp.ReceiverItem;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ShareMessageMapper implements Function<String, Boolean> {

    public final ShareClickListener listener;
    public final List receivers;
    public final String message;

    public ShareMessageMapper(ShareClickListener listener, List receivers, String message) {
        this.listener = listener;
        this.receivers = receivers;
        this.message = message;
    }

    @Override
    public Boolean apply(String noUse) {
        List listInfo = new ArrayList<>();
        List<IMMessage> listMsg = new ArrayList<>();
        // Runs before any message is built, so filled preview fields are in place on the items
        // used below.
        EpointShareMiddleActivity.refreshLinkCards(listener.shareActivity,listener.forwardItems);
        for (Object toUser : receivers) {
            ReceiverItem item = (ReceiverItem) toUser;

            for (Object to : listener.forwardItems) {
                ForwardItem forwardItem = (ForwardItem) to;
                // An item that has an attachment and is not flagged to send a new message is
                // forwarded as forward info; every other item is rebuilt as a new message.
                if (forwardItem.hasAttachment() && !forwardItem.isSendNewMsg()) {
                    //附件的转发
                    Object info = null;
                    // A receiver that is neither a user nor a group yields null and is skipped.
                    if (item.getUser() == ContactType.user) {
                        info = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                    } else if (item.getUser() == ContactType.group) {
                        info = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                    }
                    if (info != null) {
                        listInfo.add(info);
                    }
                } else {
                    //创建的需要发的消息
                    IMMessage imMessage = null;
                    if (item.getUser() == ContactType.user) {
                        imMessage = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                    } else if (item.getUser() == ContactType.group) {
                        imMessage = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                    }
                    if (imMessage != null) {
                        listMsg.add(imMessage);
                    }
                }
            }
            // The note is added once per receiver after its items, e.g. 2 receivers with a note
            // give 2 extra text messages.
            if (!TextUtils.isEmpty(message)) {
                //附加的消息也需要发送过去
                IMMessage imMessage = null;
                if (item.getUser() == ContactType.user) {
                    imMessage = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, message, item.getUserId());
                } else if (item.getUser() == ContactType.group) {
                    imMessage = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_GROUP, message, item.getUserId());
                }
                if (imMessage != null) {
                    listMsg.add(imMessage);
                }
            }
        }
        // Both calls run even when a list is empty. An exception thrown here goes to
        // ShareErrorConsumer through the observable's error path.
        KKClient.getService(MsgService.class).forwardMsg(listInfo);
        KKClient.getService(MsgService.class).sendMessage(listMsg);

        return true;
    }
}
