/*
 * Generic file attachment that adds two flags, "dnl" and "wm", to the shared file fields. It uses
 * the file name as its summary and appends both flags as ints after the base Parcel fields.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KKFileElement extends KKAttachment implements Parcelable {
    public boolean dataNoLanding ;
    public boolean waterMark ;

    public KKFileElement(){}

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // Only "mid" is required here; unlike the base class, a missing "md5" gives an empty
        // string, and missing flags read as false.
        mediaId = json.getString("mid");
        size = json.optInt("s");
        md5 = json.optString("md5");
        ext = json.optString("ext");
        name = json.optString("n");
        dataNoLanding = json.optBoolean("dnl");
        waterMark = json.optBoolean("wm");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("mid",mediaId)
                .put("s",size)
                .put("ext",ext)
                .put("n",name)
                .put("md5",md5)
                .put("dnl",dataNoLanding)
                .put("wm",waterMark);
        return jsonObject;
    }

    @Override
    public String getSummary() {
        // Shows the file name, which is empty if "n" was missing from the JSON.
        return getName();
    }

    @Override
    public KKElemType getType() {
        return KKElemType.file;
    }

    public boolean isDataNoLanding() {
        return dataNoLanding;
    }

    /**
     * Returns this so that setter calls can be chained.
     */
    public KKFileElement setDataNoLanding(boolean dataNoLanding) {
        this.dataNoLanding = dataNoLanding;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans travel as 1 or 0, and the Parcel constructor treats only 1 as true;
        // dataNoLanding must stay before waterMark in both places.
        dest.writeInt(this.dataNoLanding ? 1 : 0);
        dest.writeInt(this.waterMark?1:0);
    }

    public KKFileElement(Parcel in) {
        super(in);
        this.dataNoLanding = in.readInt() == 1;
        this.waterMark=in.readInt()==1;
    }

    public static final Creator<KKFileElement> CREATOR = new Creator<KKFileElement>() {
        @Override
        public KKFileElement createFromParcel(Parcel source) {
            return new KKFileElement(source);
        }

        @Override
        public KKFileElement[] newArray(int size) {
            return new KKFileElement[size];
        }
    };

    public boolean isWaterMark() {
        return waterMark;
    }

    public void setWaterMark(boolean waterMark) {
        this.waterMark = waterMark;
    }
}
