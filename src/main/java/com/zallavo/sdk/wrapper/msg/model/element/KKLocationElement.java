/*
 * Represents a location message body: coordinates, place and address text, plus details of an
 * attached media item (id, dimensions, md5, size and extension). fromJson fills the fields from
 * short JSON keys, and toJson writes them back under the same keys. The Parcel constructor and
 * writeToParcel carry the same ten fields in one fixed order so instances can pass between Android
 * components. The message summary is the place text.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KKLocationElement extends KKElement implements Parcelable {
    public String mediaId = "";
    public int height;
    public int width;
    public String md5 = "";
    public long size;
    public double longitude;
    public double latitude;
    public String place = "";
    public String address = "";
    /**
     * This "jpg" default lasts only until fromJson runs, because optString returns an empty string
     * for a missing "ext" key and that replaces it.
     */
    public String ext = "jpg";

    public KKLocationElement() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        mediaId = jsonObject.getString("mid");
        longitude = jsonObject.getDouble("longitude");
        latitude = jsonObject.getDouble("latitude");
        address = jsonObject.optString("address");
        place = jsonObject.optString("place");
        size = jsonObject.optInt("s");
        height = jsonObject.optInt("h");
        width = jsonObject.optInt("w");
        md5 = jsonObject.optString("md5");
        ext = jsonObject.optString("ext");
    }

    public String getAddress() {
        return address;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMd5() {
        return md5;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPlace() {
        return place;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String getSummary() {
        return place;
    }

    @Override
    public KKElemType getType() {
        return KKElemType.location;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Coordinates are written as strings, so 121.5 becomes "121.5". fromJson still reads them
        // because getDouble parses numeric strings. The "tip" entry is output only and fromJson
        // never reads it.
        return new JSONObject()
                .put("longitude", String.valueOf(longitude))
                .put("latitude", String.valueOf(latitude))
                .put("place", place)
                .put("address", address)
                .put("mid", mediaId)
                .put("s", size)
                .put("h", height)
                .put("w", width)
                .put("md5", md5)
                .put("ext", ext)
                .put("tip", "<MOB_ONLY>");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position, so this write order must match the Parcel constructor
        // exactly. Adding or moving a field on one side only would shift every later value, for
        // example reading a double where a long was written.
        dest.writeString(this.mediaId);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.md5);
        dest.writeLong(this.size);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.place);
        dest.writeString(this.address);
        dest.writeString(this.ext);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; string fields may come back
     * null even though their declared defaults are empty strings.
     */
    public KKLocationElement(Parcel in) {
        this.mediaId = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.md5 = in.readString();
        this.size = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.place = in.readString();
        this.address = in.readString();
        this.ext = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel through the Parcel
     * constructor, and to allocate typed arrays of the requested size.
     */
    public static final Creator<KKLocationElement> CREATOR = new Creator<KKLocationElement>() {
        @Override
        public KKLocationElement createFromParcel(Parcel source) {
            return new KKLocationElement(source);
        }

        @Override
        public KKLocationElement[] newArray(int size) {
            return new KKLocationElement[size];
        }
    };
}
