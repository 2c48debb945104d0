package com.zallavo.sdk.wrapper;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A KKResult whose payload is a list (datas), e.g. the groups or members of one request.
 */
public class KKListResult<T> extends KKResult<T> {

    public ArrayList<T> datas;
    /** Where the change came from, e.g. KKStickMsgInfo.USER_REMOVE_MSG_STICK. */
    public String from;
    /** The conversation or user the list is about. */
    public long lTargetId;

    public KKListResult() {
    }

    public KKListResult(String transId, boolean bSuccess, List<T> datas) {
        super(transId, bSuccess);
        setDatas(datas);
    }

    @SuppressWarnings("unchecked")
    protected KKListResult(Parcel in) {
        super(in);
        datas = in.readArrayList(KKListResult.class.getClassLoader());
        from = in.readString();
        lTargetId = in.readLong();
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? null : (datas instanceof ArrayList ? (ArrayList<T>) datas : new ArrayList<>(datas));
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getlTargetId() {
        return lTargetId;
    }

    public void setlTargetId(long lTargetId) {
        this.lTargetId = lTargetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(datas);
        dest.writeString(from);
        dest.writeLong(lTargetId);
    }

    public static final Creator<KKListResult> CREATOR = new Creator<KKListResult>() {
        @Override
        public KKListResult createFromParcel(Parcel in) {
            return new KKListResult(in);
        }

        @Override
        public KKListResult[] newArray(int size) {
            return new KKListResult[size];
        }
    };

    @Override
    public String toString() {
        return super.toString() + "{datas=" + datas + '}';
    }
}
