/*
 * Keeps any number of string pairs in a HashMap and reports all of them as extension key/values,
 * instead of the single pair the base class gives. It does not override paserJson or update, so
 * fromJson and update leave the map untouched.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKMapMsgExtData extends KKMsgExtData implements Parcelable, Serializable {
    public HashMap<String, String> keyValueMap = new HashMap<>();
    public static final String SENSITIVE = "sensitive";

    public KKMapMsgExtData() {
    }


    @Override
    public List<ExtKeyValue> getKayValues() {
        List<ExtKeyValue> KKMsgExtKeyValues = new ArrayList<>();
        for (String key : keyValueMap.keySet()) {
            ExtKeyValue KKMsgExtKeyValue = new ExtKeyValue(key, keyValueMap.get(key));
            KKMsgExtKeyValues.add(KKMsgExtKeyValue);
        }
        return KKMsgExtKeyValues;
    }

    public String getValueByKey(String key) {
        return keyValueMap.get(key);
    }

    public void put(String key, String value) {
        keyValueMap.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The map goes through Java serialization after the base mask. The Parcel constructor
        // reads it back in the same order with an unchecked cast.
        dest.writeSerializable(keyValueMap);
    }

    public KKMapMsgExtData(Parcel in) {
        super(in);
        keyValueMap = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<KKMapMsgExtData> CREATOR = new Creator<KKMapMsgExtData>() {
        @Override
        public KKMapMsgExtData createFromParcel(Parcel source) {
            return new KKMapMsgExtData(source);
        }

        @Override
        public KKMapMsgExtData[] newArray(int size) {
            return new KKMapMsgExtData[size];
        }
    };
}
