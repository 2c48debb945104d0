/*
 * Carries a list of group entries across an Android Parcel. Each entry has four string fields and
 * is itself Parcelable. The outer object writes its list with writeList and rebuilds it with
 * readArrayList, using the entry class loader to find each entry's CREATOR. Each entry writes and
 * reads its four strings in one fixed order, so the write and read sequences must stay in step.
 */
package com.quaralia.dzt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Add contactbus group bean
 * 添加群聊实体
 * */

public class ContactBusGroupBean implements Parcelable {

    /**
     * The list is null until set or read. When a null list is written with writeList,
     * readArrayList gives back null.
     */
    public List<GrouplistBean> grouplist;

    /**
     * This is the only constructor, so Java generates no no-arg constructor, and building an
     * instance outside a Parcel requires one. The class loader lets readArrayList locate
     * GrouplistBean's CREATOR for each element.
     */
    public ContactBusGroupBean(Parcel in) {
        grouplist = in.readArrayList(GrouplistBean.class.getClassLoader());
    }


    public List<GrouplistBean> getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(List<GrouplistBean> grouplist) {
        this.grouplist = grouplist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element via writeValue. For a Parcelable element, that records the
        // element's class, which the constructor's class loader resolves on read.
        dest.writeList(grouplist);
    }

    @Override
    public int describeContents() {
        // A return of 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ContactBusGroupBean> CREATOR = new Creator<ContactBusGroupBean>() {
        @Override
        public ContactBusGroupBean createFromParcel(Parcel in) {
            return new ContactBusGroupBean(in);
        }

        @Override
        public ContactBusGroupBean[] newArray(int size) {
            return new ContactBusGroupBean[size];
        }
    };

    public static class GrouplistBean implements Parcelable {
        /**
         * Reads four strings in exactly the order writeToParcel writes them. Reordering either
         * side would shift values into the wrong fields, for example placing usercount into
         * categoryguid.
         */
        public GrouplistBean(Parcel in) {
            categoryguid = in.readString();
            usercount = in.readString();
            ordernumber = in.readString();
            categoryname = in.readString();
        }

        /**
         * Used by readArrayList in the outer constructor to recreate each list element.
         */
        public static final Creator<GrouplistBean> CREATOR = new Creator<GrouplistBean>() {
            @Override
            public GrouplistBean createFromParcel(Parcel in) {
                return new GrouplistBean(in);
            }

            @Override
            public GrouplistBean[] newArray(int size) {
                return new GrouplistBean[size];
            }
        };

        /**
         * Counts and order numbers are kept as strings, so no numeric parsing happens when the
         * entry is parcelled.
         */
        public String categoryguid;
        public String usercount;
        public String ordernumber;
        public String categoryname;

        public String getCategoryguid() {
            return categoryguid;
        }

        public void setCategoryguid(String categoryguid) {
            this.categoryguid = categoryguid;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the constructor above.
            dest.writeString(categoryguid);
            dest.writeString(usercount);
            dest.writeString(ordernumber);
            dest.writeString(categoryname);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
