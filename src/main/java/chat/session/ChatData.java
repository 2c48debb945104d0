/*
 * Holds the data for a chat list screen: conversations, raw records, ids and user info. Each
 * getter returns the stored list itself, so a caller's changes show up in this holder, and only
 * conversations and users can be replaced.
 */
package chat.session;

import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatData {
    /**
     * Stays null until setConversations is called, unlike the other lists, which start empty.
     */
    public List<KKConversation> conversations;
    public List<Map<String, Object>> records=new ArrayList<>();
    public List<Long> ids=new ArrayList<>();
    public List<KKUserInfo> users=new ArrayList<>();

    public List<KKConversation> getConversations() {
        return conversations;
    }

    public List<Long> getIds() {
        return ids;
    }

    public List<Map<String, Object>> getRecords() {
        return records;
    }

    public List<KKUserInfo> getUsers() {
        return users;
    }

    public void setConversations(List<KKConversation> conversations) {
        this.conversations = conversations;
    }

    public void setUsers(List<KKUserInfo> users) {
        this.users = users;
    }
}
