/*
 * A Parcelable value object for one entry in the action dialogs. It holds a display name, tag,
 * value, subtitle, text color, position index, order and icon resource. The list adapters read the
 * name and text color. The dialogs overwrite index with the item's list position. Parcel support
 * writes a fixed set of fields in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.qihoo.miniapp.ui.widget.aciondialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionItem implements Parcelable {
    public String name;
    public String tag;
    public String value;
    public String subTitle;
    /**
     * -1 is the "no override" value: DialogListAdapter sees it and puts back the row layout's own
     * colors instead of applying this int.
     */
    public int textColor = -1;
    /**
     * The dialogs rewrite this to the item's current position whenever the list is re-indexed or
     * an item is tapped.
     */
    public int index;
    public int order;
    public int iconResId;

    public ActionItem(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public int getIconResId() {
        return iconResId;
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

    /**
     * Does nothing here, and subclasses may override it. The bottom sheet dialog calls it with the
     * row's context and a null bundle when no ListActionListener is set.
     */
    public void onClick(Context context, Bundle bundle) {

    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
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
     * Returns this so it can be chained, e.g. new ActionItem("Share", "share").setValue("x").
     */
    public ActionItem setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in ActionItem(Parcel); swapping two
        // writes of the same type would silently swap their values.
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeString(this.value);
        dest.writeInt(this.textColor);
        dest.writeInt(this.index);
        dest.writeInt(this.order);
        dest.writeInt(this.iconResId);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
        @Override
        public ActionItem createFromParcel(Parcel source) {
            return new ActionItem(source);
        }

        @Override
        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };

    /**
     * subTitle is not in the parcel, so it comes back null after a round trip.
     */
    public ActionItem(Parcel in) {
        this.name = in.readString();
        this.tag = in.readString();
        this.value = in.readString();
        this.textColor = in.readInt();
        this.index = in.readInt();
        this.order = in.readInt();
        this.iconResId = in.readInt();
    }
}
