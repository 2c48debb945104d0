/*
 * Wraps a list of FunctionInfo entries with a type code and an online flag so they can cross
 * process boundaries as one Parcelable. The type separates a new function message from a callback
 * reply. Callers that want a single entry read the first element of the list. Both setters append
 * rather than replace, and the Parcel constructor rebuilds the list from the stream.
 */
package com.zallavo.sdk.wrapper.function;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionInfoHolder  implements Parcelable {



    /**
     * The default int value is 0, which equals this constant, so a holder from the no-argument
     * constructor reports isNewFuntion() as true until setCallBack() or setType() changes it.
     */
    public static final int NEW_FUNTION=0;
    public static final int SEND_FUNTIONS_CALL_BACK=1;
    public int type;
    public List<FunctionInfo> functionInfos = new ArrayList<>();
    public boolean bOnline;

    public FunctionInfoHolder() {
    }

    public FunctionInfo getFunctionInfo() {
        // Returns the first entry, or null when nothing has been added.
        return functionInfos.isEmpty()?null:functionInfos.get(0);
    }

    public List<FunctionInfo> getFunctionInfos() {
        return functionInfos;
    }

    public boolean isNewFuntion() {
        return type==NEW_FUNTION;
    }

    public void setCallBack() {
        type=SEND_FUNTIONS_CALL_BACK;
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfos.add(functionInfo);
    }



    public void setFunctionInfos(List<FunctionInfo> functionInfos) {
        if(null!=functionInfos){
            this.functionInfos.addAll(functionInfos);
        }
    }



    public void setNewFuntion() {
        type=NEW_FUNTION;
    }

    public void setOnline(boolean bOnline) {
        this.bOnline = bOnline;
    }

    public void setType(int type) {
        this.type = type;
    }






    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write order must match the Parcel constructor: type, then the list, then the flag as one
        // byte.
        dest.writeInt(this.type);
        dest.writeTypedList(this.functionInfos);
        dest.writeByte(this.bOnline ? (byte) 1 : (byte) 0);

    }

    public FunctionInfoHolder(Parcel in) {

        this.type = in.readInt();
        this.functionInfos = in.createTypedArrayList(FunctionInfo.CREATOR);
        this.bOnline = in.readByte() != 0;

    }

    public static final Parcelable.Creator<FunctionInfoHolder> CREATOR = new Parcelable.Creator<FunctionInfoHolder>() {
        @Override
        public FunctionInfoHolder createFromParcel(Parcel source) {
            return new FunctionInfoHolder(source);
        }

        @Override
        public FunctionInfoHolder[] newArray(int size) {
            return new FunctionInfoHolder[size];
        }
    };
}
