/*
 * Carries one function message: a protocol number with its content, the sender and receiver ids, a
 * transaction id, an error code and an online flag. It moves between processes as a Parcelable.
 * The JSON form covers only protocol and content, so fromJson and toJson round-trip those two
 * fields and nothing else. The transId ties a sent message to its reply, and errCode marks whether
 * that reply succeeded.
 */
package com.zallavo.sdk.wrapper.function.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能类 protocol 对应传送协议
 *
 */
public class FunctionInfo implements Parcelable {


    /**
     * Starts at 1 for every constructor except the Parcel one, which overwrites it.
     */
    public long appId = 1;//聊天业务对应的appid
    public long fromUid;//发送者uid
    public int protocol;//协议
    public String content;//协议内容

    public long transId;

    /**
     * 0=成功，非0位错误码
     */
    public int errCode;
    public boolean bOnLine;//是否穿透
    public ArrayList<Long> receiver=new ArrayList<>();//透传接受者,

    public FunctionInfo(int protocol, String content, boolean bOnLine) {
        this.protocol = protocol;
        this.content = content;
        this.bOnLine = bOnLine;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    /**
     * Leaves bOnLine false, transId 0 and receiver empty.
     */
    public FunctionInfo(int protocol, String content) {
        this.protocol = protocol;
        this.content = content;
    }



    public void addReceiver(long uid) {
        receiver.add(uid);
    }


    public void addReceivers(List<Long> uids) {
        // uids must not be null, since ArrayList.addAll rejects a null collection.
        receiver.addAll(uids);
    }


    public boolean fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only protocol and content are read, and the other fields keep their values. If
            // "content" is missing, protocol has already been overwritten when false is returned.
            protocol = jsonObject.getInt("protocol");
            content = jsonObject.getString("content");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    public String getContent() {
        return content;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getProtocolJson() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string instead of throwing when the JSON cannot be built.
        return "";
    }

    public ArrayList<Long> getReceiver() {
        return receiver;
    }

    public long getTransId() {
        return transId;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public boolean isbOnLine() {
        return bOnLine;
    }


    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // For example, protocol 5 with content "x" gives {"protocol":5,"content":"x"}. A null
        // content leaves the key out, because JSONObject.put removes a name given null.
        jsonObject.put("protocol", protocol).put("content", content);
        return jsonObject;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setOnLine(boolean bOnLine) {
        this.bOnLine = bOnLine;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, with receiver last as a
        // generic list of Long.
        dest.writeLong(this.appId);
        dest.writeLong(this.fromUid);
        dest.writeInt(this.protocol);
        dest.writeString(this.content);
        dest.writeLong(this.transId);
        dest.writeInt(this.errCode);
        dest.writeByte(this.bOnLine ? (byte) 1 : (byte) 0);
        dest.writeList(this.receiver);
    }

    public FunctionInfo(Parcel in) {
        this.appId = in.readLong();
        this.fromUid = in.readLong();
        this.protocol = in.readInt();
        this.content = in.readString();
        this.transId = in.readLong();
        this.errCode = in.readInt();
        this.bOnLine = in.readByte() != 0;
        this.receiver = new ArrayList<Long>();
        // readList appends into the given list and uses Long's class loader to rebuild each boxed
        // value.
        in.readList(this.receiver, Long.class.getClassLoader());
    }

    public FunctionInfo() {
    }

    public static final Creator<FunctionInfo> CREATOR = new Creator<FunctionInfo>() {
        @Override
        public FunctionInfo createFromParcel(Parcel source) {
            return new FunctionInfo(source);
        }

        @Override
        public FunctionInfo[] newArray(int size) {
            return new FunctionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "FunctionInfo{" +
                "appId=" + appId +
                ", fromUid=" + fromUid +
                ", protocol=" + protocol +
                ", content='" + content + '\'' +
                ", transId=" + transId +
                ", errCode=" + errCode +
                ", bOnLine=" + bOnLine +
                ", receiver=" + receiver +
                '}';
    }
}
