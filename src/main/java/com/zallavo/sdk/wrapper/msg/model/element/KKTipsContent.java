/*
 * Holds the payload of a tip message: an event key, a raw notify string, a sender, optional
 * receivers and @-mentioned users, and a conference type. fromJson fills these from a content
 * object, and toJson and the Parcelable methods write them back out. The format methods turn a
 * template containing [sender] and [receiver] into display text built from the parsed users,
 * joining names with "、". getReceiverStr caps the list at MAX_RECEIVER_SHOW_COUNT names, while
 * formatReceiverSelf takes its cap as a parameter.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KKTipsContent implements Parcelable {
    /**
     * Upper bound on how many receivers getReceiverStr looks at; longer lists are cut to their
     * first three entries.
     */
    public static final int MAX_RECEIVER_SHOW_COUNT = 3;

    public static final String GROUP_ADD_MEMBERMUTE = "groupAddMemberMute"; //成员禁言
    public static final String GROUP_CLOSE_ALLMUTE = "groupCloseAllMute"; //关闭全员禁言
    public static final String GROUP_OPEN_ALLMUTE = "groupOpenAllMute"; //开启全员禁言
    public static final String GROUP_REMOVE_MEMBERMUTE = "groupRemoveMemberMute"; //取消成员禁言
    public static final String GROUP_NEWGROUPSHAREFILE = "newGroupShareFile"; //有新共享文件
    public static final String GROUP_JOIN = "join";
    public static final String GROUP_KICK = "kick";
    public static final String GROUP_INVITE = "invite";
    public static final String GROUP_EXIT = "leave";
    public static final String GROUP_SCAN = "scan";
    public static final String GROUP_CREATER = "create";
    public static final String GROUP_UPDATEICON = "updateIcon";
    public static final String GROUP_UPDATENAME = "updateName";
    public static final String GROUP_UPDATEVALIDATE = "updateValidate";
    public static final String GROUP_UPDATESTICK = "updateStick";
    public static final String GROUP_DISMISS = "dismiss";
    public static final String GROUP_APPLYJOINGROUP = "applyJoinGroup";
    public static final String GROUP_TRANSFEROWNER = "transferOwner";
    public static final String GROUP_MANAGER_TRANSFEROWNER = "managerTransferOwner";
    public static final String GROUP_ADDMANAGER = "addManager";
    public static final String GROUP_REMOVEMANAGER = "removeManager";
    public static final String GROUP_STICKMESSAGE = "stickMessage";
    public static final String GROUP_CANCELSTICKMESSAGE = "cancelStickMessage";
    public static final String ADMIN_DELETE_MSG = "adminDelMsg";
    public static final String MSG_SENIOR_EXECUTOR_AGREE = "seniorExecutorAgree";
    public static final String MSG_SENIOR_EXECUTOR_MESSAGE_NOT_SEND = "seniorExecutorMessageNotSend";
    public static final String MSG_SENIOR_EXECUTOR_AUDIO_NOT_SEND = "seniorExecutorAudioNotSend";
    public static final String MSG_SENIOR_EXECUTOR_VIDEO_NOT_SEND = "seniorExecutorVideoNotSend";
    public static final String REMIND_USER_DISABLE = "remindUserDisabled";
    public static final String REMIND_USER_DELETED = "remindUserDeleted";
    /**
     * 消息通知
     */
    public static final String MSG_RECALLMSG = "recallMsg";//撤回消息
    public static final String MSG_EXT_CONTACT_MSG_ERROR = "extContactMsgError";//外部联系人消息发送失败

    /**
     * 会议通知
     */
    public static final String CONFERENCE_MISSMEETING = "missMeeting";//未接通未接听
    public static final String CONFERENCE_INOTHERMEETING = "inotherMeeting";//在通话
    public static final String CONFERENCE_NOTDIALING = "notDialing";//未拨打未接听
    public static final String CONFERENCE_PICKOFFMEETING = "pickOffMeeting";  // 挂会议
    public static final String CONFERENCE_REFUSEDMEETING = "refusedMeeting";  //拒绝会议
    public static final String CONFERENCE_CANCELMEETING = "cancelMeeting";//取消会议

    /**
     * 跨云相关
     */
    public static final String CROSS_CLOUD_FILE_NO_PERMISSION = "crossCloudFileNoPermission";//跨云空间下载文件无权限
    public static final String CROSS_CLOUD_CONVERSATION_IN_FROZEN = "crossCloudConversationInFrozen";//该会话正在归档中
    public static final String CROSS_CLOUD_NOT_SEND_CHAT_HISTORY = "crossCloudNotSendChatHistory";//不能转发跨云聊天记录

    /**
     * Event keys that checkEvent accepts. The static block fills it with fourteen of the constants
     * above, so mute, conference, cross-cloud and the other keys fail the check. The set is public
     * and not final, so other code can change what checkEvent accepts.
     */
    public static Set<String> eventSet;

    public int conferenceType;

    static {
        eventSet = new HashSet<>();
        eventSet.add(GROUP_KICK);
        eventSet.add(GROUP_INVITE);
        eventSet.add(GROUP_EXIT);
        eventSet.add(GROUP_SCAN);
        eventSet.add(GROUP_CREATER);
        eventSet.add(GROUP_JOIN);
        eventSet.add(GROUP_UPDATEICON);
        eventSet.add(GROUP_UPDATENAME);
        eventSet.add(GROUP_DISMISS);
        eventSet.add(GROUP_TRANSFEROWNER);
        eventSet.add(GROUP_ADDMANAGER);
        eventSet.add(GROUP_REMOVEMANAGER);
        eventSet.add(GROUP_NEWGROUPSHAREFILE);
        eventSet.add(MSG_RECALLMSG);//消息撤回
    }


    public String event = "";
    public String notify = "";
    /**
     * Starts as an empty list, and fromJson replaces it only when notify holds a non-empty "at"
     * array. The parcel constructor reads into this existing list, so it depends on this
     * initializer.
     */
    public ArrayList<TipsUser> at = new ArrayList<>();
    public TipsUser sender;
    /**
     * Null means no receivers. It stays null after fromJson when "receiver" is missing or empty.
     */
    public ArrayList<TipsUser> receiver;

    public static final Creator<KKTipsContent> CREATOR = new Creator<KKTipsContent>() {
        @Override
        public KKTipsContent createFromParcel(Parcel in) {
            return new KKTipsContent(in);
        }

        @Override
        public KKTipsContent[] newArray(int size) {
            return new KKTipsContent[size];
        }
    };

    /**
     * True exactly when event is a member of eventSet; a null or unlisted event gives false.
     */
    public boolean checkEvent() {
        return !eventSet.contains(this.event) ? false : true;
    }

    /**
     * Builds a TipsUser from an object with "n" (empty string when absent) and "uid". The uid is
     * read as a string and parsed, so a non-numeric uid throws NumberFormatException, and a
     * missing uid leaves it 0.
     */
    private TipsUser paserTipsUser(JSONObject senderObj) throws JSONException {
        TipsUser user = new TipsUser();
        user.setName(senderObj.optString("n"));
        if (senderObj.has("uid")) {
            user.setUid(Long.parseLong(senderObj.getString("uid")));
        }
        return user;
    }

    /**
     * Parses the fields in order and stops at the first failure. Every exception is caught and
     * printed, so fields parsed before the failure keep their new values and later ones keep their
     * old ones. For example, content with "event" but no "sender" sets event, notify and
     * conferenceType, and leaves sender and receiver untouched.
     */
    public void fromJson(JSONObject contentObj) throws JSONException {
        try {
            event = contentObj.getString("event");
            notify = contentObj.optString("notify");
            conferenceType = contentObj.optInt("conferenceType");
            sender = paserTipsUser(contentObj.getJSONObject("sender"));
            JSONArray receiverArr = contentObj.optJSONArray("receiver");
            if (receiverArr != null) {
                if (receiverArr.length() > 0) {
                    receiver = new ArrayList<>(receiverArr.length());
                    for (int i = 0; i < receiverArr.length(); i++) {
                        receiver.add(paserTipsUser(receiverArr.getJSONObject(i)));
                    }
                }
            }
            // The mention list lives inside notify itself. Only when notify looks like a JSON
            // object is it parsed a second time and its "at" array read; plain-text notify leaves
            // at unchanged. Text that starts with '{' but is not valid JSON throws, and the catch
            // below swallows it.
            if (!TextUtils.isEmpty(notify) && notify.startsWith("{")) {
                JSONArray atArr = new JSONObject(notify).optJSONArray("at");
                if (atArr != null) {
                    if (atArr.length() > 0) {
                        at = new ArrayList<>(atArr.length());
                        for (int i = 0; i < atArr.length(); i++) {
                            at.add(paserTipsUser(atArr.getJSONObject(i)));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Because of this catch, callers such as KKTipsElement.fromJson never see a parse
            // error from this object.
            ex.printStackTrace();
        }
    }

    public ArrayList<TipsUser> getAt() {
        return at;
    }

    public int getConferenceType() {
        return conferenceType;
    }

    public String getEvent() {
        return event;
    }

    public String getNotify() {
        return notify;
    }

    /**
     * The brackets are escaped, so both patterns match the literal text [sender] or [receiver]
     * rather than a character class.
     */
    public static Pattern SENDER_PATTERN = Pattern.compile("\\[sender\\]");

    public static Pattern RECEIVER_PATTERN = Pattern.compile("\\[receiver\\]");

    /**
     * 格式化 群提示
     *
     * @param language
     * @return
     */
    public String formatReceiver(String language, String name) {
        // name is quoted before replacement, so a '$' or '\' in it is inserted literally.
        return RECEIVER_PATTERN.matcher(language).replaceAll(Matcher.quoteReplacement(name));
    }

    /**
     * Joins up to showCount receiver names, writing myName for the receiver whose uid is myUid,
     * and puts the result in place of every [receiver]. Example: receivers 1 A, 2 B, 3 C, 4 D with
     * myUid 2, myName Me and showCount 3 give "A、Me、C". With only A and B, the same call gives
     * "A、Me". A null list or a showCount of 0 gives an empty replacement.
     */
    public String formatReceiverSelf(String language, long myUid, String myName, int showCount) {
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        for (TipsUser user : receiver != null ? receiver : new ArrayList<TipsUser>()) {
            if (count == showCount) {
                break;
            }
            if (user.getUid() == myUid) {
                buffer.append(myName);
            } else {
                buffer.append(user.getName());
            }
            count++;
            // The separator follows every name except the last one shown. That is the showCount-th
            // name when the list is long enough, and otherwise the final receiver.
            if (receiver.size() >= showCount) {
                if (count < showCount) {
                    buffer.append("、");
                }
            } else {
                if (count < receiver.size()) {
                    buffer.append("、");
                }
            }
        }
        return RECEIVER_PATTERN.matcher(language).replaceAll(Matcher.quoteReplacement(buffer.toString()));
    }

    public String formatSender(String language, String name) {
        return SENDER_PATTERN.matcher(language).replaceAll(Matcher.quoteReplacement(name));
    }

    /**
     * 格式化后的群提示
     *
     * @param language
     * @return
     */
    public String formatTips(String language) {
        // [sender] is replaced first, so a sender name that itself contains [receiver] also gets
        // the receiver list. A missing sender becomes an empty name.
        String senderName = sender != null ? sender.getName() : "";
        return formatReceiver(formatSender(language, senderName), getReceiverStr());
    }

    public ArrayList<TipsUser> getReceiver() {
        return receiver;
    }

    /**
     * 获取接收者的数量
     *
     * @return
     */
    public int getReceiverCount() {
        return receiver == null ? 0 : receiver.size();
    }

    /**
     * 获取全部接收者字符串
     *
     * @return
     */
    public String getReceiverStr() {
        // -1 is the no-removal marker in the two-argument overload, so all of the first three
        // receivers are listed.
        return getReceiverStr(-1, null);
    }

    /**
     * 获取接收者字符串
     *
     * @param removeUid 需要移除的人
     */
    public String getReceiverStr(long removeUid, String removeName) {
        // Null receivers give an empty string. Otherwise removeName goes first when removeUid
        // appears anywhere in the list, and then the first min(3, size) receivers follow, minus
        // any receiver with removeUid. Example: receivers 1 A, 2 B, 3 C, 4 D with removeUid 2 and
        // removeName You give "You、A、C". With removeUid 4, You is still prepended, but D lies
        // beyond the first three, so the result is "You、A、B、C".
        if (receiver == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int min = MAX_RECEIVER_SHOW_COUNT;
        if (min > receiver.size()) {
            min = receiver.size();
        }
        //加入其中
        if (removeUid != -1 && receiverHasSelf(removeUid)) {
            builder.append(removeName);
            builder.append("、");
        }
        for (int i = 0; i < min; i++) {
            if (receiver.get(i).getUid() != removeUid) {
                String receiverName = receiver.get(i).getName();
                builder.append(receiverName);
                builder.append("、");
            }
        }
        // Drops the separator left after the last name; an empty builder, from an empty list, is
        // left as is.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public TipsUser getSender() {
        return sender;
    }

    /**
     * 判断自己是否为主导方
     *
     * @param myUid 自己的Uid
     */
    public boolean isSelfSender(long myUid) {
        return sender == null ? false : myUid == sender.getUid();
    }

    /**
     * 判断是否包含接受者uid
     *
     * @param uid
     * @return
     */
    public boolean receiverHasSelf(long uid) {
        if (receiver == null) {
            return false;
        }
        // Relies on TipsUser.equals comparing uid only, so a probe with an empty name matches any
        // receiver with that uid.
        return receiver.contains(new TipsUser("", uid));
    }

    public void setAt(ArrayList<TipsUser> at) {
        this.at = at;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setReceiver(ArrayList<TipsUser> receiver) {
        this.receiver = receiver;
    }

    public void setSender(TipsUser sender) {
        this.sender = sender;
    }

    public KKTipsContent() {

    }

    /**
     * Users are written as objects with "n" and "uid", the shape paserTipsUser reads. Null or
     * empty receiver and at lists are left out, and at is written as a top-level array next to
     * notify.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("event", event);
        obj.put("notify", notify);
        obj.put("conferenceType", conferenceType);
        JSONObject senderObj = new JSONObject();
        senderObj.put("n", sender.getName());
        senderObj.put("uid", sender.getUid());
        obj.put("sender", senderObj);
        if (receiver != null && receiver.size() > 0) {
            JSONArray receiverArr = new JSONArray();
            for (TipsUser receiverObj : receiver) {
                JSONObject receiverElementObj = new JSONObject();
                receiverElementObj.put("n", receiverObj.getName());
                receiverElementObj.put("uid", receiverObj.getUid());
                receiverArr.put(receiverElementObj);
            }
            obj.put("receiver", receiverArr);
        }
        if (at != null && at.size() > 0) {
            JSONArray atArr = new JSONArray();
            for (TipsUser receiverObj : at) {
                JSONObject atObj = new JSONObject();
                atObj.put("n", receiverObj.getName());
                atObj.put("uid", receiverObj.getUid());
                atArr.put(atObj);
            }
            obj.put("at", atArr);
        }

        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match KKTipsContent(Parcel): event, notify, sender, receiver, at,
        // conferenceType.
        dest.writeString(event);
        dest.writeString(notify);
        dest.writeParcelable(sender, flags);
        dest.writeList(receiver);
        dest.writeList(at);
        dest.writeInt(conferenceType);
    }

    public KKTipsContent(Parcel in) {
        event = in.readString();
        notify = in.readString();
        sender = in.readParcelable(TipsUser.class.getClassLoader());
        // A fresh list is created before reading, so after unparcelling receiver is never null,
        // even when none was written.
        receiver = new ArrayList<>();
        in.readList(receiver, TipsUser.class.getClassLoader());
        in.readList(at, TipsUser.class.getClassLoader());
        conferenceType = in.readInt();
    }

}
