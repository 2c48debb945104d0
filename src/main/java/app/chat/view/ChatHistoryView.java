package app.chat.view;

import com.zallavo.sdk.wrapper.msg.model.KKMsg;

import java.util.List;

/**
 * A chat history page as its loader (app.presenter.ChatHistoryLoader) sees it: it receives the
 * loaded messages.
 */
public interface ChatHistoryView {
    void onMessagesLoaded(List<KKMsg> messages);
}
