/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the conversation list and each chat's
 * settings (stuck on top, notifications, subscription, draft). Settings are kept by target id and saved on
 * the IM backend; the list is made from the messages. Arguments follow the app's caller
 * (com.zallavo.sdk.wrapper.msg.RemoteMsgService): UpdateDraft(transId, targetId, draft) and the like.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.ChatInfo;
import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EConvUpdateMask;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.IConvService;

import java.util.ArrayList;
import java.util.List;

final class CoreConvService extends IConvService {

    private final Core core;

    CoreConvService(Core core) {
        this.core = core;
    }

    private IConvCallBack cb() {
        return core.convCallBack;
    }

    private static boolean bit(int mask, EConvUpdateMask m) {
        return (mask & (1 << m.ordinal())) != 0;
    }

    /**
     * Takes a chat's settings from the backend's conversation entry.
     */
    static void applyChat(Core core, JsonObject c) {
        long targetId = CoreJson.lng(c, "targetId");
        CoreStore.Chat chat = core.store.chat(targetId);
        if (c.has("sticky")) {
            chat.sticky = CoreJson.bool(c, "sticky");
            chat.stickyTime = CoreJson.lng(c, "stickyTime");
        }
        if (c.has("notify")) {
            chat.notify = CoreJson.bool(c, "notify");
        }
        if (c.has("subscribe")) {
            chat.subscribe = CoreJson.bool(c, "subscribe");
        }
        if (c.has("draft")) {
            chat.draft = CoreJson.str(c, "draft");
        }
        if (c.has("convType")) {
            core.store.conv(CoreStore.type(CoreJson.num(c, "convType")), targetId, true);
        }
    }

    /**
     * Saves a change of a chat's settings on the backend and answers with the chat's info.
     */
    private void updateChat(final String transId, final long targetId, final JsonObject change, final Runnable local) {
        core.run("update chat", new Runnable() {
            @Override
            public void run() {
                EConvType type = typeOf(targetId);
                change.addProperty("targetId", targetId);
                change.addProperty("convType", type.ordinal());
                int code = 0;
                String msg = "";
                try {
                    core.http.post("/im/chat/info", change);
                    local.run();
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnUpdateChatInfo(transId, code == 0, core.store.chat(targetId).info(targetId), type.ordinal(), code, msg);
                }
            }
        });
    }

    private EConvType typeOf(long targetId) {
        return core.groups.containsKey(targetId) || core.store.conv(EConvType.ECONV_TYPE_GROUP, targetId, false) != null
                ? EConvType.ECONV_TYPE_GROUP : EConvType.ECONV_TYPE_SINGLE;
    }

    @Override
    public void UpdateDraft(String transId, final long targetId, final String draft) {
        JsonObject change = new JsonObject();
        change.addProperty("draft", draft == null ? "" : draft);
        updateChat(transId, targetId, change, new Runnable() {
            @Override
            public void run() {
                core.store.chat(targetId).draft = draft == null ? "" : draft;
            }
        });
    }

    @Override
    public String QueryDraftFromDB(long targetId) {
        return core.store.chat(targetId).draft;
    }

    @Override
    public void UpdateIsSticky(String transId, final long targetId, final boolean sticky) {
        final long now = core.srvTime();
        JsonObject change = new JsonObject();
        change.addProperty("sticky", sticky);
        change.addProperty("stickyTime", sticky ? now : 0);
        updateChat(transId, targetId, change, new Runnable() {
            @Override
            public void run() {
                CoreStore.Chat chat = core.store.chat(targetId);
                chat.sticky = sticky;
                chat.stickyTime = sticky ? now : 0;
            }
        });
    }

    @Override
    public boolean QueryIsStickyFromDB(long targetId) {
        return core.store.chat(targetId).sticky;
    }

    @Override
    public long QueryStickyTimeFromDB(long targetId) {
        return core.store.chat(targetId).stickyTime;
    }

    @Override
    public void UpdateEnableNotify(String transId, final long targetId, final boolean notify) {
        JsonObject change = new JsonObject();
        change.addProperty("notify", notify);
        updateChat(transId, targetId, change, new Runnable() {
            @Override
            public void run() {
                core.store.chat(targetId).notify = notify;
            }
        });
    }

    @Override
    public boolean QueryEnableNotifyFromDB(long targetId) {
        return core.store.chat(targetId).notify;
    }

    @Override
    public void UpdateEnableSubscribe(String transId, final long targetId, final boolean subscribe) {
        JsonObject change = new JsonObject();
        change.addProperty("subscribe", subscribe);
        updateChat(transId, targetId, change, new Runnable() {
            @Override
            public void run() {
                core.store.chat(targetId).subscribe = subscribe;
            }
        });
    }

    @Override
    public boolean QueryEnableSubscribeFromDB(long targetId) {
        return core.store.chat(targetId).subscribe;
    }

    /**
     * Asks the backend for the chat's settings (a /im/chat/info request with no change).
     */
    @Override
    public void GetChatInfo(final String transId, final long targetId) {
        core.run("get chat info", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("targetId", targetId);
                body.addProperty("convType", typeOf(targetId).ordinal());
                int code = 0;
                String msg = "";
                try {
                    applyChat(core, core.http.post("/im/chat/info", body));
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetChatInfo(transId, code == 0, core.store.chat(targetId).info(targetId), code, msg);
                }
            }
        });
    }

    @Override
    public ChatInfo QueryChatInfoFromDB(long targetId) {
        return core.store.hasChat(targetId) ? core.store.chat(targetId).info(targetId) : null;
    }

    /**
     * Makes sure the newest `count` messages of the chat are at hand, fetching older ones from the backend
     * when fewer are kept.
     */
    @Override
    public void PreloadMsgs(final long targetId, final EConvType type, final int count) {
        core.run("preload", new Runnable() {
            @Override
            public void run() {
                CoreMsgService.fetchHistory(core, type, targetId, count);
            }
        });
    }

    @Override
    public void SyncConversations() {
        core.run("sync conversations", new Runnable() {
            @Override
            public void run() {
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnStartSync();
                }
                boolean ok = true;
                try {
                    for (JsonObject c : CoreJson.objs(core.http.get("/im/conversations", null), "convs")) {
                        applyChat(core, c);
                    }
                } catch (CoreHttp.CoreException e) {
                    ok = false;
                }
                for (CoreStore.Conv c : core.store.convs()) {
                    core.store.refresh(c.type, c.targetId, core.uid);
                }
                if (cb != null) {
                    cb.OnSyncConversations(CoreEvents.conversations(core), ok ? 0 : 1, ok);
                    cb.OnFinishSync();
                }
            }
        });
    }

    @Override
    public void InsertConversation(final ConvDto dto) {
        core.run("insert conversation", new Runnable() {
            @Override
            public void run() {
                CoreStore.Conv c = core.store.conv(dto.mConversationType, dto.mTargetUid, true);
                if (c.msgTime == 0) {
                    c.msgTime = dto.mMsgTime != 0 ? dto.mMsgTime : core.srvTime();
                }
                core.store.chat(dto.mTargetUid);
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnUpdateConversation(core.convDto(core.store.refresh(c.type, c.targetId, core.uid)), 1 << EConvUpdateMask.ECONV_MASK_ALL.ordinal());
                }
            }
        });
    }

    @Override
    public void DeleteConversation(final long targetId, final EConvType type) {
        core.run("delete conversation", new Runnable() {
            @Override
            public void run() {
                core.store.removeConv(type, targetId);
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnDeleteConversation(targetId, type, true, true);
                }
            }
        });
    }

    @Override
    public void DeleteAllConversations() {
        core.run("delete conversations", new Runnable() {
            @Override
            public void run() {
                for (CoreStore.Conv c : core.store.convs()) {
                    core.store.removeConv(c.type, c.targetId);
                    IConvCallBack cb = cb();
                    if (cb != null) {
                        cb.OnDeleteConversation(c.targetId, c.type, true, true);
                    }
                }
            }
        });
    }

    /**
     * Empties the chat's messages; the conversation stays.
     */
    @Override
    public void ClearConversation(final long targetId, final EConvType type) {
        core.run("clear conversation", new Runnable() {
            @Override
            public void run() {
                core.store.clearMessages(type, targetId);
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnUpdateConversation(core.convDto(core.store.refresh(type, targetId, core.uid)), CoreEvents.CONV_MSG_MASK);
                }
            }
        });
    }

    @Override
    public void UpdateConversation(ConvDto dto) {
        UpdateConversationWithMask(dto, 1 << EConvUpdateMask.ECONV_MASK_ALL.ordinal());
    }

    /**
     * Applies the fields that the mask (EConvUpdateMask bits) names: moving the unread markers marks the
     * messages before them read; the list entry is then recounted and reported.
     */
    @Override
    public void UpdateConversationWithMask(final ConvDto dto, final int mask) {
        core.run("update conversation", new Runnable() {
            @Override
            public void run() {
                CoreStore.Conv c = core.store.conv(dto.mConversationType, dto.mTargetUid, true);
                boolean all = bit(mask, EConvUpdateMask.ECONV_MASK_ALL);
                if (all || bit(mask, EConvUpdateMask.ECONV_MASK_UNREAD_SVR_MSG_ID)) {
                    c.unreadSvrMsgId = dto.mUnreadSvrMsgId;
                }
                if (all || bit(mask, EConvUpdateMask.ECONV_MASK_UNREAD_CLIENT_ORDER)) {
                    c.unreadClientOrder = dto.mUnreadClientOrder;
                }
                if (bit(mask, EConvUpdateMask.ECONV_MASK_UNREAD_COUNT) && dto.mUnreadCount == 0) {
                    List<CoreStore.Msg> list = core.store.list(c.type, c.targetId);
                    if (!list.isEmpty()) {
                        c.unreadSvrMsgId = Math.max(c.unreadSvrMsgId, list.get(list.size() - 1).srvMsgId);
                    }
                }
                if (all || bit(mask, EConvUpdateMask.ECONV_MASK_REMIND_TYPE)) {
                    c.remindType = dto.mRemindType;
                }
                if (all || bit(mask, EConvUpdateMask.ECONV_MASK_MSG_HAD_PLAYED)) {
                    c.hadPlayed = dto.mHadPlayed;
                }
                core.store.refresh(c.type, c.targetId, core.uid);
                if (bit(mask, EConvUpdateMask.ECONV_MASK_MSG_TEXT) && dto.mMsgText != null) {
                    c.msgText = dto.mMsgText;
                }
                IConvCallBack cb = cb();
                if (cb != null) {
                    cb.OnUpdateConversation(core.convDto(c), mask);
                }
            }
        });
    }

    /**
     * While a chat is filtered (open on screen), its new messages don't count as unread.
     */
    @Override
    public void RegisterUnreadFilter(long targetId) {
        core.unreadFilters.add(targetId);
    }

    @Override
    public void UnregisterUnreadFilter(long targetId) {
        core.unreadFilters.remove(targetId);
    }

    @Override
    public ConvDto QueryConversation(long targetId, EConvType type) {
        CoreStore.Conv c = core.store.conv(type, targetId, false);
        return c == null ? null : core.convDto(c);
    }

    @Override
    public ArrayList<ConvDto> QueryAllConversations() {
        return CoreEvents.conversations(core);
    }

    /**
     * A page of the list after (msgTime, lastSvrMsgId) of the previous page's last entry; (0, 0) for the
     * first page.
     */
    @Override
    public ArrayList<ConvDto> QueryConversations(long msgTime, long lastSvrMsgId, int count) {
        ArrayList<ConvDto> all = CoreEvents.conversations(core);
        int from = 0;
        if (msgTime != 0 || lastSvrMsgId != 0) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).mMsgTime == msgTime && all.get(i).mLastSvrMsgId == lastSvrMsgId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + Math.max(count, 0))));
    }
}
