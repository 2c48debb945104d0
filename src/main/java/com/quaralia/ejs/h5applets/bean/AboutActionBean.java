package com.quaralia.ejs.h5applets.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IdRes;

import java.io.Serializable;

/**
 * 关于页面显示的功能
 */
public class AboutActionBean implements Serializable, Parcelable {
    public static final int SETTING_ACTION = 1;
    public static final int USER_ACTION = 0;
    /**
     * Parcel and Serializable forms both exist. writeToParcel and the Parcel constructor must keep
     * the same field order.
     */
    public static final Creator<AboutActionBean> CREATOR = new Creator<AboutActionBean>() {
        @Override
        public AboutActionBean createFromParcel(Parcel in) {
            return new AboutActionBean(in);
        }

        @Override
        public AboutActionBean[] newArray(int size) {
            return new AboutActionBean[size];
        }
    };
    public int id = 0;
    public String iconUri = "";
    /**
     * -1 means no drawable resource. getShowIconResid treats -1 in selectedIconResid as "not set".
     */
    public int iconResid = -1;
    public String title = "";
    public String selectedIconUri = "";
    public int selectedIconResid = -1;
    public String selectedTitle = "";
    public boolean isSelected = false;
    public int type = USER_ACTION;

    public AboutActionBean(int id) {
        this.id = id;
    }

    public AboutActionBean(int id, String iconUri, String title) {
        this.id = id;
        this.iconUri = iconUri;
        this.title = title;
    }

    public AboutActionBean(Parcel in) {
        // The read order mirrors writeToParcel exactly. isSelected and type are not in the parcel,
        // so an unparcelled copy is unselected and USER_ACTION.
        id = in.readInt();
        iconUri = in.readString();
        iconResid = in.readInt();
        title = in.readString();
        selectedIconUri = in.readString();
        selectedIconResid = in.readInt();
        selectedTitle = in.readString();
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getId() {
        return id;
    }

    public int getSelectedIconResid() {
        return selectedIconResid;
    }

    public void setSelectedIconResid(int selectedIconResid) {
        this.selectedIconResid = selectedIconResid;
    }

    public String getSelectedIconUri() {
        return selectedIconUri;
    }

    public void setSelectedIconUri(String selectedIconUri) {
        this.selectedIconUri = selectedIconUri;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    @IdRes
    public int getShowIconResid() {
        // The selected variants win only while selected and set. A selected bean with
        // selectedTitle "" still shows title.
        return isSelected && -1 != selectedIconResid ? selectedIconResid : iconResid;
    }

    public String getShowIconUri() {
        return isSelected && !TextUtils.isEmpty(selectedIconUri) ? selectedIconUri : iconUri;
    }

    public String getShowTitle() {
        return isSelected && !TextUtils.isEmpty(selectedTitle) ? selectedTitle : title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(iconUri);
        dest.writeInt(iconResid);
        dest.writeString(title);
        dest.writeString(selectedIconUri);
        dest.writeInt(selectedIconResid);
        dest.writeString(selectedTitle);
    }
}
