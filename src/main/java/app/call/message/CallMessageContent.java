/*
 * Holds one call message read from JSON text. parseJson, inherited from JsonModel, wraps the text
 * in a JSONObject and calls readJson. readJson fills the sender, text, conversation and timing
 * fields from the nested datas object and collects receiver ids from the top-level uids array.
 * totalCount and enabled are never read from JSON and change only through their setters.
 */
package app.call.message;

import com.zallavo.sdk.api.EConvType;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallMessageContent extends JsonModel {

    public String callId;
    public long sendUid;
    public String sendName;
    public String sendIcon;
    public String text;
    public EConvType convType;
    public long targetId;
    public long timestamp;
    public long delayTime;
    public int totalCount;
    public long refSrvMsgId;

    /**
     * Receiver uids from the JSON; as a set, a uid listed twice is kept once. readJson adds to it
     * without clearing, so parsing a second message into the same object keeps the first one's
     * receivers.
     */
    public Set<Long> receivers = new HashSet<>();

    public boolean enabled;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public long getRefSrvMsgId() {
        return refSrvMsgId;
    }

    public String getSendIcon() {
        return sendIcon;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public long getSendUid() {
        return sendUid;
    }

    public void setSendUid(long sendUid) {
        this.sendUid = sendUid;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public EConvType getConvType() {
        return convType;
    }

    public void setConvType(EConvType convType) {
        this.convType = convType;
    }

    /**
     * Matches by Long equality, so a boxed 42L finds a uid parsed from the string "42".
     */
    public boolean containsReceiver(Long receiver) {
        return receivers.contains(receiver);
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        // getJSONObject throws JSONException when datas is missing, so parseJson returns false
        // before any field or receiver is set; uids, by contrast, is optional.
        JSONObject data = json.getJSONObject("datas");

        JSONArray uArray = json.optJSONArray("uids");
        if (uArray != null) {
            for (int i = 0; i < uArray.length(); i++) {
                // Each uid is parsed from a string; a non-numeric one throws
                // NumberFormatException, which is not a JSONException and so is not caught by
                // parseJson.
                receivers.add(Long.parseLong(uArray.getString(i)));
            }
        }

        callId = data.getString("call_id");
        sendUid = Long.parseLong(data.getString("uid"));
        sendName = data.getString("name");
        sendIcon = data.getString("avatar");
        text = data.getString("content");


        JSONObject conv = data.getJSONObject("conversation");
        // The type number indexes the enum's declaration order: 0 gives the first constant, and a
        // number outside the range throws ArrayIndexOutOfBoundsException.
        convType = EConvType.values()[conv.getInt("type")];
        targetId = Long.parseLong(conv.getString("targeted"));
        timestamp = Long.parseLong(data.getString("created_at"));
        // Unlike the other numeric fields, delay_time is read directly as a number rather than
        // parsed from a string.
        delayTime = data.getLong("delay_time");
        refSrvMsgId = Long.parseLong(data.getString("srv_msg_id"));
    }

    @Override
    public String toString() {
        return "CallMsgContent{" +
                "callId='" + callId + '\'' +
                ", sendUid=" + sendUid +
                ", sendName='" + sendName + '\'' +
                ", sendIcon='" + sendIcon + '\'' +
                ", text='" + text + '\'' +
                ", type=" + convType +
                ", targetId=" + targetId +
                ", timestamp=" + timestamp +
                ", delayTime=" + delayTime +
                ", totalCount=" + totalCount +
                ", refSrvMsgId=" + refSrvMsgId +
                ", receivers=" + receivers +
                '}';
    }
}
