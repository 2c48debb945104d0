/*
 * Opens a chat screen for a chat ID and conversation type sent by the mini app page, replying with
 * code 0 once the chat is started.
 */
package com.zallavo.im.miniapp.biz.chat;

import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 跳转到聊天
 */

public class ToConversation extends MiniAppAbsBridgeHandler {

    public ToConversation(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String param, WJCallbacks cb) {
        super.handler(param,cb);
        if(!checkData())
            return;

        ToConversationDao data = GsonUtil.parseJsonString(param, ToConversationDao.class);
        // Both fields are boxed, so a missing JSON key arrives as null and is rejected here with
        // code -1.
        if(data.chatId==null||data.type==null){
            doCallBack(cb,"chatId or type can't empty", -1);
            return;
        }
        EConvType type = getChatType(data.type);

        // Only ordinals 1 to 3 combined with a positive chatId pass. For example, type 0 or a
        // chatId of -4 fails with code 1.
        if(type.ordinal()<=0||type.ordinal()>3||data.chatId<=0){
            doCallBackFailed(cb, 1, " err  chatId=" + data.chatId + " " + type.toString());
            return;
        }
        ChatActivity.startChat(maContext.getContext(),data.chatId,type,"");

        doCallBack(cb,null, 0);

    }

    private EConvType getChatType(int type) {

        try {
            // An index outside the enum array, negative or too large, throws and is caught,
            // turning the input into ECONV_TYPE_UNKNOWN for the range check in handler.
            return EConvType.values()[type];
        }catch (Exception e){
            e.printStackTrace();
        }
        return EConvType.ECONV_TYPE_UNKNOWN;
    }


    public class ToConversationDao {


        public Long chatId;
        public Integer type;

    }
}
