/*
 * Carries one chat-info update (a KKChatInfo plus a kind code, a transaction id and an error code)
 * so that it can be recycled through the shared object pool and sent across a Parcel. obtain()
 * hands out a pooled instance, clear() resets every field when it goes back, and the Parcel
 * readers rebuild it from the stream. writeToParcel and both readers must keep the same field
 * order (type, chatInfo, sTransId, errCode), or values land in the wrong fields.
 */
package com.zallavo.sdk.wrapper.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;

import app.core2.PooledObject;

public class KKChatInfoHolder extends PooledObject implements Parcelable {
    public static final int UPDATE_CALL_BACK = 1;
    public static final int UPDATE_STATUS = 2;

    /**
     * Compared against UPDATE_CALL_BACK (1) and UPDATE_STATUS (2); clear() sets it to 0, which
     * matches neither.
     */
    public int type;
    public KKChatInfo chatInfo;
    public String sTransId;
    public int errCode;

    public KKChatInfoHolder() {
    }


    public static KKChatInfoHolder obtain(){
        return (KKChatInfoHolder) PooledObject.objectPool.obtain(KKChatInfoHolder.class);
    }

    @Override
    public void clear(){
        super.clear();
        this.type=0;
        this.chatInfo=null;
        this.sTransId=null;
        this.errCode=0;
    }



    public KKChatInfo getChatInfo() {
        return chatInfo;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getType() {
        return type;
    }

    public String getsTransId() {
        return sTransId;
    }

    @Override
    public void initFromParcel(Parcel in) {
        super.initFromParcel(in);
        type = in.readInt();
        chatInfo = in.readParcelable(KKChatInfo.class.getClassLoader());
        sTransId = in.readString();
        errCode = in.readInt();
    }

    /**
     * Zero means success, so a holder that was just cleared or never given an error code reports
     * true.
     */
    public boolean isSuccess() {
        return errCode == 0;
    }

    public void setChatInfo(KKChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setsTransId(String sTransId) {
        this.sTransId = sTransId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(chatInfo, flags);
        dest.writeString(sTransId);
        dest.writeInt(errCode);
    }

    public static final Creator<KKChatInfoHolder> CREATOR = new Creator<KKChatInfoHolder>() {
        @Override
        public KKChatInfoHolder createFromParcel(Parcel in) {
            // Unparcelling reuses a pooled instance instead of calling the Parcel constructor;
            // initFromParcel then overwrites all four fields.
            KKChatInfoHolder t = KKChatInfoHolder.obtain();
            t.initFromParcel(in);
            return t;
        }

        @Override
        public KKChatInfoHolder[] newArray(int size) {
            return new KKChatInfoHolder[size];
        }
    };

    public KKChatInfoHolder(Parcel in) {
        type = in.readInt();
        chatInfo = in.readParcelable(KKChatInfo.class.getClassLoader());
        sTransId = in.readString();
        errCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
