/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the signed-in user's messages,
 * conversations and chat settings, held in memory as the native core keeps them in its database.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallavo.sdk.api.Attachment;
import com.zallavo.sdk.api.ChatInfo;
import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgBizAtt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreStore {

    /** Sending status of a message as the app reads it: 1 sending, 2 sent, 3 failed. */
    static final short SENDING = 1, SENT = 2, FAILED = 3;
    /** Server status of a recalled message (KKMsg.isRecallStatu). */
    static final int RECALLED = 3;

    /**
     * One message; mutable here, handed out as a KookMsgDbDto.
     */
    static final class Msg {
        long clientMsgId, srvMsgId, fromUid, targetId, sendTime;
        int clientOrder, srvOrder, totalUserNum, readUserNum, srvMsgStatus, explicitFlag;
        short convType, msgType, sendingStatus;
        String msg = "", plainTxt = "";
        boolean readFlag, atMe;
        ArrayList<MsgBizAtt> bizAtts = new ArrayList<>();
        final Map<String, String> ext = new HashMap<>();
        ArrayList<Attachment> attachments = new ArrayList<>();

        KookMsgDbDto dto() {
            return new KookMsgDbDto(clientMsgId, srvMsgId, clientOrder, srvOrder, fromUid, targetId, convType,
                    msgType, msg, totalUserNum, readUserNum, srvMsgStatus, plainTxt, sendTime, readFlag, atMe,
                    sendingStatus, explicitFlag, new ArrayList<>(bizAtts));
        }

        void fill(KookMsgDbDto d) {
            clientMsgId = d.mClientMsgId;
            if (d.mSrvMsgId != 0) {
                srvMsgId = d.mSrvMsgId;
            }
            clientOrder = d.mClientOrder;
            srvOrder = d.mSrvOrder;
            fromUid = d.mFromUid;
            targetId = d.mTargetId;
            convType = d.mConvType;
            msgType = d.mMsgType;
            msg = d.mMsg == null ? "" : d.mMsg;
            totalUserNum = d.mTotalUserNum;
            readUserNum = d.mReadUserNum;
            srvMsgStatus = d.mSrvMsgStatus;
            plainTxt = d.mPlainTxt == null ? "" : d.mPlainTxt;
            sendTime = d.mSendTime;
            readFlag = d.mReadFlag;
            atMe = d.mAtMe;
            sendingStatus = d.mSendingStatus;
            explicitFlag = d.mNExplictFlag;
            bizAtts = d.mBizAtts == null ? new ArrayList<MsgBizAtt>() : new ArrayList<>(d.mBizAtts);
        }
    }

    /**
     * One conversation's list entry.
     */
    static final class Conv {
        final EConvType type;
        final long targetId;
        int unreadCount, msgStatus, remindType, groupType, lastClientOrder;
        long lastClientMsgId, lastSvrMsgId, remindSvrMsgId, unreadSvrMsgId, unreadClientOrder, msgTime;
        boolean hadPlayed;
        String msgText = "";

        Conv(EConvType type, long targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /**
     * A chat's settings, kept by target id as the core's chat-info table is.
     */
    static final class Chat {
        long stickyTime;
        boolean sticky;
        boolean notify = true;
        boolean subscribe = true;
        String draft = "";

        ChatInfo info(long chatId) {
            return new ChatInfo(chatId, stickyTime, sticky ? 1 : 0, notify ? 0 : 1, draft, subscribe ? 0 : 1);
        }
    }

    private final Map<String, List<Msg>> messages = new HashMap<>();
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<Long, Chat> chats = new HashMap<>();
    private long nextClientMsgId = System.currentTimeMillis();
    private int nextClientOrder = 1;

    static String key(EConvType type, long targetId) {
        return type.ordinal() + ":" + targetId;
    }

    static EConvType type(int ordinal) {
        EConvType[] values = EConvType.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : EConvType.ECONV_TYPE_UNKNOWN;
    }

    synchronized void clear() {
        messages.clear();
        convs.clear();
        chats.clear();
    }

    synchronized long newClientMsgId() {
        return ++nextClientMsgId;
    }

    synchronized int newClientOrder() {
        return nextClientOrder++;
    }

    // ------------------------------------------------------------------ messages

    synchronized List<Msg> list(EConvType type, long targetId) {
        String k = key(type, targetId);
        List<Msg> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        return list;
    }

    synchronized Msg byClientId(EConvType type, long targetId, long clientMsgId) {
        for (Msg m : list(type, targetId)) {
            if (m.clientMsgId == clientMsgId) {
                return m;
            }
        }
        return null;
    }

    synchronized Msg bySrvId(EConvType type, long targetId, long srvMsgId) {
        if (srvMsgId == 0) {
            return null;
        }
        for (Msg m : list(type, targetId)) {
            if (m.srvMsgId == srvMsgId) {
                return m;
            }
        }
        return null;
    }

    /**
     * A message by server id, else by client id.
     */
    synchronized Msg find(EConvType type, long targetId, long id) {
        Msg m = bySrvId(type, targetId, id);
        return m != null ? m : byClientId(type, targetId, id);
    }

    /**
     * Stores a message, or updates the stored one with the same server or client id; keeps the
     * conversation's messages in order (server order, then client order for unsent ones).
     */
    synchronized Msg put(Msg m) {
        EConvType type = type(m.convType);
        Msg old = bySrvId(type, m.targetId, m.srvMsgId);
        if (old == null && m.clientMsgId != 0 && m.fromUid != 0) {
            old = byClientId(type, m.targetId, m.clientMsgId);
        }
        List<Msg> list = list(type, m.targetId);
        if (old != null && old != m) {
            list.remove(old);
            m.ext.putAll(old.ext);
            if (m.attachments.isEmpty()) {
                m.attachments = old.attachments;
            }
            if (m.clientMsgId == 0) {
                m.clientMsgId = old.clientMsgId;
            }
        }
        if (m.clientMsgId == 0) {
            m.clientMsgId = newClientMsgId();
        }
        if (m.clientOrder == 0) {
            m.clientOrder = newClientOrder();
        }
        if (!list.contains(m)) {
            list.add(m);
        }
        Collections.sort(list, ORDER);
        return m;
    }

    static final Comparator<Msg> ORDER = new Comparator<Msg>() {
        @Override
        public int compare(Msg a, Msg b) {
            long ka = a.srvMsgId != 0 ? a.srvMsgId : Long.MAX_VALUE;
            long kb = b.srvMsgId != 0 ? b.srvMsgId : Long.MAX_VALUE;
            if (ka != kb) {
                return ka < kb ? -1 : 1;
            }
            return Integer.compare(a.clientOrder, b.clientOrder);
        }
    };

    synchronized boolean remove(EConvType type, long targetId, long id) {
        Msg m = find(type, targetId, id);
        return m != null && list(type, targetId).remove(m);
    }

    synchronized int clearMessages(EConvType type, long targetId) {
        List<Msg> list = list(type, targetId);
        int n = list.size();
        list.clear();
        Conv c = convs.get(key(type, targetId));
        if (c != null) {
            c.msgText = "";
            c.unreadCount = 0;
        }
        return n;
    }

    /**
     * Up to count messages next to the message with id (server or client id; 0 = the newest end), in
     * time order; those before it leave the message out, those after it start with it (the app's paging
     * up passes its oldest shown message, its load at a message asks for the message and those after it).
     */
    synchronized List<Msg> page(EConvType type, long targetId, long id, boolean before, int count) {
        List<Msg> list = list(type, targetId);
        int at = -1;
        if (id != 0) {
            Msg m = find(type, targetId, id);
            at = m == null ? -1 : list.indexOf(m);
        }
        int from, to;
        if (before) {
            to = at < 0 ? list.size() : at;
            from = Math.max(0, to - Math.max(count, 0));
        } else {
            from = at < 0 ? (id == 0 ? Math.max(0, list.size() - count) : list.size()) : at;
            to = Math.min(list.size(), from + Math.max(count, 0));
        }
        return new ArrayList<>(list.subList(from, to));
    }

    /**
     * Whether messages remain beyond the page in that direction.
     */
    synchronized boolean hasMore(EConvType type, long targetId, List<Msg> page, boolean before) {
        List<Msg> list = list(type, targetId);
        if (page.isEmpty()) {
            return false;
        }
        int edge = list.indexOf(before ? page.get(0) : page.get(page.size() - 1));
        return before ? edge > 0 : edge >= 0 && edge < list.size() - 1;
    }

    // ------------------------------------------------------------------ conversations

    synchronized Conv conv(EConvType type, long targetId, boolean create) {
        String k = key(type, targetId);
        Conv c = convs.get(k);
        if (c == null && create) {
            c = new Conv(type, targetId);
            convs.put(k, c);
        }
        return c;
    }

    synchronized void removeConv(EConvType type, long targetId) {
        convs.remove(key(type, targetId));
    }

    synchronized List<Conv> convs() {
        return new ArrayList<>(convs.values());
    }

    /**
     * Brings the conversation's last-message fields and unread count up to its messages: unread are the
     * messages from others after the unread marker that are not recalled.
     */
    synchronized Conv refresh(EConvType type, long targetId, long selfUid) {
        Conv c = conv(type, targetId, true);
        List<Msg> list = list(type, targetId);
        if (!list.isEmpty()) {
            Msg last = list.get(list.size() - 1);
            c.lastClientMsgId = last.clientMsgId;
            c.lastSvrMsgId = last.srvMsgId;
            c.lastClientOrder = last.clientOrder;
            c.msgTime = last.sendTime;
            // The app reads the entry's text as the last message's body (KKMsg.fromJson).
            c.msgText = last.srvMsgStatus == RECALLED ? "" : last.msg;
            c.msgStatus = last.sendingStatus == SENDING ? 1 : (last.sendingStatus == FAILED && last.fromUid == selfUid ? 2 : 0);
        }
        int unread = 0;
        long remind = 0;
        for (Msg m : list) {
            if (m.fromUid != selfUid && m.srvMsgId > c.unreadSvrMsgId && m.srvMsgStatus != RECALLED && !m.readFlag) {
                unread++;
                if (m.atMe && remind == 0) {
                    remind = m.srvMsgId;
                }
            }
        }
        c.unreadCount = unread;
        c.remindSvrMsgId = remind;
        c.remindType = remind != 0 ? 1 : 0;
        return c;
    }

    synchronized Chat chat(long targetId) {
        Chat chat = chats.get(targetId);
        if (chat == null) {
            chat = new Chat();
            chats.put(targetId, chat);
        }
        return chat;
    }

    synchronized boolean hasChat(long targetId) {
        return chats.containsKey(targetId);
    }

    synchronized ConvDto dto(Conv c, String name, String headFid, int groupType) {
        Chat chat = chat(c.targetId);
        return new ConvDto(c.targetId, c.unreadCount, c.msgStatus, c.lastClientMsgId, c.lastSvrMsgId,
                c.remindSvrMsgId, c.unreadSvrMsgId, c.unreadClientOrder, chat.sticky ? chat.stickyTime : 0,
                c.msgTime, c.type, c.remindType, c.hadPlayed, chat.draft, c.msgText, headFid, name, chat.notify,
                chat.subscribe, groupType, c.lastClientOrder);
    }

    static Msg fromJson(JsonObject j, long selfUid) {
        Msg m = new Msg();
        m.srvMsgId = CoreJson.lng(j, "srvMsgId");
        m.srvOrder = CoreJson.num(j, "srvOrder");
        m.clientMsgId = CoreJson.lng(j, "fromUid") == selfUid ? CoreJson.lng(j, "clientMsgId") : 0;
        m.fromUid = CoreJson.lng(j, "fromUid");
        m.convType = (short) CoreJson.num(j, "convType");
        long target = CoreJson.lng(j, "targetId");
        // A single chat is filed under the other user: a message to me from uid X belongs to chat X.
        if (m.convType == EConvType.ECONV_TYPE_SINGLE.ordinal() && target == selfUid) {
            target = m.fromUid;
        }
        m.targetId = target;
        m.msgType = (short) CoreJson.num(j, "msgType");
        m.msg = CoreJson.str(j, "msg");
        m.plainTxt = CoreJson.str(j, "plainTxt");
        m.sendTime = CoreJson.lng(j, "sendTime");
        if (!m.msg.startsWith("{")) {
            // A body kept as plain text (the seed's older messages) reaches the app as the text message that
            // its reader (KKMsg.fromJson) takes: {"r":{type, ts}, "u":{uid}, "dt":[{"txt":{"v"}}]}.
            JsonObject r = new JsonObject(), u = new JsonObject(), txt = new JsonObject(), v = new JsonObject(), body = new JsonObject();
            r.addProperty("type", m.msgType);
            r.addProperty("ts", m.sendTime);
            u.addProperty("uid", String.valueOf(m.fromUid));
            v.addProperty("v", m.plainTxt);
            txt.add("txt", v);
            JsonArray dt = new JsonArray();
            dt.add(txt);
            body.add("r", r);
            body.add("u", u);
            body.add("dt", dt);
            m.msg = body.toString();
        }
        m.totalUserNum = CoreJson.num(j, "totalUserNum");
        m.readUserNum = CoreJson.num(j, "readUserNum");
        m.srvMsgStatus = CoreJson.num(j, "status");
        if (CoreJson.bool(j, "noticeReaded")) {
            m.ext.put("noticeReaded", "true");
        }
        m.sendingStatus = SENT;
        m.readFlag = m.fromUid == selfUid;
        for (Long uid : CoreJson.longs(j, "atUids")) {
            if (uid == selfUid || uid == -1) {
                m.atMe = true;
            }
        }
        return m;
    }
}
