/*
 * Holds one chat message and converts it between four forms: the compact JSON wire text
 * (fromJson/toJson), the database record KookMsgDbDto (create(dto)/toKookMsgDbDto), an Android
 * Parcel, and live fields read by the UI. Parsing fills sender, mention, secrecy and element data
 * from the JSON, then initFromKookMsgDbDto overwrites ids, status, sender and send time with the
 * record's columns. The body is a list of KKElement objects; most type checks (attachment, group
 * notice, local secret, unknown) look only at the first element. toJson stores its output back
 * into mMsg, so the raw text and the fields agree after every serialization.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zallavo.sdk.api.AttachmentToSend;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgBizAtt;
import com.zallavo.sdk.wrapper.msg.model.element.CommonElementParser;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKLocalSecretElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKUnKnowElement;

import app.recall.TimeUtils;
import app.common.AuthLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KKMsg implements Parcelable, Serializable
{
    /**
     * Message body in order. fromJson appends to this list without clearing it, so a reused
     * instance must go through clear() or clearElement() before parsing again.
     */
    public List<KKElement>  elementList       = new ArrayList<>();
    public String           sender_device     = "android";
    public String           origin_device     = "android";
    public long             sender_uid;
    /**
     * Uid from the JSON "ouid" key; when that key is empty it is set to sender_uid, and toJson
     * writes sender_uid in its place while it is 0.
     */
    public long             originalUid;
    public String           sender_name       = "";
    public String           sender_mediaId    = "";
    public String           targetName        = "";
    public String           guid              = "";
    public long             mSendTime;
    @SuppressLint("UseSparseArrays")
    public List<KKIdUser>   atList            = new ArrayList<>();
    public long             mClientMsgId;
    public int              mClientOrder;
    public long             mSrvMsgId;
    public int              mSrvOrder;
    public long             mFromUid;
    public long             mFromCid;
    public long             mTargetId;
    public EConvType        mConvType;
    public short            mMsgType;
    public String           mMsg;
    public int              mTotalUserNum;
    public int              mReadUserNum;
    public int              mSrvMsgStatus;
    public String           mPlainTxt;
    public boolean          mReadFlag         = true;
    public boolean          mAtMe             = false;
    public short            mSendingStatus;
    public KKFileLocalStatuInfo fileStatus;
    public int              mNExplictFlag;
    /**
     * Uid of the signed-in user, set from outside; isSelfSender, isReceive and isThisDevSend
     * compare it with mFromUid.
     */
    public long             selfUid;
    public long             appid;
    /**
     * Stays null until initFromKookMsgDbDto or setBizAtts sets it; toKookMsgDbDto treats null as
     * an empty list.
     */
    public ArrayList<KKMsgBizAtt> bizAtts;
    public List<String>     dept;
    /**
     * Secrecy level from the JSON "s" object; any nonzero value makes fromJson replace the body
     * with a KKLocalSecretElement.
     */
    public int              level;
    /**
     * Three-state flag: 0 when "locked" is absent or null, 1 when it is true, 2 when it is false.
     * toJson omits the key for 0 and writes true only for 1.
     */
    public int              locked;
    public String pwd       = null;
    public long   msgCreateTime;
    /**
     * When true, toJson leaves out the whole "s" object; initSendingDefult and initData set it
     * back to false.
     */
    public boolean isClearSFeild = false;
    public String getGuid()
    {
        return guid;
    }

    /**
     * Compares case-insensitively with the five listed device names; a null origin_device gives
     * false, since equalsIgnoreCase(null) returns false.
     */
    public boolean isNotFromMobile(){
        return  "pc".equalsIgnoreCase(origin_device)
                || "mac_hb".equalsIgnoreCase(origin_device)
                || "web_im".equalsIgnoreCase(origin_device)
                || "web".equalsIgnoreCase(origin_device)
                || "core_svr".equalsIgnoreCase(origin_device);
    }

    /**
     * Only meaningful after selfUid has been set; with both still at 0 this returns true.
     */
    public boolean isSelfSender(){
        return selfUid == mFromUid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }


    public void clearSField() {
        this.isClearSFeild = true;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public KKMsg()
    {
        initSendingDefult();
    }

    /**
     * Builds a message from a stored record; the constructor first fills in defaults and fresh
     * timestamps, which the record then overwrites.
     */
    public static KKMsg create(KookMsgDbDto msgDbDto)
    {
        KKMsg msg = new KKMsg();
        msg.initFromKookMsgDbDto(msgDbDto);

        return msg;
    }

    /**
     * Sets mSendTime and msgCreateTime to the current server time in seconds for a new outgoing
     * message.
     */
    public static KKMsg create()
    {
        KKMsg msg = new KKMsg();
        msg.setmSendTime(TimeUtils.getServerTimeSeconds());
        msg.msgCreateTime = TimeUtils.getServerTimeSeconds();
        return msg;
    }

    /**
     * Sets the type first so that element checks inside fromJson use the stored type unless the
     * JSON's "r.type" replaces it. The setters that follow overwrite JSON-derived values such as
     * mFromUid (which also sets sender_uid) and mSendTime; msgCreateTime keeps the JSON "ts". The
     * record's fields are copied even when parsing fails, and the return value is fromJson's
     * result.
     */
    public boolean initFromKookMsgDbDto(KookMsgDbDto dto)
    {
        setmMsgType(dto.getMsgType());
        boolean result = fromJson(dto.getMsg());
        ArrayList<KKMsgBizAtt> bizAtts = new ArrayList<>();
        for (MsgBizAtt msgBizAtt : dto.getBizAtts()) {
            KKMsgBizAtt kkMsgBizAtt = KKMsgBizAtt.initFromMsgBizAtt(msgBizAtt);
            bizAtts.add(kkMsgBizAtt);
        }
        setmSendingStatus(dto.getSendingStatus());
        setmSrvMsgStatus(dto.getSrvMsgStatus());
        setmReadUserNum(dto.getReadUserNum());
        setmSrvOrder(dto.getSrvOrder());
        setmTotalUserNum(dto.getTotalUserNum());
        setmAtMe(dto.getAtMe());
        setmClientMsgId(dto.getClientMsgId());
        setmTargetId(dto.getTargetId());
        setmFromUid(dto.getFromUid());
        // Treats the stored number as an enum ordinal, the same encoding toKookMsgDbDto writes; a
        // number outside the enum range throws ArrayIndexOutOfBoundsException.
        setmConvType(EConvType.values()[dto.getConvType()]);
        setmMsg(dto.getMsg());
        setmReadFlag(dto.getReadFlag());
        setmSendTime(dto.getSendTime());
        setmSrvMsgId(dto.getSrvMsgId());
        setmClientOrder(dto.getClientOrder());
        setBizAtts(bizAtts);
        return result;
    }

    /**
     * 解析消息json，失败时退化为未知消息
     */
    public boolean fromJson(String msg)
    {
        // The raw text is kept even when parsing fails below.
        this.mMsg = msg;
        try
        {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject rJson = jsonObject.optJSONObject("r");
            if (null != rJson) {
                guid = rJson.optString("g");
                // "ts" is read as an int, so a missing key gives 0 for both timestamps.
                mSendTime = msgCreateTime =Long.valueOf(rJson.optInt("ts")).longValue();
                if (rJson.has("type")) {
                    mMsgType = (short) rJson.getInt("type");
                }
            }

            JSONObject uJson = jsonObject.optJSONObject("u");
            if (null != uJson)
            {
                sender_device = uJson.optString("d");
                origin_device = uJson.optString("od");
                String uid = uJson.optString("uid");
                uJson.optString("cid");
                // A non-numeric uid throws NumberFormatException, which the catch below turns into
                // an unknown message.
                if (!TextUtils.isEmpty(uid))
                {
                    sender_uid = Long.parseLong(uid);
                    mFromUid = sender_uid;
                }

                sender_name = uJson.optString("n");
                sender_mediaId = uJson.optString("a");
                String appid = uJson.optString("appid");
                if (!TextUtils.isEmpty(appid))
                {
                    this.appid = Long.parseLong(appid);
                }
                String origin_uid = uJson.optString("ouid");
                if (!TextUtils.isEmpty(origin_uid))
                {
                    this.originalUid = Long.parseLong(origin_uid);
                }
                else
                {
                    this.originalUid = this.sender_uid;
                }
                // Appends to any dept entries already present rather than replacing them.
                JSONArray passages = uJson.optJSONArray("dept");
                if (passages != null) {
                    if (this.dept == null) {
                        this.dept = new ArrayList<>();
                    }
                    for (int i = 0; i < passages.length(); i++) {
                        this.dept.add(passages.getString(i));
                    }
                }
            }

            JSONArray atJSON = jsonObject.optJSONArray("at");
            atList.clear();
            if (null != atJSON && atJSON.length() > 0)
            {
                for (int i = 0, length = atJSON.length(); i < length; i++)
                {
                    JSONObject json = atJSON.getJSONObject(i);
                    atList.add(new KKIdUser(Long.parseLong(json.getString("uid")),
                            json.getString("n")));
                }
            }
            JSONObject secret = jsonObject.optJSONObject("s");
            if (secret != null) {
                level = secret.optInt("level", 0);
                // Returns before "dt" is read, so a secret message's body is only the local secret
                // element, with type 22.
                if (level != 0) {
                    this.mMsgType = 22;
                    this.elementList.add(new KKLocalSecretElement());
                    return true;
                } else {
                    if (secret.isNull("pwd")) {
                        this.pwd = null;
                    } else {
                        this.pwd = secret.getString("pwd");
                    }
                    if (secret.isNull("locked")) {
                        this.locked = 0;
                    } else if (secret.getBoolean("locked")) {
                        this.locked = 1;
                    } else {
                        this.locked = 2;
                    }
                }
            }

            // A missing or empty "dt" array is treated as a parse failure by throwing into the
            // catch block.
            JSONArray jsonArray = jsonObject.optJSONArray("dt");
            if (null == jsonArray || jsonArray.length() <= 0)
            {
                throw new JSONException(" dt no data ");
            }
            for (int i = 0, length = jsonArray.length(); i < length; i++)
            {
                // Each entry is handed to the parser as its string form, which toJson writes as a
                // single-key object mapping the element type name to the element's JSON.
                KKElement element = CommonElementParser.parser(jsonArray.getString(i));
                if (null != element)
                {
                    // An unknown element sets the type to 0 before the check on the next line, so
                    // that check and later ones run with type 0.
                    if (element instanceof KKUnKnowElement)
                    {
                        this.mMsgType = 0;
                    }
                    if (checkMsgElement(element))
                    {
                        elementList.add(element);
                    }

                }
            }
            // If every element was rejected by checkMsgElement, parsing counts as failed.
            if (elementList.size() == 0)
            {
                throw new JSONException(" elementList no data ");
            }
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            if (this.elementList.isEmpty())
            {
                this.elementList.add(new KKUnKnowElement("<UNKNOW>"));
            }
            this.mMsgType = 0;
        }
        return false;
    }

    public boolean isAttachDone() {
        // Done means status 2 on the local file status; with no status the attachment is not done.
        if (this.fileStatus == null) {
            return false;
        }
        return this.fileStatus.getmNStatus() == 2;
    }

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    /**
     * Delegates to the shared parser rule with the current mMsgType, which is why fromJson sets
     * that type before checking elements.
     */
    private boolean checkMsgElement(KKElement element)
    {
        return CommonElementParser.checkMsgElement(mMsgType, element);
    }

    public int getmClientOrder()
    {
        return mClientOrder;
    }

    public void setmClientOrder(int clientOrder)
    {
        this.mClientOrder = clientOrder;
    }

    /**
     * 重新初始化
     */
    public void clear()
    {
        initSendingDefult();
    }

    /**
     * 序列化为json，结果同时保存到mMsg
     */
    public String toJson()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            JSONObject rJson = new JSONObject();
            rJson.put("g", guid);
            rJson.put("ts", msgCreateTime);
            rJson.put("type", mMsgType);
            jsonObject.put("r", rJson);

            if (!isClearSFeild) {
                JSONObject secretJson = new JSONObject();
                secretJson.put("level", level);
                // An empty or null pwd leaves the key out; fromJson then reads "pwd" as null.
                if (!TextUtils.isEmpty(pwd)) {
                    secretJson.put("pwd", pwd);
                }
                if (locked != 0) {
                    secretJson.put("locked", locked == 1);
                }
                jsonObject.put("s", secretJson);
            }

            JSONObject uJson = new JSONObject();
            uJson.put("d", sender_device);
            uJson.put("od", origin_device);
            uJson.put("uid", sender_uid);
            uJson.put("n", sender_name);
            uJson.put("a", sender_mediaId);
            // Written as "cid" even though fromJson does not store that key into any field.
            uJson.put("cid", mFromCid);
            if (appid != 0)
            {
                uJson.put("appid", appid);
            }
            uJson.put("ouid", originalUid == 0 ? sender_uid : originalUid);

            // An empty dept list is treated like null and writes no "dept" key.
            if (this.dept != null) {
                if (!this.dept.isEmpty()) {
                    JSONArray passages = new JSONArray();
                    for (String passage : this.dept) {
                        passages.put(passage);
                    }
                    uJson.put("dept", passages);
                }
            }

            jsonObject.put("u", uJson);

            JSONArray dt = new JSONArray();
            for (KKElement element : elementList)
            {
                JSONObject itemJson = new JSONObject();
                itemJson.put(element.getType().toString(), element.toJson());
                dt.put(itemJson);
            }
            jsonObject.put("dt", dt);
            JSONArray atJsonArray = new JSONArray();
            for (KKIdUser user : atList)
            {
                JSONObject atJSonObject = new JSONObject();
                atJSonObject.put("uid", user.getUid());
                atJSonObject.put("n", user.getName());
                atJsonArray.put(atJSonObject);
            }
            if (atJsonArray.length() > 0)
            {
                jsonObject.put("at", atJsonArray);
            }
        }
        catch (JSONException e)
        {
            AuthLogger.errorWithTag("KKMsg", "toJson() failure!");
        }
        mMsg = jsonObject.toString();
        return mMsg;
    }

    /**
     * 获取第一个KKElement
     *
     * @return
     */
    public KKElement getFirstKKElement()
    {
        if (elementList != null && !elementList.isEmpty())
        {
            return elementList.get(0);
        }
        return null;
    }

    public String getOrigin_device() {
        return origin_device;
    }

    public void setOrigin_device(String originDevice) {
        this.origin_device = originDevice;
    }

    /**
     * Linear scan that returns the first element of the given type, or null when none matches.
     */
    public KKElement getKKElement(KKElemType type)
    {
        for (KKElement element : elementList)
        {
            if (element.getType() == type)
            {
                return element;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers' changes alter this message.
     */
    public List<KKElement> getAllElements()
    {
        return elementList;
    }

    public void addKKElement(KKElement element) {
        this.elementList.add(element);
    }

    public void clearElement() {
        this.elementList.clear();
    }

    public String getSender_device()
    {
        return sender_device;
    }

    public String getSender_mediaId()
    {
        return sender_mediaId;
    }

    public void setSender_mediaId(String mediaId)
    {
        this.sender_mediaId = mediaId;
    }

    public long getmSendTime()
    {
        return mSendTime;
    }

    public void setmSendTime(long sendTime)
    {
        this.mSendTime = sendTime;
    }

    public long getmClientMsgId()
    {
        return mClientMsgId;
    }

    public void setmClientMsgId(long clientMsgId)
    {
        this.mClientMsgId = clientMsgId;
    }

    public long getmSrvMsgId()
    {
        return mSrvMsgId;
    }

    public void setmSrvMsgId(long srvMsgId)
    {
        this.mSrvMsgId = srvMsgId;
    }

    public int getmSrvOrder()
    {
        return mSrvOrder;
    }

    public void setmSrvOrder(int srvOrder)
    {
        this.mSrvOrder = srvOrder;
    }

    public long getmFromUid()
    {
        return mFromUid;
    }

    /**
     * Keeps mFromUid and sender_uid equal; toJson writes sender_uid as "uid", so changing only
     * mFromUid would not reach the JSON.
     */
    public void setmFromUid(long fromUid)
    {
        this.mFromUid = fromUid;
        this.sender_uid = fromUid;
    }

    public long getmFromCid()
    {
        return mFromCid;
    }

    public void setmFromCid(long fromCid)
    {
        this.mFromCid = fromCid;
    }

    public long getmTargetId()
    {
        return mTargetId;
    }

    public void setmTargetId(long targetId)
    {
        this.mTargetId = targetId;
    }

    public EConvType getmConvType()
    {
        return mConvType;
    }

    public void setmConvType(EConvType convType)
    {
        this.mConvType = convType;
    }

    public short getmMsgType()
    {
        return mMsgType;
    }

    public void setmMsgType(short msgType)
    {
        this.mMsgType = msgType;
    }

    public String getmMsg()
    {
        return mMsg;
    }

    public void setmMsg(String msg)
    {
        this.mMsg = msg;
    }

    public int getmTotalUserNum()
    {
        return mTotalUserNum;
    }

    public void setmTotalUserNum(int totalUserNum)
    {
        this.mTotalUserNum = totalUserNum;
    }

    public int getmReadUserNum()
    {
        return mReadUserNum;
    }

    /**
     * Clamped at zero, so for example 5 total and 7 read gives 0 rather than -2.
     */
    public int getUnReadUserNum() {
        return Math.max(mTotalUserNum - mReadUserNum, 0);
    }

    public void setmReadUserNum(int readUserNum)
    {
        this.mReadUserNum = readUserNum;
    }

    public int getmSrvMsgStatus()
    {
        return mSrvMsgStatus;
    }

    /**
     * The recalled state is server status 3.
     */
    public boolean isRecallStatu()
    {
        return mSrvMsgStatus == 3;
    }

    public void setmSrvMsgStatus(int srvMsgStatus)
    {
        this.mSrvMsgStatus = srvMsgStatus;
    }

    public String getmPlainTxt()
    {
        return mPlainTxt;
    }

    public void setmPlainTxt(String plainTxt)
    {
        this.mPlainTxt = plainTxt;
    }

    public List<KKIdUser> getAtList()
    {
        return atList;
    }

    /**
     * Appends without removing duplicates or existing entries.
     */
    public void putAll(List<KKIdUser> users)
    {
        atList.addAll(users);
    }

    public void setmReadFlag(boolean readFlag)
    {
        this.mReadFlag = readFlag;
    }

    public boolean ismReadFlag()
    {
        return mReadFlag;
    }

    public void setmAtMe(boolean mAtMe)
    {
        this.mAtMe = mAtMe;
    }

    public boolean ismAtMe()
    {
        return mAtMe;
    }

    /**
     * Resets the fields for a new outgoing message: empty body and mentions, device "android",
     * fresh server-time timestamps, zero ids, single conversation type and sending status 1.
     * Fields it does not touch, such as originalUid, appid, pwd, locked, dept, bizAtts, targetName
     * and mFromCid, keep their values.
     */
    public void initSendingDefult()
    {
        elementList.clear();
        sender_device = "android";
        origin_device = "android";
        sender_uid = 0;
        sender_name = "";
        sender_mediaId = "";
        guid = "";
        mSendTime = TimeUtils.getServerTimeSeconds();
        msgCreateTime = TimeUtils.getServerTimeSeconds();
        atList.clear();
        mClientMsgId = 0;
        mClientOrder = 0;
        mSrvMsgId = 0;
        mSrvOrder = 0;
        mFromUid = 0;
        mTargetId = 0;

        mConvType = EConvType.ECONV_TYPE_SINGLE;
        mMsgType = 0;
        mMsg = "";
        mTotalUserNum = 0;
        mReadUserNum = 0;
        mSrvMsgStatus = 0;
        mPlainTxt = "";
        mReadFlag = true;
        mAtMe = false;
        mSendingStatus = 1;
        fileStatus = null;
        mNExplictFlag = 0;
        selfUid = 0L;
        level = 0;
        isClearSFeild = false;
    }

    /**
     * Resets only timestamps, sender device and name, client and server ids and order, and the
     * send and server statuses; elements, mentions, target and conversation type stay as they are.
     */
    public void initData()
    {
        sender_device = "android";
        sender_name = "";
        mSendTime = TimeUtils.getServerTimeSeconds();
        msgCreateTime = TimeUtils.getServerTimeSeconds();
        mSendingStatus = 1;
        mClientMsgId = 0;
        mSrvMsgStatus = 0;
        mClientOrder = 0;
        mSrvMsgId = 0;
        mSendingStatus = 1;
        isClearSFeild = false;
    }

    public KKFileLocalStatuInfo getAttachFileStatus()
    {
        return fileStatus;
    }

    public void setAttachFileStatus(KKFileLocalStatuInfo KKFileLocalStatuInfo)
    {
        this.fileStatus = KKFileLocalStatuInfo;
    }

    public int getmNExplictFlag()
    {
        return mNExplictFlag;
    }

    public void setmNExplictFlag(int explictFlag)
    {
        this.mNExplictFlag = explictFlag;
    }

    /**
     * Returns 0 when there is no file status; otherwise the int status is narrowed to short.
     */
    public short getmAttachStatus()
    {
        if (this.fileStatus == null)
        {
            return 0;
        }
        return Integer.valueOf(this.fileStatus.getmNStatus()).shortValue();
    }

    public void setSelfUid(long selfUid)
    {
        this.selfUid = selfUid;
    }

    public long getSelfUid()
    {
        return selfUid;
    }

    public void setmSendingStatus(short sendingStatus)
    {
        this.mSendingStatus = sendingStatus;
    }

    public short getmSendingStatus()
    {
        return mSendingStatus;
    }

    /**
     * Receive is the exact opposite of isSelfSender.
     */
    public boolean isReceive()
    {
        return selfUid != mFromUid;
    }

    /**
     * Keeps the first status object and merges later ones into it through update. The first
     * element, when it is an attachment, is then updated with the argument rather than the merged
     * object.
     */
    public void updateAttachFileStatus(KKFileLocalStatuInfo fileStatus)
    {
        if (this.fileStatus == null)
        {
            this.fileStatus = fileStatus;
        }
        else
        {
            this.fileStatus.update(fileStatus);

        }
        if(getFirstKKElement() != null && getFirstKKElement() instanceof  KKAttachment){
            KKAttachment attachment = (KKAttachment) getFirstKKElement();
            attachment.update(fileStatus);
        }


    }

    /**
     * Only the first element is checked; an attachment further down the list does not count.
     */
    public boolean hasAttachment() {
        if (this.elementList.isEmpty()) {
            return false;
        }
        if (getFirstKKElement() instanceof  KKAttachment) {
            return true;
        }
        return false;
    }

    /**
     * A group notice is a first element of the action attachment type with a nonzero biztype.
     */
    public boolean isGroupNotice() {
        if (!(this.getFirstKKElement() instanceof KKActionAttachmentElement)) {
            return false;
        } else {
            KKActionAttachmentElement element = (KKActionAttachmentElement) this.getFirstKKElement();
            return 0 != element.getBiztype();
        }
    }

    public boolean isLocalSecret() {
        if (!(this.getFirstKKElement() instanceof KKLocalSecretElement)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isUnKnowMsg() {
        if (!(this.getFirstKKElement() instanceof KKUnKnowElement)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the first element is converted, so the result holds at most one attachment and is empty
     * when that element produces null.
     */
    public ArrayList<AttachmentToSend> toAttachments()
    {
        KKElement firstElement = getFirstKKElement();
        ArrayList<AttachmentToSend> toSend = new ArrayList<>();
        AttachmentToSend elem = firstElement.toAttachment();
        if (null != elem)
        {
            toSend.add(elem);
        }
        return toSend;
    }

    public List<String> getDept() {
        return dept;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method must be mirrored in the other. level and isClearSFeild are not in the parcel, so they
     * keep their field initializers here.
     */
    public KKMsg(Parcel in)
    {
        elementList = new ArrayList<>();
        in.readList(elementList, KKElement.class.getClassLoader());
        sender_device = in.readString();
        origin_device = in.readString();
        sender_uid = in.readLong();
        originalUid = in.readLong();
        sender_name = in.readString();
        sender_mediaId = in.readString();
        targetName = in.readString();
        guid = in.readString();
        mSendTime = in.readLong();
        msgCreateTime = in.readLong();
        atList = in.createTypedArrayList(KKIdUser.CREATOR);
        mClientMsgId = in.readLong();
        mClientOrder = in.readInt();
        mSrvMsgId = in.readLong();
        mSrvOrder = in.readInt();
        mFromUid = in.readLong();
        mFromCid = in.readLong();
        mTargetId = in.readLong();
        int tmpMConvType = in.readInt();
        // -1 is the marker writeToParcel uses for a null conversation type.
        mConvType = tmpMConvType == -1 ? null : EConvType.values()[tmpMConvType];
        mMsgType = (short) in.readInt();
        mMsg = in.readString();
        mTotalUserNum = in.readInt();
        mReadUserNum = in.readInt();
        mSrvMsgStatus = in.readInt();
        mPlainTxt = in.readString();
        mReadFlag = in.readByte() != 0;
        mAtMe = in.readByte() != 0;
        mSendingStatus = (short) in.readInt();
        mNExplictFlag = in.readInt();
        selfUid = in.readLong();
        appid = in.readLong();
        fileStatus = in.readParcelable(KKFileLocalStatuInfo.class.getClassLoader());
        bizAtts = in.createTypedArrayList(KKMsgBizAtt.CREATOR);
        this.dept = in.createStringArrayList();
        this.locked = in.readInt();
        this.pwd = in.readString();
    }

    /**
     * Requires both the current user as sender and a sender_device exactly equal to "android";
     * unlike isNotFromMobile, this comparison is case-sensitive.
     */
    public boolean isThisDevSend() {
        if (this.selfUid != mFromUid) {
            return false;
        } else if (!"android".equals(this.sender_device)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Standard Parcelable factory used by Parcel to rebuild messages through the Parcel
     * constructor.
     */
    public static final Creator<KKMsg> CREATOR = new Creator<KKMsg>()
    {
        @Override
        public KKMsg createFromParcel(Parcel in)
        {
            return new KKMsg(in);
        }

        @Override
        public KKMsg[] newArray(int size)
        {
            return new KKMsg[size];
        }
    };

    public String getSender_name()
    {
        return sender_name;
    }
    public void setSender_name(String sender_name)
    {
        this.sender_name = sender_name;
    }

    public String getTargetName()
    {
        return targetName;
    }
    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    /**
     * Always returns false in this class.
     */
    public boolean isAudioPlay() {
        return false;
    }

    /**
     * Joins every element's summary with no separator; with no elements the raw message text is
     * returned instead.
     */
    public String getContentText() {

        if(elementList.isEmpty()){
            return mMsg;
        }
        StringBuilder builder = new StringBuilder();
        for(KKElement element:elementList){
            builder.append(element.getSummary());
        }
        return builder.toString();
    }

    public long getAppid() {
        return appid;
    }

    /**
     * Returns this so calls can be chained.
     */
    public KKMsg setOriginalUid(long uid) {
        this.originalUid = uid;
        return this;
    }

    public long getOriginalUid() {
        return originalUid;
    }

    public void setDept(List<String> dept) {
        this.dept = dept;
    }

    public ArrayList<KKMsgBizAtt> getBizAtts() {
        return bizAtts;
    }

    public void setBizAtts(ArrayList<KKMsgBizAtt> bizAtts) {
        this.bizAtts = bizAtts;
    }

    /**
     * Calls toJson for the message column, which also refreshes mMsg as a side effect. The
     * conversation type is stored as its ordinal, which initFromKookMsgDbDto reads back by index;
     * a null mConvType would throw here.
     */
    public KookMsgDbDto toKookMsgDbDto()
    {
        ArrayList<KKMsgBizAtt> kkMsgBizAtts = getBizAtts();
        ArrayList<MsgBizAtt> bizAtts = new ArrayList<>();
        for (KKMsgBizAtt kkMsgBizAtt : (kkMsgBizAtts == null ? new ArrayList<KKMsgBizAtt>() : kkMsgBizAtts)) {
            bizAtts.add(kkMsgBizAtt.toMsgBizAtt());
        }

        return new KookMsgDbDto(
                getmClientMsgId(),
                getmSrvMsgId(),
                getmClientOrder(),
                getmSrvOrder(),
                getmFromUid(),
                getmTargetId(),
                (short) getmConvType().ordinal(),
                getmMsgType(),
                toJson(),
                getmTotalUserNum(),
                getmReadUserNum(),
                getmSrvMsgStatus(),
                getmPlainTxt(),
                getmSendTime(),
                mReadFlag,
                ismAtMe(),
                getmSendingStatus(),
                getmNExplictFlag(),
                bizAtts);
    }
    @Override
    public String toString()
    {
        // Leaves out level, pwd, locked, dept, appid, bizAtts, msgCreateTime and mMsg; fileStatus
        // is printed under the name mAttachStatus.
        return "KKMsg{" + "elementList=" + elementList + ", sender_device='" + sender_device + '\'' + ", origin_device='" + origin_device + '\'' + ", sender_uid=" + sender_uid + ", original_uid='" + originalUid + '\'' + ", sender_name='" + sender_name + '\'' + ", sender_mediaId='" + sender_mediaId + '\'' + ", targetName='" + targetName + '\'' + ", guid='" + guid + '\'' + ", mSendTime=" + mSendTime + ", atList=" + atList + ", mClientMsgId=" + mClientMsgId + ", mClientOrder=" + mClientOrder + ", mSrvMsgId=" + mSrvMsgId + ", mSrvOrder=" + mSrvOrder + ", mFromUid=" + mFromUid + ", mFromCid=" + mFromCid + ", mTargetId=" + mTargetId + ", mConvType=" + mConvType + ", mMsgType=" + mMsgType + ", mTotalUserNum=" + mTotalUserNum + ", mReadUserNum=" + mReadUserNum + ", mSrvMsgStatus=" + mSrvMsgStatus + ", mPlainTxt='" + mPlainTxt + '\'' + ", mReadFlag=" + mReadFlag + ", mAtMe=" + mAtMe + ", mSendingStatus=" + mSendingStatus + ", mAttachStatus=" + fileStatus + ", mNExplictFlag=" + mNExplictFlag + ", selfUid=" + selfUid + '}';
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is a contract with the Parcel constructor; each write has a matching read at
        // the same position there.
        dest.writeList(elementList);
        dest.writeString(sender_device);
        dest.writeString(origin_device);
        dest.writeLong(sender_uid);
        dest.writeLong(originalUid);
        dest.writeString(sender_name);
        dest.writeString(sender_mediaId);
        dest.writeString(targetName);
        dest.writeString(guid);
        dest.writeLong(mSendTime);
        dest.writeLong(msgCreateTime);
        dest.writeTypedList(atList);
        dest.writeLong(mClientMsgId);
        dest.writeInt(mClientOrder);
        dest.writeLong(mSrvMsgId);
        dest.writeInt(mSrvOrder);
        dest.writeLong(mFromUid);
        dest.writeLong(mFromCid);
        dest.writeLong(mTargetId);
        // A null conversation type is written as -1, which the Parcel constructor turns back into
        // null.
        dest.writeInt(mConvType == null ? -1 : mConvType.ordinal());
        dest.writeInt(mMsgType);
        dest.writeString(mMsg);
        dest.writeInt(mTotalUserNum);
        dest.writeInt(mReadUserNum);
        dest.writeInt(mSrvMsgStatus);
        dest.writeString(mPlainTxt);
        dest.writeByte(mReadFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(mAtMe ? (byte) 1 : (byte) 0);
        dest.writeInt(mSendingStatus);
        dest.writeInt(mNExplictFlag);
        dest.writeLong(selfUid);
        dest.writeLong(appid);
        dest.writeParcelable(fileStatus, flags);
        dest.writeTypedList(bizAtts);
        dest.writeStringList(this.dept);
        dest.writeInt(locked);
        dest.writeString(pwd);
    }


}
