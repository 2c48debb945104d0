/*
 * Wraps a KKMsg together with its conversation type, send scope, extension data, chat info and a
 * bit mask of pending field updates, and most accessors simply delegate to the wrapped KKMsg.
 * Partial updates flow one way: UpdateBuilder fills a pooled instance and ORs in one mask bit for
 * each field it sets, then updateState on the stored message copies only the flagged fields from
 * that instance. Instances come from PooledObject's pool and are parcelled with a fixed field
 * order. They are compared and hashed by client message id and sorted by server id and client
 * order.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgBizAtt;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst.SendScope;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;

import app.recall.RecallSettings;
import app.recall.TimeUtils;
import app.common.SerialUtil;
import app.core2.PooledObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IMMessage extends PooledObject implements Parcelable, Comparable<IMMessage>, Cloneable,Serializable {

    /**
     * The wrapped record; every getter below that reads ids, type, status or elements reads it.
     */
    public KKMsg msg;

    /**
     * Bit set naming which fields an update instance carries; updateState reads it from the
     * incoming message, while isRecall, isDelete and isUpdateJson read it on this instance.
     */
    public int updateStateMask = 0;

    /**
     * Kept beside the KKMsg copy of the type; only setConvType and initFromKookMsgDbDto keep the
     * two in step.
     */
    public EConvType convType = EConvType.ECONV_TYPE_SINGLE;

    public KKMsgExtData extData;

    public KKChatInfo chatInfo;

    public SendScope sendType = SendScope.SendSrv;

    public IMMessage() {
        msg = KKMsg.create();
    }

    public static UpdateBuilder builder() {
        return new IMMessage.UpdateBuilder();
    }

    public static IMMessage obtain() {
        return (IMMessage) PooledObject.objectPool.obtain(IMMessage.class);
    }

    /**
     * Builds from a database record through initFromKookMsgDbDto, so the KKMsg made by the field
     * initialiser is reused rather than replaced.
     */
    public IMMessage(KookMsgDbDto MsgEntity, long selfUid, long orderKey) {
        initFromKookMsgDbDto(MsgEntity, selfUid);
    }

    /**
     * True when any bit of value is set in mask, e.g. mask 260 (256|4) with value 256 gives 256 >
     * 0.
     */
    public boolean hasValidMask(int mask, int value) {
        return (mask & value) > 0;
    }

    /**
     * Creates msg only if absent, lets KKMsg parse the record, then takes the conversation type
     * from the parsed KKMsg so both copies agree; returns KKMsg's own success flag.
     */
    public boolean initFromKookMsgDbDto(KookMsgDbDto MsgEntity, long selfUid) {
        if (msg == null) {
            msg = new KKMsg();
        }
        boolean init = msg.initFromKookMsgDbDto(MsgEntity);
        convType = msg.getmConvType();
        msg.setSelfUid(selfUid);
        return init;
    }

    public void clearSField() {
        msg.clearSField();
    }

    @Override
    public void clear() {
        super.clear();
        if (msg != null) {
            msg.clear();
        }
        convType = EConvType.ECONV_TYPE_UNKNOWN;
        updateStateMask = 0;
    }

    public List<KKElement> getAllElement() {
        return msg.getAllElements();
    }

    public KKElement getFirstElement() {
        return msg.getFirstKKElement();
    }

    public boolean hasAttachment() {
        return getFirstElement() instanceof KKAttachment;
    }

    public long getSrvMsgId() {
        return msg.getmSrvMsgId();
    }

    public long getTimestamp() {
        return msg.getmSendTime();
    }

    public MsgStatusConst.SendScope getSendType() {
        return sendType;
    }

    public void setTimestamp(long time) {
        msg.setmSendTime(time);
    }

    public void addElement(KKElement element) {
        msg.addKKElement(element);
    }

    public EConvType getConvType() {
        return convType;
    }

    /**
     * Key of the form ordinal + "#" + target id, e.g. a type with ordinal 1 and target 42 gives
     * "1#42", so equal targets in different conversation types get different keys.
     */
    public String getConvId() {
        return convType.ordinal() + "#" + msg.getmTargetId();
    }

    public long getClientMsgId() {
        return msg.getmClientMsgId();
    }

    /**
     * Writes both the field and the KKMsg copy, unlike assigning convType directly.
     */
    public void setConvType(EConvType convType) {
        this.convType = convType;
        msg.setmConvType(convType);
    }

    public long getFromUid() {
        return msg.getmFromUid();
    }

    public int getOrder() {
        return msg.getmSrvOrder();
    }

    public void setFromUid(long uid) {
        msg.setmFromUid(uid);
    }


    public long getChatTargetId() {
        return msg.getmTargetId();
    }

    public void setChatTargetId(long uid) {
        msg.setmTargetId(uid);
    }

    public KKChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(KKChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public KKMsg getMsg() {
        return msg;
    }

    public KKMsgExtData getExtData() {
        return extData;
    }

    public void setExtData(KKMsgExtData extData) {
        this.extData = extData;
    }

    public boolean isUpdateJson() {
        return hasValidMask(updateStateMask, 256);
    }

    public void setUpdateStateMask(int dstFlag) {
        updateStateMask = dstFlag;
    }

    public int getUpdateStateMask() {
        return updateStateMask;
    }

    /**
     * Status 1 marks sending and 2 marks done; isSending checks 1, and isSuccess accepts 2 or 0.
     */
    public void setSendingStatus(boolean sending) {
        if (sending) {
            msg.setmSendingStatus((short) 1);
        } else {
            msg.setmSendingStatus((short) 2);
        }
    }

    public void setSendType(SendScope sendType) {
        this.sendType = sendType;
    }

    /**
     * Any failure while looking up the auth service or its uid is printed and reported as not from
     * self.
     */
    public boolean isFromSelf() {
        try {
            AuthService authService = KKClient.getService(AuthService.class);
            long uid = authService.getUid();
            return msg.getmFromUid() == uid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public int getMessageLock(){
        return msg.getLocked();
    }

    public String getLockKey() {
        return msg.getPwd();
    }

    public boolean isSuccess() {
        return msg.getmSendingStatus() == 2 || msg.getmSendingStatus() == 0;
    }

    /**
     * Throws unless the type is 4; a copy sent from this device prefers its local file when it
     * still exists, otherwise the element's remote URI is parsed.
     */
    public Uri getImageNormalUri() {
        if (getMsg().getmMsgType() != 4) {
            throw new IllegalStateException(" Picture message only");
        }
        KKImageElement imageElement = (KKImageElement) getFirstElement();
        if (getMsg().isThisDevSend()) {
            File localPath = new File(imageElement.getLocalPath());
            if (localPath.exists()) {
                return Uri.fromFile(localPath);
            }
        }
        String imageUri = imageElement.getImageUri();
        return Uri.parse(imageUri);
    }

    public String getName() {
        return msg.getSender_name();
    }

    public boolean isContainImageElement() {
        return msg.getmMsgType() == 4 || msg.getmMsgType() == 19 || msg.getmMsgType() == 20;
    }

    public boolean isFileElement() {
        return msg.getmMsgType() == 13;
    }

    public boolean needCheckSensitive() {
        return msg.getmMsgType() == 1 || msg.getmMsgType() == 14;
    }

    /**
     * Only type 5 with recorded file status can report false; every other case counts as present.
     */
    public boolean checkNetFileExist() {
        if (getMsg().getmMsgType() == 5) {
            KKFileLocalStatuInfo attachFileStatus = getMsg().getAttachFileStatus();
            if (attachFileStatus != null) {
                return !attachFileStatus.isNetDelete();
            }
        }
        return true;
    }

    public boolean canSingleReadStatusClick() {
        return msg.getmMsgType() == 17 ||
                msg.getmMsgType() == 19 ||
                msg.getmMsgType() == 20 ||
                msg.getmMsgType() == 7||
                msg.getmMsgType() == 14||
                msg.getmMsgType() == 14||
                msg.getmMsgType() == 1 ||
                msg.getmMsgType() == 12;
    }

    public boolean isSending() {
        return msg.getmSendingStatus() == 1;
    }

    public boolean isReceive() {
        return msg.isReceive();
    }

    /**
     * Applies only the fields whose bits are set in newMsg's mask, leaving the rest of this
     * message untouched; newMsg is normally built by UpdateBuilder, whose setters set these same
     * bits.
     */
    public void updateState(IMMessage newMsg) {
        int mask = newMsg.getUpdateStateMask();
        //发送状态
        if (hasValidMask(mask, 1)) {
            msg.setmSendingStatus(newMsg.msg.getmSendingStatus());
        }

        if (hasValidMask(mask, 2)) {
            msg.updateAttachFileStatus(newMsg.msg.getAttachFileStatus());
        }

        if (hasValidMask(mask, 4)) {
            msg.setmReadUserNum(newMsg.msg.getmReadUserNum());
        }

        if (hasValidMask(mask, 8)) {
            msg.setmSrvMsgStatus(newMsg.msg.getmSrvMsgStatus());
        }

        // A new server id also zeroes the client order, which compareTo uses only to break ties
        // between equal server ids.
        if (hasValidMask(mask, 16)) {
            msg.setmClientOrder(0);
            msg.setmSrvMsgId(newMsg.msg.getmSrvMsgId());
        }

        if (hasValidMask(mask, 32)) {
            msg.setmReadFlag(newMsg.msg.ismReadFlag());
        }

        // Drops the current elements before parsing newMsg's raw JSON so parsed elements replace
        // them instead of being appended.
        if (hasValidMask(mask, 256)) {
            msg.clearElement();
            msg.fromJson(newMsg.getMsg().getmMsg());
        }

        if (hasValidMask(mask, 1024)) {
            msg.setmMsgType(newMsg.getMsg().getmMsgType());
        }

        if (hasValidMask(mask, 2048)) {
            msg.setmTotalUserNum(newMsg.getMsg().getmTotalUserNum());
        }

        if (hasValidMask(mask, 4096)) {
            msg.setBizAtts(newMsg.getMsg().getBizAtts());
        }

        // Bit 1 << 30; the first ext data is adopted as is, and later ones are merged into the
        // existing object by update.
        if (hasValidMask(mask, 1073741824)) {
            if (extData == null) {
                extData = newMsg.extData;
            } else {
                extData.update(newMsg.extData);
            }
        }

        if (hasValidMask(mask, 64)) {
            msg.setmSendTime(newMsg.getTimestamp());
        }
    }


    /**
     * Either scope also sets sending status 3, which is neither sending (1) nor success (2 or 0).
     */
    public void setOnlySaveLocal(boolean only) {
        if (only) {
            sendType = SendScope.OnlyLocal;
        } else {
            sendType = SendScope.OnlyMemory;
        }
        getMsg().setmSendingStatus((short) 3);
    }

    public boolean sendRetry() {
        return getMsg().getmMsgType() != 13;
    }

    /**
     * Matches the own uid by building a KKIdUser and using the list's contains, so the match
     * depends on KKIdUser equality.
     */
    public boolean isAtMe() {
        if (msg.getAtList() == null || msg.getAtList().size() <= 0)
            return false;
        long selfUid = KKClient.getService(AuthService.class).getUid();
        KKIdUser temp = new KKIdUser(selfUid);
        return msg.getAtList().contains(temp);
    }

    /**
     * True only for a list of exactly one entry whose uid is 0; a list holding uid 0 among others
     * does not count.
     */
    public boolean isAtAll() {
        if (msg.getAtList() == null || msg.getAtList().size() != 1)
            return false;
        return msg.getAtList().get(0).getUid() == 0;
    }

    /**
     * With no chat info attached, notification defaults to on.
     */
    public boolean isMsgNotice() {
        if (chatInfo == null) return true;
        return chatInfo.isMsgNotice();
    }

    /**
     * 判断是否属于撤回消息
     */
    public boolean isRecallMsg() {
        if (getFirstElement() == null) return false;
        if (!(getFirstElement() instanceof KKTipsElement)) return false;
        KKTipsElement element = (KKTipsElement) getFirstElement();
        if ("recallMsg".equals(element.getTipsContent().getEvent())) {
            return true;
        }
        return false;
    }

    /**
     * 是否仍在撤回时限内
     */
    public boolean canRecallMsg() {
        // A negative setting means no time limit and 0 means recall is never allowed; otherwise
        // the send time is subtracted from the server time in seconds, e.g. limit 120, sent at
        // 1000, now 1100 gives 100 <= 120, so true.
        int interval = RecallSettings.getRecallTime();
        if (interval < 0) {
            return true;
        } else if (interval == 0) {
            return false;
        } else {
            long createTime = getTimestamp();
            long serverTime = TimeUtils.getServerTimeSeconds();
            return (serverTime - createTime) <= interval;
        }
    }

    /**
     * Bits 512 and 128 are read only here and never copied by updateState.
     */
    public boolean isRecall() {
        return hasValidMask(updateStateMask, 512);
    }

    public boolean isDelete() {
        return hasValidMask(updateStateMask, 128);
    }

    public boolean isUpdateMsgExtData() {
        return hasValidMask(updateStateMask, 1073741824);
    }

    public boolean isOnlySaveLocal() {
        return sendType == SendScope.OnlyLocal;
    }

    public String getMsgOpenUrl() {
        KKElement element = getFirstElement();
        if (element != null && element instanceof KKActionAttachmentElement) {
            KKActionAttachmentElement actionAttachmentElement = (KKActionAttachmentElement) element;
            return actionAttachmentElement.getUrl();
        }
        return null;
    }

    /**
     * Returns "" when there is no action attachment or head, whereas getMsgOpenUrl returns null in
     * that case.
     */
    public String getMsgOpenUrlTitle() {
        KKElement element = getFirstElement();
        if (element != null && element instanceof KKActionAttachmentElement) {
            KKActionAttachmentElement actionAttachmentElement = (KKActionAttachmentElement) element;
            KKActionAttachmentElement.Head head = actionAttachmentElement.getHead();
            if (head != null) {
                return head.getText();
            }
        }
        return "";
    }

    public boolean isLockedMsg(){
        return msg.getLocked() == 1;
    }

    public boolean isMsgWithLock() {
        return msg.getLocked() != 0;
    }

    /**
     * Copies the ids the database assigned back into the in-memory message.
     */
    public void updateClientMsgId(KookMsgDbDto dto) {
        msg.setmClientMsgId(dto.getClientMsgId());
        msg.setmClientOrder(dto.getClientOrder());
        msg.setmSrvMsgId(dto.getSrvMsgId());
    }

    /**
     * Edits the list returned by getAllElements in place, so that list object is kept and now
     * holds exactly the given elements.
     */
    public void replaceAllElement(List<KKElement> elementSet) {
        msg.getAllElements().clear();
        msg.getAllElements().addAll(elementSet);
    }

    public boolean isSecretMsg() {
        return msg.getmMsgType() == 22;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match initFromParcel and the Parcel constructor; enums are written
        // as ordinals with -1 for null.
        dest.writeInt(this.updateStateMask);
        dest.writeParcelable(this.msg, flags);
        dest.writeInt(this.convType == null ? -1 : this.convType.ordinal());
        dest.writeParcelable(this.extData, flags);
        dest.writeParcelable(this.chatInfo, flags);
        dest.writeInt(this.sendType == null ? -1 : this.sendType.ordinal());
    }

    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            // Reuses a pooled instance and fills it from the parcel, overwriting msg with the
            // parcelled KKMsg.
            IMMessage imMessage = IMMessage.obtain();
            imMessage.initFromParcel(in);
            return imMessage;
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };

    public IMMessage(Parcel in) {
        this.updateStateMask = in.readInt();
        this.msg = in.readParcelable(KKMsg.class.getClassLoader());
        int tmpConvType = in.readInt();
        this.convType = tmpConvType == -1 ? null : EConvType.values()[tmpConvType];
        this.extData = in.readParcelable(KKMsgExtData.class.getClassLoader());
        this.chatInfo = in.readParcelable(KKChatInfo.class.getClassLoader());
        int tmpSendType = in.readInt();
        this.sendType = tmpSendType == -1 ? null : SendScope.values()[tmpSendType];
    }

    @Override
    public void initFromParcel(Parcel in) {
        this.updateStateMask = in.readInt();
        this.msg = in.readParcelable(KKMsg.class.getClassLoader());
        int tmpConvType = in.readInt();
        this.convType = tmpConvType == -1 ? null : EConvType.values()[tmpConvType];
        this.extData = in.readParcelable(KKMsgExtData.class.getClassLoader());
        this.chatInfo = in.readParcelable(KKChatInfo.class.getClassLoader());
        int tmpSendType = in.readInt();
        this.sendType = tmpSendType == -1 ? null : SendScope.values()[tmpSendType];
    }

    @Override
    public IMMessage clone() {
        // Copies through SerialUtil.deepCopy instead of Object.clone, so the result does not share
        // this instance's nested objects by reference.
        IMMessage msg = SerialUtil.deepCopy(this);
       return msg;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof IMMessage) {
            return ((IMMessage) obj).getClientMsgId() == getClientMsgId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the client id into the low 32 by XOR, matching equals on the
        // same id.
        return (int) (getClientMsgId() ^ (getClientMsgId() >>> 32));
    }

    /**
     * Uses a fresh non-pooled instance; only the KKMsg is filled from JSON, and convType stays at
     * its SINGLE default.
     */
    public static IMMessage fromJson(String jsonData) {
        IMMessage imMessage = new IMMessage();
        imMessage.getMsg().fromJson(jsonData);
        return imMessage;
    }

    public String toJson() {
        return msg.toJson();
    }

    public NoticeInfo toNoticeInfo(Context context) {
        final NoticeInfo noticeInfo = new NoticeInfo();

        String content = "";
        String title = "";
        String infoContent = "";
        String ticker = "";


        // Group notices are titled with the group name and prefix the sender in the text;
        // one-to-one notices use the sender name as title.
        if (getConvType() == EConvType.ECONV_TYPE_GROUP) {
            ticker = getMsg().getTargetName() + ":" + getFirstElement().getSummary();
            content = msg.getSender_name() + ":" + getFirstElement().getSummary();
            title = getMsg().getTargetName();
            infoContent = getMsg().getTargetName();
        } else {
            ticker = msg.getSender_name() + ":" + getFirstElement().getSummary();
            content = getFirstElement().getSummary();
            title = getMsg().getSender_name();
            infoContent = getMsg().getSender_name();
        }

        // Keeps the low 31 bits so the id is a non-negative int, e.g. server id 0x180000005 gives
        // 5.
        noticeInfo.setNoticeTypeId((int) (getMsg().getmSrvMsgId() & 0x7fffffff));

        noticeInfo.setContentText(content);
        noticeInfo.setMsgGuid(getMsg().getGuid());
        noticeInfo.setContentInfo(infoContent); // 设置会话名
        noticeInfo.setTitle(title); // 设置显示标题
        noticeInfo.setTicker(ticker);

        // Explicit package and the chat target id plus type ordinal let the receiving screen open
        // the conversation; NEW_TASK is set because the intent may be started from outside an
        // activity.
        Intent intent = new Intent();
        intent.setAction("kook.chat");
        intent.setPackage(context.getPackageName());
        intent.putExtra("chatId", getChatTargetId()); // 设置会话id跳转数据
        intent.putExtra("chatType", convType.ordinal());
        intent.putExtra("chatName", getMsg().getSender_name());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noticeInfo.setIntent(intent);
        return noticeInfo;
    }

    @Override
    public String toString() {
        return "IMMessage{" +
                "msg=" + msg +
                '}';
    }

    @Override
    public int compareTo(IMMessage another) {
        // Orders by server message id, then by client order when the server ids are equal. A message still
        // being sent (server id 0) is the newest, so it goes after the numbered ones.
        long srvId = this.getMsg().getmSrvMsgId(), anotherSrvId = another.getMsg().getmSrvMsgId();
        // E.g. server ids 7 and 0 give 7 - Long.MAX_VALUE, a negative value, so 7 sorts first.
        long comSrvId = (srvId == 0 ? Long.MAX_VALUE : srvId) - (anotherSrvId == 0 ? Long.MAX_VALUE : anotherSrvId);
        if (comSrvId == 0) {
            //srvMsgId 相等时,比较ClientOrder
            comSrvId = this.getMsg().getmClientOrder() - another.getMsg().getmClientOrder();
        }
        if (comSrvId > 0) {
            return 1;
        } else if (comSrvId < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Builds an update message: each setter stores a value and sets the mask bit that updateState
     * checks for it, while target id, conversation type and client id carry no bit and only
     * identify the message.
     */
    public static class UpdateBuilder {
        public IMMessage update;

        public UpdateBuilder() {
            // The update instance comes from the pool, not from the constructor.
            update = obtain();
        }

        public IMMessage build() {
            return update;
        }

        public UpdateBuilder setTargetId(long uid) {
            update.setChatTargetId(uid);
            return this;
        }

        public UpdateBuilder setConvType(EConvType convType) {
            update.setConvType(convType);
            return this;
        }

        public UpdateBuilder setSrvMsgId(long srvMsgId) {
            update.getMsg().setmSrvMsgId(srvMsgId);
            update.addUpdateMask(16);
            return this;
        }

        public UpdateBuilder setClientMsgId(long clientMsgId) {
            update.getMsg().setmClientMsgId(clientMsgId);
            return this;
        }

        public UpdateBuilder setSendTime(long time) {
            update.getMsg().setmSendTime(time);
            update.addUpdateMask(64);
            return this;
        }

        public UpdateBuilder setSendStatus(short status) {
            update.getMsg().setmSendingStatus(status);
            update.addUpdateMask(1);
            return this;
        }

        public UpdateBuilder setSrvMsgStatu(int srvMsgStatu) {
            update.getMsg().setmSrvMsgStatus(srvMsgStatu);
            update.addUpdateMask(8);
            return this;
        }

        public UpdateBuilder setReadUserNum(int readNum) {
            update.getMsg().setmReadUserNum(readNum);
            update.addUpdateMask(4);
            return this;
        }

        public UpdateBuilder setReadFlag(boolean readFlag) {
            update.getMsg().setmReadFlag(readFlag);
            update.addUpdateMask(32);
            return this;
        }

        public UpdateBuilder setMsgExtData(KKMsgExtData data) {
            update.setExtData(data);
            update.addUpdateMask(1073741824);
            return this;
        }

        /**
         * Parses the JSON here and sets both 256 and 1024, so the receiver both re-parses the
         * content and takes the new type.
         */
        public UpdateBuilder setMsgJson(String json) {
            update.getMsg().setmMsg(json);
            update.getMsg().fromJson(json);
            update.addUpdateMask(256);
            update.addUpdateMask(1024);
            return this;
        }

        public UpdateBuilder setmAttachStatusInfo(KKFileLocalStatuInfo mAttachStatusInfo) {
            update.getMsg().setAttachFileStatus(mAttachStatusInfo);
            update.addUpdateMask(2);
            return this;
        }

        public UpdateBuilder setTotalUserNum(int totalUserNum) {
            update.getMsg().setmTotalUserNum(totalUserNum);
            update.addUpdateMask(2048);
            return this;
        }

        /**
         * Converts each database attribute with KKMsgBizAtt.initFromMsgBizAtt before storing the
         * list and setting bit 4096.
         */
        public UpdateBuilder setAttrArray(KookMsgDbDto msg) {
            ArrayList<KKMsgBizAtt> bizAtts = new ArrayList<>();
            for (MsgBizAtt attr : msg.getBizAtts()) {
                bizAtts.add(KKMsgBizAtt.initFromMsgBizAtt(attr));
            }
            update.getMsg().setBizAtts(bizAtts);
            update.addUpdateMask(4096);
            return this;
        }
    }

    /**
     * ORs bits in, keeping earlier ones, whereas setUpdateStateMask replaces the whole mask.
     */
    public void addUpdateMask(int mask) {
        updateStateMask = updateStateMask | mask;
    }
}
