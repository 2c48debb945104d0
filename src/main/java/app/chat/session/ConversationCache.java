package app.chat.session;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import app.config.ChatConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two indexes over the same conversations, by id and by target uid. add and remove always touch
 * both maps.
 */
public class ConversationCache {
    public Map<String, KKConversation> conversationsById = new ConcurrentHashMap<>();
    public Map<Long, KKConversation> conversationsByUid = new ConcurrentHashMap<>();
    /**
     * Set only by addAll and reset by clear. Single add or update never marks the cache loaded.
     */
    public boolean loaded;

    public void clear() {
        conversationsById.clear();
        conversationsByUid.clear();
        loaded = false;
    }

    public KKConversation getByUid(long uid) {
        return conversationsByUid.get(uid);
    }

    public KKConversation getById(String id) {
        return conversationsById.get(id);
    }

    /**
     * Only positive counts are summed, so counts 3, -1 and 2 give 5, not 4.
     */
    public int getUnreadTotal() {
        int unread = 0;
        for (KKConversation conversations : conversationsById.values()) {
            if (conversations.getUnReadCount() > 0) {
                unread += conversations.getUnReadCount();
            }
        }
        return unread;
    }

    public List<KKConversation> getAll() {
        List<KKConversation> list = new ArrayList<>();
        list.addAll(conversationsById.values());
        return list;
    }

    /**
     * Like getUnreadTotal, but a System conversation counts only when the whitelist is off or its
     * target uid is listed. Other conversations count only when their type is among the configured
     * conversation types.
     */
    public int getUnreadCountByFilter() {
        int unread = 0;
        for (KKConversation conversations : conversationsById.values()) {
            if (conversations.getUnReadCount() > 0) {
                //System类型走配置白名单过滤
                if(EConvType.ECONV_TYPE_SYSTEM.equals(conversations.getConvType())){
                    if(ChatConfig.getInstance().isSystemWhitelistEnabled()){
                        if (4563402863L == conversations.getmTargetUid ()
                                || 17660905657083L == conversations.getmTargetUid ()
                                || 17660905607789L == conversations.getmTargetUid ()
                                || 17660905657093L == conversations.getmTargetUid ()
                                || 4563402974L == conversations.getmTargetUid ()
                                ) {
                            unread += conversations.getUnReadCount();
                        }
                    }else{
                        unread += conversations.getUnReadCount();
                    }
                }else{
                    //遍历所有配置类型用于会话列表的过滤显示
                    for (Enum bannedType : ChatConfig.getInstance().getConvTypes()) {
                        if (((EConvType) bannedType).equals(conversations.getConvType())) {
                            unread += conversations.getUnReadCount();
                        }
                    }
                }
            }
        }
        return unread;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void add(KKConversation kkConversation) {
        conversationsById.put(kkConversation.getId(), kkConversation);
        // A second conversation with the same target uid replaces the first in the uid map, while
        // both stay in the id map.
        conversationsByUid.put(kkConversation.getmTargetUid(), kkConversation);
    }

    public void addAll(List<KKConversation> kkConversations) {
        for (KKConversation kkConversation : kkConversations) {
            conversationsById.put(kkConversation.getId(), kkConversation);
            conversationsByUid.put(kkConversation.getmTargetUid(), kkConversation);
        }
        loaded = true;
    }

    public void remove(KKConversation kkConversation) {
        conversationsById.remove(kkConversation.getId());
        conversationsByUid.remove(kkConversation.getmTargetUid());
    }

    public int getCount() {
        return conversationsById.size();
    }

    /**
     * A deleted conversation is removed whatever addIfAbsent says. An existing entry is merged in
     * place, so the uid map, which holds the same object, sees the change too.
     */
    public void update(KKConversation kkConversation, boolean addIfAbsent) {
        if (kkConversation.isDelete()) {
            remove(kkConversation);
        } else {
            KKConversation exist = conversationsById.get(kkConversation.getId());
            if (exist != null) {
                exist.update(kkConversation);
            } else {
                if (addIfAbsent) {
                    add(kkConversation);
                }
            }
        }
    }

    public void updateAll(List<KKConversation> kkConversations, boolean addIfAbsent) {
        for (KKConversation kkConversation : kkConversations) {
            update(kkConversation, addIfAbsent);
        }
    }

    /**
     * Does nothing here.
     */
    public void onLoadStateChanged(boolean loaded) {

    }
}
