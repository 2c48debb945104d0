/*
 * A LoadingView that also receives conversation lists, one form flagged by whether history was
 * fetched.
 */
package app.ui.contract;

import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import java.util.List;

public interface ConversationListView extends LoadingView {
    void showConversations(List<KKConversation> conversationList);
    void showConversationList(List<KKConversation> list, boolean isFetchHistory);
}
