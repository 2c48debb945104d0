package com.zallavo.sdk.wrapper;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A KKResult whose payload is a list (datas), e.g. the groups or members of one request.
 */
public class KKListResult<T> extends KKResult<T> {

    public ArrayList<T> datas;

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
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? null : (datas instanceof ArrayList ? (ArrayList<T>) datas : new ArrayList<>(datas));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(datas);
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
