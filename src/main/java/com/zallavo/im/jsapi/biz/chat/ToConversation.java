/*
 * Opens a chat screen for the conversation id and type the page sends, then reports success. It
 * reports failure code 1 when the type or id cannot be used. The type is an EConvType ordinal,
 * matching what PickConversation returns.
 */
package com.zallavo.im.jsapi.biz.chat;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

public class ToConversation extends AbsBridgeHandler {

    public ToConversation(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // Returns early when checkData reports false.
        if (!checkData()) {
            return;
        }
        ToConversationDao dao = jsBridgeWrapper.parseJsonString(data, ToConversationDao.class);
        EConvType convType = getChatType(dao.type);
        // Both an unknown type and a chatId of zero or below fail. For example,
        // {"chatId":0,"type":1} reports code 1 with the id and the type name in the message.
        if (convType != EConvType.ECONV_TYPE_UNKNOWN && dao.chatId > 0) {
            ChatActivity.startChat(jsBridgeWrapper.getActivity().getContext(),dao.chatId,convType ,"");
            doCallBack(cb, null, 0);
        } else {
            doCallBackFailed(cb, 1, " err  chatId=" + dao.chatId + " " + convType.toString());
        }
    }

    /**
     * Maps an ordinal to EConvType by array index. An out-of-range index such as -1 or
     * values().length throws, is caught, and yields ECONV_TYPE_UNKNOWN.
     */
    private EConvType getChatType(int type) {
        EConvType returnType = EConvType.ECONV_TYPE_UNKNOWN;
        try {
            returnType = EConvType.values()[type];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnType;
    }

    public class ToConversationDao {
        public long chatId;
        public int  type;
    }
}
