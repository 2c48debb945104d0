package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * Conversation events of the core: the conversation list after a sync, single conversations changed or
 * deleted, and chat info (a conversation's settings) fetched or updated.
 */
public abstract class IConvCallBack {
    /**
     * @param convs   the conversations, newest first
     * @param errCode 0 on success
     * @param success whether the sync succeeded
     */
    public abstract void OnSyncConversations(ArrayList<ConvDto> convs, int errCode, boolean success);

    public abstract void OnStartSync();

    public abstract void OnFinishSync();

    public abstract void OnDeleteConversation(long targetId, EConvType convType, boolean local, boolean success);

    /**
     * @param mask the EConvUpdateMask bits of what changed
     */
    public abstract void OnUpdateConversation(ConvDto conv, int mask);

    public abstract void OnGetChatInfo(String transId, boolean success, ChatInfo chatInfo, int errCode, String errMsg);

    public abstract void OnUpdateChatInfo(String transId, boolean success, ChatInfo chatInfo, int convType, int errCode, String errMsg);

    /**
     * The signed-in user's conversation store is open and can be queried.
     */
    public abstract void OnConversationDBOpen();
}
