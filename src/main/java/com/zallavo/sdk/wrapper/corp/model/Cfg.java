/*
 * Cfg holds one configuration record as public fields with matching getters and setters, and
 * KKCorpConfig fills it from a JSON string through Gson. It can be sent through an Android Parcel.
 * writeToParcel and the Cfg(Parcel) constructor must handle the fields in the same order, and
 * CREATOR uses that constructor. toString prints every field, so a whole record can be logged in
 * one call.
 */
package com.zallavo.sdk.wrapper.corp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Cfg implements Parcelable {

    public String trans_id;
    public String err_code;
    public String err_msg;
    /**
     * Stored as an int, so it is parceled with writeInt rather than writeString, and it defaults
     * to 0 when the JSON has no value for it.
     */
    public int    timestamp;
    public String time_cost;
    public String cid;
    public String cloud_msg;
    public String p2p_send_file;
    /**
     * Also an int, so it defaults to 0 and travels in the parcel as a plain int between
     * p2p_send_file and backup_data.
     */
    public int    water_mark;
    public String backup_data;
    public String vi_fid;
    public String vi_name;
    public String create_time;
    public String update_time;
    public String vi_img_url;
    /**
     * May be null. Parcel writes a null list as a length of -1, and createStringArrayList turns
     * that back into null, so null survives a round trip.
     */
    public List<String> cloud_msg_array;

    /**
     * An explicit no-argument constructor, so Gson in KKCorpConfig.setJsonCfg can build an
     * instance before it sets the fields.
     */
    public Cfg(){}

    public String getBackup_data() {
        return backup_data;
    }

    public String getCid() {
        return cid;
    }

    public String getCloud_msg() {
        return cloud_msg;
    }

    public List<String> getCloud_msg_array() {
        return cloud_msg_array;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getP2p_send_file() {
        return p2p_send_file;
    }

    public String getTime_cost() {
        return time_cost;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVi_fid() {
        return vi_fid;
    }

    public String getVi_img_url() {
        return vi_img_url;
    }

    public String getVi_name() {
        return vi_name;
    }

    public int getWater_mark() {
        return water_mark;
    }

    public void setBackup_data(String backup_data) {
        this.backup_data = backup_data;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCloud_msg(String cloud_msg) {
        this.cloud_msg = cloud_msg;
    }

    public void setCloud_msg_array(List<String> cloud_msg_array) {
        this.cloud_msg_array = cloud_msg_array;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setP2p_send_file(String p2p_send_file) {
        this.p2p_send_file = p2p_send_file;
    }

    public void setTime_cost(String time_cost) {
        this.time_cost = time_cost;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVi_fid(String vi_fid) {
        this.vi_fid = vi_fid;
    }

    public void setVi_img_url(String vi_img_url) {
        this.vi_img_url = vi_img_url;
    }

    public void setVi_name(String vi_name) {
        this.vi_name = vi_name;
    }

    public void setWater_mark(int water_mark) {
        this.water_mark = water_mark;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null. For example, a null trans_id
        // prints as trans_id='null', while the two int fields and the list print without quotes.
        return "Cfg{" +
                "trans_id='" + trans_id + '\'' +
                ", err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", timestamp=" + timestamp +
                ", time_cost='" + time_cost + '\'' +
                ", cid='" + cid + '\'' +
                ", cloud_msg='" + cloud_msg + '\'' +
                ", p2p_send_file='" + p2p_send_file + '\'' +
                ", water_mark=" + water_mark +
                ", backup_data='" + backup_data + '\'' +
                ", vi_fid='" + vi_fid + '\'' +
                ", vi_name='" + vi_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", vi_img_url='" + vi_img_url + '\'' +
                ", cloud_msg_array=" + cloud_msg_array +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout. A new field must be written and read at the
        // same position here and in Cfg(Parcel), or every later value is read into the wrong
        // field.
        dest.writeString(this.trans_id);
        dest.writeString(this.err_code);
        dest.writeString(this.err_msg);
        dest.writeInt(this.timestamp);
        dest.writeString(this.time_cost);
        dest.writeString(this.cid);
        dest.writeString(this.cloud_msg);
        dest.writeString(this.p2p_send_file);
        dest.writeInt(this.water_mark);
        dest.writeString(this.backup_data);
        dest.writeString(this.vi_fid);
        dest.writeString(this.vi_name);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.vi_img_url);
        // Written last, so in Cfg(Parcel) it must also be read last, after vi_img_url.
        dest.writeStringList(this.cloud_msg_array);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them: thirteen strings and
     * two ints in the same order, then the list.
     */
    public Cfg(Parcel in) {
        this.trans_id       = in.readString();
        this.err_code       = in.readString();
        this.err_msg        = in.readString();
        this.timestamp      = in.readInt();
        this.time_cost      = in.readString();
        this.cid            = in.readString();
        this.cloud_msg      = in.readString();
        this.p2p_send_file  = in.readString();
        this.water_mark     = in.readInt();
        this.backup_data    = in.readString();
        this.vi_fid         = in.readString();
        this.vi_name        = in.readString();
        this.create_time    = in.readString();
        this.update_time    = in.readString();
        this.vi_img_url     = in.readString();
        // Returns a new ArrayList, or null when a null list was written, which matches the null
        // case in writeToParcel.
        this.cloud_msg_array = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by the name CREATOR. KKCorpConfig's readParcelable
     * depends on it to rebuild a nested Cfg.
     */
    public static final Creator<Cfg> CREATOR = new Creator<Cfg>() {
        @Override
        public Cfg createFromParcel(Parcel source) {
            return new Cfg(source);
        }

        @Override
        public Cfg[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new Cfg[size];
        }
    };
}
