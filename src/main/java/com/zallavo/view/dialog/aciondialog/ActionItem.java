/*
 * A menu entry with a name and a tag plus display extras, passed between components as a
 * Parcelable, for instance in the "items" list ListDialog reads from its arguments. Only name,
 * tag, value, textColor, index and order are written to the parcel. CREATOR always rebuilds a
 * plain ActionItem, so a subclass's overrides do not survive a parcel round trip.
 */
package com.zallavo.view.dialog.aciondialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionItem implements Parcelable {
    public String name;
    public String tag;
    /**
     * Opaque white in ARGB unless it is set.
     */
    public int textColor = 0xFFFFFFFF;
    public int index;
    public String value;
    public String subTitle;
    public int order = 0;

    public ActionItem(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    /**
     * Empty here; a subclass can override it to act when the item is chosen.
     */
    public void onClick(Context context, Bundle bundle) {
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTag() {
        return tag;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ActionItem setValue(String value) {
        this.value = value;
        return this;
    }

    public static final Parcelable.Creator<ActionItem> CREATOR = new Parcelable.Creator<ActionItem>() {
        @Override
        public ActionItem createFromParcel(Parcel source) {
            ActionItem obj = new ActionItem(source);
            return obj;
        }

        @Override
        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly, since values are read
        // back by position.
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(value);
        dest.writeInt(textColor);
        dest.writeInt(index);
        dest.writeInt(order);
    }

    public ActionItem(Parcel source) {
        name = source.readString();
        tag = source.readString();
        value = source.readString();
        textColor = source.readInt();
        index = source.readInt();
        order = source.readInt();
    }
}
