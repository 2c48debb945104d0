/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): messages. Sending goes to the IM backend,
 * which delivers to the other members (they receive it through /im/sync); the messages of the signed-in
 * user are kept in the core's store. Argument meanings follow the app's caller
 * (com.zallavo.sdk.wrapper.msg.RemoteMsgService), which differ from IMsgService's parameter names.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallavo.sdk.api.Attachment;
import com.zallavo.sdk.api.AttachmentToSend;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EGetStatusType;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.IMsgCallBack;
import com.zallavo.sdk.api.IMsgService;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgBizAtt;
import com.zallavo.sdk.api.MsgReadInfo;
import com.zallavo.sdk.api.MsgReadNum;
import com.zallavo.sdk.api.MsgReadStatus;
import com.zallavo.sdk.api.StringPair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class CoreMsgService extends IMsgService {

    private final Core core;
    private final AtomicLong transparentIds = new AtomicLong(System.currentTimeMillis());
    private final Set<String> cancelledDownloads = ConcurrentHashMap.newKeySet();

    CoreMsgService(Core core) {
        this.core = core;
    }

    private IMsgCallBack cb() {
        return core.msgCallBack;
    }

    private static ArrayList<KookMsgDbDto> dtos(List<CoreStore.Msg> msgs) {
        ArrayList<KookMsgDbDto> list = new ArrayList<>();
        for (CoreStore.Msg m : msgs) {
            list.add(m.dto());
        }
        return list;
    }

    /**
     * Reports the chat's list entry after its messages changed.
     */
    static void convChanged(Core core, EConvType type, long targetId) {
        CoreStore.Conv c = core.store.refresh(type, targetId, core.uid);
        IConvCallBack cb = core.convCallBack;
        if (cb != null) {
            cb.OnUpdateConversation(core.convDto(c), CoreEvents.CONV_MSG_MASK);
        }
    }

    /**
     * Fetches history older than the oldest kept message until `count` messages are kept or the backend
     * has no more; returns the messages it added.
     */
    static List<CoreStore.Msg> fetchHistory(Core core, EConvType type, long targetId, int count) {
        List<CoreStore.Msg> added = new ArrayList<>();
        try {
            while (core.store.list(type, targetId).size() < count) {
                List<CoreStore.Msg> kept = core.store.list(type, targetId);
                long before = 0;
                for (CoreStore.Msg m : kept) {
                    if (m.srvMsgId != 0) {
                        before = m.srvMsgId;
                        break;
                    }
                }
                if (!kept.isEmpty() && before == 0) {
                    break;
                }
                Map<String, String> q = new HashMap<>();
                q.put("convType", String.valueOf(type.ordinal()));
                q.put("targetId", String.valueOf(targetId));
                q.put("beforeSrvMsgId", String.valueOf(before));
                q.put("count", String.valueOf(Math.max(20, count - kept.size())));
                List<JsonObject> page = CoreJson.objs(core.http.get("/im/msg/history", q), "msgs");
                int fresh = 0;
                for (JsonObject j : page) {
                    CoreStore.Msg m = CoreStore.fromJson(j, core.uid);
                    if (core.store.bySrvId(type, m.targetId, m.srvMsgId) == null) {
                        // Fetched history is read as the backend's readers say (the user's own is read).
                        m.readFlag = m.readFlag || CoreJson.longs(j, "readers").contains(core.uid);
                        core.store.put(m);
                        added.add(m);
                        fresh++;
                    }
                }
                if (fresh == 0) {
                    break;
                }
            }
        } catch (CoreHttp.CoreException e) {
            Core.LOG.info("history not loaded: " + e.getMessage());
        }
        return added;
    }

    /**
     * Keeps the backend's newest `count` messages of the chat that the store lacks.
     */
    static void fetchNewest(Core core, EConvType type, long targetId, int count) {
        Map<String, String> q = new HashMap<>();
        q.put("convType", String.valueOf(type.ordinal()));
        q.put("targetId", String.valueOf(targetId));
        q.put("beforeSrvMsgId", "0");
        q.put("count", String.valueOf(Math.max(20, count)));
        try {
            for (JsonObject j : CoreJson.objs(core.http.get("/im/msg/history", q), "msgs")) {
                CoreStore.Msg m = CoreStore.fromJson(j, core.uid);
                if (core.store.bySrvId(type, m.targetId, m.srvMsgId) == null) {
                    core.store.put(m);
                }
            }
        } catch (CoreHttp.CoreException e) {
            Core.LOG.info("newest messages not loaded: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ sending

    @Override
    public void SendMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int flag, boolean retry) {
        send(dto, type, atts, null);
    }

    @Override
    public void SendMsg2(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int flag, ArrayList<StringPair> ext, boolean retry) {
        send(dto, type, atts, ext);
    }

    private void send(final KookMsgDbDto dto, final EConvType type, final ArrayList<AttachmentToSend> atts, final ArrayList<StringPair> ext) {
        final CoreStore.Msg m = stored(dto, type);
        m.sendingStatus = CoreStore.SENDING;
        if (m.fromUid == 0) {
            m.fromUid = core.uid;
        }
        if (m.sendTime == 0) {
            m.sendTime = core.srvTime();
        }
        m.readFlag = true;
        if (ext != null) {
            for (StringPair p : ext) {
                m.ext.put(p.getKey(), p.getValue());
            }
        }
        core.store.put(m);
        core.run("send", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    JsonArray files = upload(atts, m);
                    JsonObject body = new JsonObject();
                    body.addProperty("convType", type.ordinal());
                    body.addProperty("targetId", m.targetId);
                    body.addProperty("clientMsgId", m.clientMsgId);
                    body.addProperty("msgType", m.msgType);
                    body.addProperty("msg", m.msg);
                    body.addProperty("plainTxt", m.plainTxt);
                    body.add("files", files);
                    JsonObject e = new JsonObject();
                    for (Map.Entry<String, String> entry : m.ext.entrySet()) {
                        e.addProperty(entry.getKey(), entry.getValue());
                    }
                    body.add("ext", e);
                    JsonObject answer = core.http.post("/im/msg/send", body);
                    m.srvMsgId = CoreJson.lng(answer, "srvMsgId");
                    m.srvOrder = CoreJson.num(answer, "srvOrder");
                    if (answer.has("sendTime")) {
                        m.sendTime = CoreJson.lng(answer, "sendTime");
                    }
                    m.totalUserNum = CoreJson.num(answer, "totalUserNum");
                    m.readUserNum = Math.max(m.readUserNum, 1);
                    m.sendingStatus = CoreStore.SENT;
                } catch (CoreHttp.CoreException e) {
                    code = e.code == 0 ? CoreHttp.ERR_NETWORK : e.code;
                    m.sendingStatus = CoreStore.FAILED;
                }
                core.store.put(m);
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnSendMsg(type, m.targetId, m.clientMsgId, m.clientMsgId, m.srvMsgId, (int) m.sendTime, m.totalUserNum, code);
                }
                convChanged(core, type, m.targetId);
            }
        });
    }

    /**
     * The stored message for dto (by client id), else a new one filled from it.
     */
    private CoreStore.Msg stored(KookMsgDbDto dto, EConvType type) {
        CoreStore.Msg m = dto.mClientMsgId != 0 ? core.store.byClientId(type, dto.mTargetId, dto.mClientMsgId) : null;
        if (m == null) {
            m = new CoreStore.Msg();
        }
        ArrayList<Attachment> atts = m.attachments;
        m.fill(dto);
        m.attachments = atts;
        m.convType = (short) type.ordinal();
        if (m.clientMsgId == 0) {
            m.clientMsgId = core.store.newClientMsgId();
        }
        return m;
    }

    /**
     * Uploads the message's files and records them as its attachments.
     */
    private JsonArray upload(List<AttachmentToSend> atts, CoreStore.Msg m) throws CoreHttp.CoreException {
        JsonArray files = new JsonArray();
        int index = 0;
        for (AttachmentToSend a : Core.nonNull(atts)) {
            File file = new File(a.mSLocalPath);
            JsonObject answer = core.http.upload(file, file.getName(), String.valueOf(a.mNType), null, null);
            String fid = CoreJson.str(answer, "fid");
            JsonObject f = new JsonObject();
            f.addProperty("tmpId", a.mTmpId);
            f.addProperty("fid", fid);
            f.addProperty("type", a.mNType);
            f.addProperty("md5", CoreJson.str(answer, "md5"));
            f.addProperty("ext", a.mSExt);
            f.addProperty("size", file.length());
            files.add(f);
            m.attachments.add(new Attachment(index++, fid, a.mNType, 0, a.mSLocalPath, CoreJson.str(answer, "md5"),
                    file.length(), file.getName(), a.mSExt, (byte) 2, (byte) 0, file.lastModified(), core.uid));
        }
        return files;
    }

    @Override
    public void SaveLocalMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts) {
        CoreStore.Msg m = stored(dto, type);
        if (m.sendTime == 0) {
            m.sendTime = core.srvTime();
        }
        if (m.fromUid == 0) {
            m.fromUid = core.uid;
        }
        m.readFlag = true;
        core.store.put(m);
        final EConvType t = type;
        final long target = m.targetId;
        core.run("save local", new Runnable() {
            @Override
            public void run() {
                convChanged(core, t, target);
            }
        });
    }

    /**
     * A new, empty message record of the chat with its client id.
     */
    @Override
    public KookMsgDbDto CreateMsgDto(EConvType type, long targetId) {
        CoreStore.Msg m = new CoreStore.Msg();
        m.clientMsgId = core.store.newClientMsgId();
        m.clientOrder = core.store.newClientOrder();
        m.convType = (short) type.ordinal();
        m.targetId = targetId;
        m.fromUid = core.uid;
        m.sendTime = core.srvTime();
        m.sendingStatus = CoreStore.SENDING;
        return m.dto();
    }

    @Override
    public void SendTransparentMsg(final long transId, final String content, final ArrayList<Long> receivers) {
        final ArrayList<Long> to = Core.copy(receivers);
        core.run("transparent", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.add("targetIds", CoreJson.array(to));
                body.addProperty("content", content);
                int code = 0;
                try {
                    core.http.post("/im/transparent", body);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    // The result of a transparent message comes back as a send to system target 1.
                    cb.OnSendMsg(EConvType.ECONV_TYPE_SYSTEM, 1, transId, 0, 0, core.srvTime(), 0, code);
                }
            }
        });
    }

    /**
     * (transId, msgJson, infoId, convType, msgType, timeoutMs)
     */
    @Override
    public void SendTransferNotice(final String transId, final String msgJson, final long infoId, final int convType, final int msgType, int timeout) {
        core.run("transfer notice", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("transId", transId);
                body.addProperty("msg", msgJson);
                body.addProperty("infoId", infoId);
                body.addProperty("convType", convType);
                body.addProperty("msgType", msgType);
                try {
                    core.http.post("/im/transfer-notice", body);
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("transfer notice not sent: " + e.getMessage());
                }
            }
        });
    }

    /**
     * (transId, fromType, fromTargetId, srvMsgId, clientOrder, destType, destTargetId, msgJson, hidden,
     * contentType): sends a copy of the message to the destination chat.
     */
    @Override
    public void ForwordMsg(final String transId, final EConvType fromType, final long fromTargetId, final long srvMsgId,
                           final int clientOrder, final EConvType destType, final long destTargetId, final String msgJson,
                           boolean hidden, final EMsgContentType contentType) {
        core.run("forward", new Runnable() {
            @Override
            public void run() {
                CoreStore.Msg source = core.store.find(fromType, fromTargetId, srvMsgId);
                CoreStore.Msg m = new CoreStore.Msg();
                m.clientMsgId = core.store.newClientMsgId();
                m.convType = (short) destType.ordinal();
                m.targetId = destTargetId;
                m.fromUid = core.uid;
                m.msgType = source != null ? source.msgType : (short) contentType.ordinal();
                m.msg = msgJson != null && !msgJson.isEmpty() ? msgJson : (source != null ? source.msg : "");
                m.plainTxt = source != null ? source.plainTxt : "";
                m.sendTime = core.srvTime();
                m.readFlag = true;
                m.sendingStatus = CoreStore.SENDING;
                core.store.put(m);
                int code = 0;
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("convType", destType.ordinal());
                    body.addProperty("targetId", destTargetId);
                    body.addProperty("clientMsgId", m.clientMsgId);
                    body.addProperty("msgType", m.msgType);
                    body.addProperty("msg", m.msg);
                    body.addProperty("plainTxt", m.plainTxt);
                    JsonObject answer = core.http.post("/im/msg/send", body);
                    m.srvMsgId = CoreJson.lng(answer, "srvMsgId");
                    m.srvOrder = CoreJson.num(answer, "srvOrder");
                    m.totalUserNum = CoreJson.num(answer, "totalUserNum");
                    m.readUserNum = 1;
                    m.sendingStatus = CoreStore.SENT;
                } catch (CoreHttp.CoreException e) {
                    code = e.code == 0 ? CoreHttp.ERR_NETWORK : e.code;
                    m.sendingStatus = CoreStore.FAILED;
                }
                core.store.put(m);
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnForwordMsg(transId, fromType, fromTargetId, srvMsgId, clientOrder, destType, m.dto(), code);
                }
                convChanged(core, destType, destTargetId);
            }
        });
    }

    // ------------------------------------------------------------------ reading the store

    /**
     * (transId, convType, targetId, contentType, fromMsgId, count, timeoutMs): the newest messages of that
     * content type before fromMsgId (0 or -1 = newest). The first page takes in the backend's newest messages
     * first, since the backend pushes none to this stand-in (a group notice posted since the chat was loaded).
     */
    @Override
    public void GetMsg(final String transId, final EConvType type, final long targetId, final EMsgContentType contentType,
                       final long fromMsgId, final int count, int timeout) {
        core.run("get msgs", new Runnable() {
            @Override
            public void run() {
                if (fromMsgId <= 0) {
                    fetchNewest(core, type, targetId, count);
                }
                ArrayList<KookMsgDbDto> list = dtos(byType(type, targetId, contentType.ordinal() == 0 ? null : single(contentType.ordinal()),
                        fromMsgId, true, count));
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetMsg(transId, true, 0, "", type, targetId, list);
                }
            }
        });
    }

    private static List<Integer> single(int type) {
        List<Integer> l = new ArrayList<>();
        l.add(type);
        return l;
    }

    /**
     * Messages of the given types (null = all) next to fromMsgId, in time order.
     */
    private List<CoreStore.Msg> byType(EConvType type, long targetId, List<Integer> types, long fromMsgId, boolean before, int count) {
        List<CoreStore.Msg> all = core.store.page(type, targetId, fromMsgId, before, Integer.MAX_VALUE / 2);
        List<CoreStore.Msg> hits = new ArrayList<>();
        for (CoreStore.Msg m : all) {
            if (types == null || types.contains((int) m.msgType)) {
                hits.add(m);
            }
        }
        if (count > 0 && hits.size() > count) {
            hits = before ? hits.subList(hits.size() - count, hits.size()) : hits.subList(0, count);
        }
        return new ArrayList<>(hits);
    }

    /**
     * (transId, convType, syncType, targetId, msgId, equalId, clientOrder): syncType 2 brings the history
     * before msgId from the backend; the answer comes back with the same sync type.
     */
    @Override
    public void SyncMsgs(final String transId, final EConvType type, final short syncType, final long targetId,
                         final long msgId, long equalId, int clientOrder) {
        core.run("sync msgs", new Runnable() {
            @Override
            public void run() {
                int code = 0;
                List<CoreStore.Msg> page = core.store.page(type, targetId, msgId, true, 20);
                if (page.size() < 20) {
                    fetchHistory(core, type, targetId, core.store.list(type, targetId).size() + 20);
                    page = core.store.page(type, targetId, msgId, true, 20);
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnSyncMsgs(transId, type, targetId, syncType, dtos(page), code);
                }
            }
        });
    }

    /**
     * (transId, convType, targetId, msgId, clientOrder, direction, count). A first page (msgId -1) or a page
     * shorter than half the count is answered twice, from the store and then after the backend's history, as
     * the app's loader (MsgServiceImpl.loadChatMsgsWithAttr) waits for that second answer.
     */
    @Override
    public void LoadMsgs(final String transId, final EConvType type, final long targetId, final long msgId,
                         final int clientOrder, final EMsgLoadDirection direction, final int count) {
        core.run("load msgs", new Runnable() {
            @Override
            public void run() {
                boolean before = direction == EMsgLoadDirection.EBEFORE;
                List<CoreStore.Msg> page = core.store.page(type, targetId, msgId, before, count);
                IMsgCallBack first = cb();
                if (first != null && (msgId == -1 || page.size() < count / 2)) {
                    first.OnLoadMsgs(transId, type, targetId, msgId, clientOrder, direction, false, count, dtos(page),
                            !core.store.hasMore(type, targetId, page, before), 0);
                }
                if (before && page.size() < count) {
                    fetchHistory(core, type, targetId, core.store.list(type, targetId).size() + count - page.size());
                    page = core.store.page(type, targetId, msgId, true, count);
                }
                boolean over = !core.store.hasMore(type, targetId, page, before);
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnLoadMsgs(transId, type, targetId, msgId, clientOrder, direction, false, count, dtos(page), over, 0);
                }
            }
        });
    }

    /**
     * (transId, convType, channelId, targetId, msgId, bizType, bizStatus, direction, count): messages of an
     * app chat that carry a business attachment of the channel.
     */
    @Override
    public void LoadMsgsWithAtt(final String transId, final EConvType type, final long channelId, final long targetId,
                                final long msgId, final int bizType, final int bizStatus, final EMsgLoadDirection direction, final int count) {
        core.run("load msgs with att", new Runnable() {
            @Override
            public void run() {
                boolean before = direction == EMsgLoadDirection.EBEFORE;
                List<CoreStore.Msg> hits = new ArrayList<>();
                for (CoreStore.Msg m : core.store.page(type, targetId, msgId, before, Integer.MAX_VALUE / 2)) {
                    for (MsgBizAtt att : m.bizAtts) {
                        if (channelId == 0 || att.getChannelId() == channelId) {
                            hits.add(m);
                            break;
                        }
                    }
                }
                boolean over = hits.size() <= count;
                if (hits.size() > count) {
                    hits = before ? hits.subList(hits.size() - count, hits.size()) : hits.subList(0, count);
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnLoadMsgsWithAtt(transId, type, targetId, msgId, channelId, bizType, bizStatus, direction,
                            false, count, dtos(hits), over, 0);
                }
            }
        });
    }

    @Override
    public void PreloadMsg(final EConvType type, final long targetId, final int count, long msgId, EMsgLoadDirection direction) {
        core.run("preload", new Runnable() {
            @Override
            public void run() {
                fetchHistory(core, type, targetId, count);
            }
        });
    }

    /**
     * The core keeps every fetched message in memory, so there is no preload list to trim.
     */
    @Override
    public void ClearPreloadTargetIds(boolean clearAll, ArrayList<Long> targetIds) {
    }

    @Override
    public int ClearConvMsgs(EConvType type, long targetId) {
        core.store.clearMessages(type, targetId);
        return 0;
    }

    /**
     * (convType, targetId, msgId, msgType, local): removes the message here; 0 when it was found.
     */
    @Override
    public int DeleteMsg(final EConvType type, final long targetId, long msgId, int msgType, boolean local) {
        boolean removed = core.store.remove(type, targetId, msgId);
        if (removed) {
            core.run("delete msg", new Runnable() {
                @Override
                public void run() {
                    convChanged(core, type, targetId);
                }
            });
        }
        return removed ? 0 : 1;
    }

    /**
     * (transId, convType, targetId, srvMsgId, msgJson)
     */
    @Override
    public void RecallMsg(final String transId, final EConvType type, final long targetId, final long srvMsgId, String msgJson) {
        core.run("recall", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("convType", type.ordinal());
                body.addProperty("targetId", targetId);
                body.addProperty("srvMsgId", srvMsgId);
                body.addProperty("msg", msgJson);
                int code = 0;
                try {
                    core.http.post("/im/msg/recall", body);
                    CoreStore.Msg m = core.store.bySrvId(type, targetId, srvMsgId);
                    if (m != null) {
                        m.srvMsgStatus = CoreStore.RECALLED;
                        // the recall's tip takes the message's place, as it does for the chat's other members
                        m.msg = msgJson == null || msgJson.isEmpty() ? m.msg : msgJson;
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnRecallMsg(transId, type, targetId, srvMsgId, code);
                }
                if (code == 0) {
                    convChanged(core, type, targetId);
                }
            }
        });
    }

    /**
     * (transId, convType, srvMsgId, targetId, newMsgJson, attachments, flag) as the app passes them.
     */
    @Override
    public void ModifyMsg(final String transId, final EConvType type, final long srvMsgId, final long targetId,
                          final String content, ArrayList<AttachmentToSend> atts, int flag) {
        core.run("modify", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("convType", type.ordinal());
                body.addProperty("targetId", targetId);
                body.addProperty("srvMsgId", srvMsgId);
                body.addProperty("msg", content);
                int code = 0;
                CoreStore.Msg m = core.store.bySrvId(type, targetId, srvMsgId);
                try {
                    JsonObject answer = core.http.post("/im/msg/modify", body);
                    if (m != null) {
                        JsonObject j = CoreJson.obj(answer, "msg");
                        m.msg = j != null ? CoreJson.str(j, "msg") : content;
                        if (j != null) {
                            m.plainTxt = CoreJson.str(j, "plainTxt");
                            m.srvMsgStatus = CoreJson.num(j, "status");
                        }
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnModifyMsg(transId, type, targetId, srvMsgId, code, m != null ? m.dto() : CreateMsgDto(type, targetId), false);
                }
            }
        });
    }

    // ------------------------------------------------------------------ attachments

    /**
     * (transId, convType, clientMsgId, targetId, fid, attType, srcType, uid, original)
     */
    @Override
    public void DownloadMsgAttachments(String transId, EConvType type, long clientMsgId, long targetId, String fid,
                                       int attType, int srcType, long uid, boolean original) {
        download(transId, type, targetId, clientMsgId, fid, attType);
    }

    /**
     * (transId, convType, clientMsgId, targetId, contentType, fid, auth, imageType, uid, bigPicture)
     */
    @Override
    public void DownloadAttachments(String transId, EConvType type, long clientMsgId, long targetId, EMsgContentType contentType,
                                    String fid, String auth, int imageType, long uid, boolean big) {
        download(transId, type, targetId, clientMsgId, fid, contentType.ordinal());
    }

    private void download(final String transId, final EConvType type, final long targetId, final long clientMsgId,
                          final String fid, final int attType) {
        core.run("download", new Runnable() {
            @Override
            public void run() {
                File file = new File(new File(core.fileRoot, "attachments"), fid);
                int code = 0;
                if (cancelledDownloads.remove(transId)) {
                    code = 10001013;
                } else if (!file.exists()) {
                    try {
                        core.http.download("/im/file/" + fid, file);
                    } catch (CoreHttp.CoreException e) {
                        code = e.code == 0 ? CoreHttp.ERR_NETWORK : e.code;
                    }
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnMsgAttachmentDownload(transId, type, targetId, clientMsgId, fid, attType, 100,
                            code == 0 ? file.getAbsolutePath() : "", code);
                }
            }
        });
    }

    @Override
    public void CancelDownloadAttachments(String transId, boolean auto) {
        cancelledDownloads.add(transId);
    }

    @Override
    public int SaveMsgAttachments(EConvType type, long targetId, long msgId, ArrayList<Attachment> atts) {
        CoreStore.Msg m = core.store.find(type, targetId, msgId);
        if (m == null) {
            return 1;
        }
        m.attachments = Core.copy(atts);
        return 0;
    }

    @Override
    public ArrayList<Attachment> GetMsgAttachments(EConvType type, long targetId, long msgId) {
        CoreStore.Msg m = core.store.find(type, targetId, msgId);
        return m == null ? new ArrayList<Attachment>() : new ArrayList<>(m.attachments);
    }

    @Override
    public String GetMsgExtData(EConvType type, long targetId, long msgId, String key) {
        CoreStore.Msg m = core.store.find(type, targetId, msgId);
        String value = m == null ? null : m.ext.get(key);
        return value == null ? "" : value;
    }

    @Override
    public int SetMsgExtData(EConvType type, long targetId, long msgId, String key, String value) {
        CoreStore.Msg m = core.store.find(type, targetId, msgId);
        if (m == null) {
            return 1;
        }
        m.ext.put(key, value);
        return 0;
    }

    // ------------------------------------------------------------------ synchronous queries

    /**
     * (convType, targetId, fromMsgId, clientOrder, direction, count, sync)
     */
    @Override
    public ArrayList<KookMsgDbDto> SyncGetContinousMsgs(EConvType type, long targetId, long fromMsgId, int clientOrder,
                                                        EMsgLoadDirection direction, int count, boolean sync) {
        return dtos(core.store.page(type, targetId, fromMsgId, direction == EMsgLoadDirection.EBEFORE, count));
    }

    @Override
    public KookMsgDbDto SyncGetMsgBySrvId(EConvType type, long targetId, long srvMsgId, int flag) {
        CoreStore.Msg m = core.store.bySrvId(type, targetId, srvMsgId);
        return m == null ? null : m.dto();
    }

    /**
     * (convType, targetId, clientMsgId, updateMask, dto): takes the app's changes of a kept message.
     */
    @Override
    public boolean SyncUpdateMsg(EConvType type, long targetId, long clientMsgId, int mask, KookMsgDbDto dto) {
        CoreStore.Msg m = core.store.byClientId(type, targetId, clientMsgId);
        if (m == null && dto.mSrvMsgId != 0) {
            m = core.store.bySrvId(type, targetId, dto.mSrvMsgId);
        }
        if (m == null) {
            return false;
        }
        long srv = m.srvMsgId;
        m.fill(dto);
        if (m.srvMsgId == 0) {
            m.srvMsgId = srv;
        }
        core.store.put(m);
        return true;
    }

    /**
     * (convType, targetId, contentType, fromMsgId, clientOrder, direction, count, start): one page of count
     * messages of that type, start messages away from fromMsgId (the wrapper reads pages of 100 until one
     * comes back empty).
     */
    @Override
    public ArrayList<KookMsgDbDto> GetConvMsgListByType(EConvType type, long targetId, EMsgContentType contentType, long fromMsgId,
                                                       int clientOrder, EMsgLoadDirection direction, int count, int start) {
        return dtos(typePage(type, targetId, contentType.ordinal() == 0 ? null : single(contentType.ordinal()), fromMsgId,
                direction == EMsgLoadDirection.EBEFORE, count, start));
    }

    /**
     * (convType, targetId, types, fromMsgId, clientOrder, direction, count, start), paged as GetConvMsgListByType.
     */
    @Override
    public ArrayList<KookMsgDbDto> GetConvMsgListByType2(EConvType type, long targetId, ArrayList<Integer> types, long fromMsgId,
                                                        int clientOrder, EMsgLoadDirection direction, int count, int start) {
        return dtos(typePage(type, targetId, types == null || types.isEmpty() ? null : types, fromMsgId,
                direction == EMsgLoadDirection.EBEFORE, count, start));
    }

    private List<CoreStore.Msg> typePage(EConvType type, long targetId, List<Integer> types, long fromMsgId, boolean before,
                                         int count, int start) {
        List<CoreStore.Msg> hits = byType(type, targetId, types, fromMsgId, before, 0);
        int skip = Math.min(Math.max(start, 0), hits.size());
        int take = Math.min(count > 0 ? count : hits.size(), hits.size() - skip);
        return new ArrayList<>(before ? hits.subList(hits.size() - skip - take, hits.size() - skip) : hits.subList(skip, skip + take));
    }

    @Override
    public long GetNextTransparentMsgId() {
        return transparentIds.incrementAndGet();
    }

    @Override
    public String GetNewTransId() {
        return UUID.randomUUID().toString();
    }

    // ------------------------------------------------------------------ read state

    /**
     * Marks the messages read by me and tells the backend, which counts them for their senders.
     */
    @Override
    public void SetMsgStatus(final String transId, final EConvType type, final long targetId, final ArrayList<MsgReadInfo> infos) {
        final ArrayList<MsgReadInfo> list = Core.copy(infos);
        core.run("set read", new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> ids = new ArrayList<>();
                for (MsgReadInfo info : list) {
                    CoreStore.Msg m = core.store.bySrvId(type, targetId, info.getUlSrvMsgId());
                    if (m != null) {
                        m.readFlag = true;
                    }
                    ids.add(info.getUlSrvMsgId());
                }
                int code = 0;
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("convType", type.ordinal());
                    body.addProperty("targetId", targetId);
                    body.add("srvMsgIds", CoreJson.array(ids));
                    core.http.post("/im/msg/read", body);
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnSetMsgStatus(transId, type, targetId, list, code);
                }
                convChanged(core, type, targetId);
            }
        });
    }

    /**
     * Opens a locked message (its content shows once unlocked) and reports the changed message and its chat.
     */
    @Override
    public void UnlockMsg(final String transId, final EConvType type, final long targetId, final long srvMsgId) {
        core.run("unlock", new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("convType", type.ordinal());
                body.addProperty("targetId", targetId);
                body.addProperty("srvMsgId", srvMsgId);
                try {
                    JsonObject answer = core.http.post("/im/msg/unlock", body);
                    CoreStore.Msg m = core.store.bySrvId(type, targetId, srvMsgId);
                    JsonObject j = CoreJson.obj(answer, "msg");
                    if (m != null && j != null) {
                        m.msg = CoreJson.str(j, "msg");
                        m.plainTxt = CoreJson.str(j, "plainTxt");
                        m.srvMsgStatus = CoreJson.num(j, "status");
                        ArrayList<KookMsgDbDto> changed = new ArrayList<>();
                        changed.add(m.dto());
                        IMsgCallBack cb = cb();
                        if (cb != null) {
                            cb.OnMsgsModified(changed, false);
                        }
                        convChanged(core, type, targetId);
                    }
                } catch (CoreHttp.CoreException e) {
                    Core.LOG.info("message not unlocked: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Read counts of the messages (GET_READ_USER_NUM), or who read the first one (GET_READ_USER_LIST).
     */
    @Override
    public void GetMsgStatus(final String transId, final EConvType type, final long targetId, final EGetStatusType getType,
                             final ArrayList<MsgReadNum> msgs) {
        final ArrayList<MsgReadNum> asked = Core.copy(msgs);
        core.run("get read state", new Runnable() {
            @Override
            public void run() {
                ArrayList<MsgReadStatus> lists = new ArrayList<>();
                ArrayList<MsgReadNum> counts = new ArrayList<>();
                int code = 0;
                try {
                    if (getType == EGetStatusType.GET_READ_USER_LIST) {
                        if (!asked.isEmpty()) {
                            long id = asked.get(0).getUlSrvMsgId();
                            Map<String, String> q = new HashMap<>();
                            q.put("convType", String.valueOf(type.ordinal()));
                            q.put("targetId", String.valueOf(targetId));
                            q.put("srvMsgId", String.valueOf(id));
                            JsonObject answer = core.http.get("/im/msg/readers", q);
                            ArrayList<Long> readers = CoreJson.longs(answer, "readUids");
                            lists.add(new MsgReadStatus(id, readers, CoreJson.longs(answer, "allUids")));
                            core.ensureUsers(readers);
                        }
                    } else {
                        ArrayList<Long> ids = new ArrayList<>();
                        for (MsgReadNum n : asked) {
                            ids.add(n.getUlSrvMsgId());
                        }
                        JsonObject body = new JsonObject();
                        body.addProperty("convType", type.ordinal());
                        body.addProperty("targetId", targetId);
                        body.add("srvMsgIds", CoreJson.array(ids));
                        for (JsonObject c : CoreJson.objs(core.http.post("/im/msg/read-counts", body), "counts")) {
                            long id = CoreJson.lng(c, "srvMsgId");
                            int read = CoreJson.num(c, "readUserNum");
                            CoreStore.Msg m = core.store.bySrvId(type, targetId, id);
                            if (m != null) {
                                m.readUserNum = read;
                            }
                            counts.add(new MsgReadNum(id, read));
                        }
                    }
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                }
                IMsgCallBack cb = cb();
                if (cb != null) {
                    cb.OnGetMsgStatus(transId, type, targetId, getType, lists, counts, code);
                }
            }
        });
    }
}
