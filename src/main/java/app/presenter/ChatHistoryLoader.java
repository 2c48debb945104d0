/*
 * Answers every load request by passing a new, empty list of messages straight to the view it was
 * built with, on the calling thread, whatever ids or filter are given.
 */
package app.presenter;

import com.zallavo.sdk.wrapper.msg.model.KKMsg;

import app.chat.view.ChatFilterType;
import app.chat.view.ChatHistoryView;

import java.util.ArrayList;

public class ChatHistoryLoader {
    public ChatHistoryView model;


    public ChatHistoryLoader(ChatHistoryView model) {
        this.model = model;
    }


    public void loadMessages(long id, long id1, ChatFilterType chatFilterType) {
        ArrayList<KKMsg> msgInfos = new ArrayList<>();
        model.onMessagesLoaded(msgInfos);
    }
}
