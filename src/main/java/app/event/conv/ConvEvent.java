/*
 * Holds one conversation event read from JSON and writes it back in the same shape. parse stores
 * the viewing user's id and then calls parseJson, which subclasses extend. toJson writes every
 * field as a string, and parseJson's getInt calls also accept strings. getTargetUid reads the
 * stored user id, so parse or setCurrentUid must run before it.
 */
package app.event.conv;

import com.zallavo.sdk.api.EConvType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话事件类
 *
 */
public class ConvEvent {
    public int eventType;
    public long editUid;
    public long convId;
    public EConvType convType;

    public long currentUid;


    /**
     * Only a JSONException gives false. Fields read before the failure keep their new values, and
     * a NumberFormatException from Long.parseLong propagates to the caller.
     */
    public boolean parse(String json, long currentUid) {
        try {
            setCurrentUid(currentUid);
            parseJson(new JSONObject(json));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    public EConvType getConvType() {
        return convType;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * For a single conversation: with currentUid 100, convId 100 and editUid 200 the result is
     * 200; with convId 300 it is 300. Other conversation types give convId.
     */
    public long getTargetUid() {
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            return convId == currentUid ? editUid : convId;
        } else {
            return convId;
        }
    }

    public void parseJson(JSONObject json) throws JSONException {
        eventType = json.getInt("event");
        editUid = Long.parseLong(json.getString("edit_uid"));
        convId = Long.parseLong(json.getString("conv_id"));
        EConvType[] convTypes = EConvType.values();
        int convTypeIndex = json.getInt("conv_type");
        // conv_type is an EConvType ordinal, matching toJson. A value outside the enum's range
        // becomes a JSONException, so parse returns false.
        if (convTypeIndex < 0 || convTypeIndex >= convTypes.length) {
            throw new JSONException("conv_type out of range: " + convTypeIndex);
        }
        convType = convTypes[convTypeIndex];
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public void setConvType(EConvType convType) {
        this.convType = convType;
    }

    public void setEditUid(long editUid) {
        this.editUid = editUid;
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }


    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event", "" + eventType);
        json.put("edit_uid", "" + editUid);
        json.put("conv_id", "" + convId);
        json.put("conv_type", "" + convType.ordinal());

        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
