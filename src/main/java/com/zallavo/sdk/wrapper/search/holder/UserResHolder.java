/*
 * Carries one member search result through a Parcel: the transaction id of the search and the uids
 * found. Both member searches filter on the id and emit the list. The Parcel layout is the id
 * string followed by an untyped list, read back in the same order. Setters return this so that
 * calls can be chained.
 */
package com.zallavo.sdk.wrapper.search.holder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserResHolder implements Parcelable {

    public String transID;
    public List<Long> users;

    public String getTransID() {
        return transID;
    }

    public List<Long> getUsers() {
        return users;
    }

    public UserResHolder setTransID(String transID) {
        this.transID = transID;
        return this;
    }

    public UserResHolder setUsers(List<Long> users) {
        this.users = users;
        return this;
    }

    public UserResHolder(String transID, List<Long> users) {
        this.transID = transID;
        this.users = users;
    }

    public UserResHolder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transID);
        // writeList tags every element with its type, so each Long is read back as a Long. A null
        // list is written as a negative length.
        dest.writeList(this.users);
    }

    public UserResHolder(Parcel in) {
        this.transID = in.readString();
        // The list is created before reading, so a null list on the sending side arrives as an
        // empty list and never as null.
        this.users = new ArrayList<Long>();
        in.readList(this.users, Long.class.getClassLoader());
    }

    public static final Creator<UserResHolder> CREATOR = new Creator<UserResHolder>() {
        @Override
        public UserResHolder createFromParcel(Parcel source) {
            return new UserResHolder(source);
        }

        @Override
        public UserResHolder[] newArray(int size) {
            return new UserResHolder[size];
        }
    };
}
