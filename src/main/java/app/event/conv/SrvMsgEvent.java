/*
 * Conversation event whose extra fields, srvMsgId and remark, sit in a nested "datas" object next
 * to the base fields. parseJson and toJson each run the base version first.
 */
package app.event.conv;

import org.json.JSONException;
import org.json.JSONObject;

public class SrvMsgEvent extends ConvEvent {
    public long srvMsgId;
    public String remark;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        JSONObject datas = json.getJSONObject("datas");
        srvMsgId = Long.parseLong(datas.getString("srvMsgId"));
        // optString gives an empty string when remark is absent. toJson with a null remark omits
        // the key, because org.json's put removes a null value, so it parses back as empty.
        remark = datas.optString("remark");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject data = super.toJson();
        // 添加特殊属性json处理
        JSONObject datas = new JSONObject();
        datas.put("srvMsgId", "" + srvMsgId);
        datas.put("remark", remark);

        data.put("datas", datas);
        return data;
    }



    public String getRemark() {
        return remark;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }



    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
    }
}
