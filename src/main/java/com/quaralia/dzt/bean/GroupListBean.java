/*
 * Holds two independent lists, one of group entries and one of user entries, each null until set.
 * Group entries carry an identifier, name, parent identifier, order number and an int address
 * count. User entries carry about a dozen identity, organisation and display strings. Nothing here
 * links the lists or resolves parent identifiers into a tree. Any join through the shared
 * groupguid fields is left to callers. All setters store values unchanged.
 */
package com.quaralia.dzt.bean;

import java.util.List;

/**
 * 分组人员集合
 * */

public class GroupListBean {

    /**
     * Both lists may be null independently. Setting one does not initialise the other.
     */
    public List<GrouplistBean> grouplist;

    public List<UserlistBean> userlist;

    public List<GrouplistBean> getGrouplist() {
        return grouplist;
    }

    public List<UserlistBean> getUserlist() {
        return userlist;
    }

    public void setGrouplist(List<GrouplistBean> grouplist) {
        this.grouplist = grouplist;
    }

    public void setUserlist(List<UserlistBean> userlist) {
        this.userlist = userlist;
    }

    /**
     * Because this class is static and nested, its type is distinct from
     * ContactBusGroupBean.GrouplistBean even though the simple names match.
     */
    public static class GrouplistBean {
        public String groupguid;
        public String groupname;
        /**
         * Stored as given. This class does not check that the parent exists in grouplist or that
         * the parent chain ends.
         */
        public String parentgroupguid;
        public String ordernumber;
        /**
         * Unlike the string counts elsewhere, this is a primitive int, so a missing value reads as
         * 0, not null.
         */
        public int addresscount;

        public int getAddresscount() {
            return addresscount;
        }

        public String getGroupguid() {
            return groupguid;
        }

        public String getGroupname() {
            return groupname;
        }

        /**
         * The order number is a string. If it is compared as text, "10" sorts before "9".
         */
        public String getOrdernumber() {
            return ordernumber;
        }

        public String getParentgroupguid() {
            return parentgroupguid;
        }

        public void setAddresscount(int addresscount) {
            this.addresscount = addresscount;
        }

        public void setGroupguid(String groupguid) {
            this.groupguid = groupguid;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public void setParentgroupguid(String parentgroupguid) {
            this.parentgroupguid = parentgroupguid;
        }
    }

    /**
     * This has the same field set as MemberListBean.UserlistBean but is a separate type. Instances
     * of one cannot be assigned to the other without copying each field.
     */
    public static class UserlistBean {
        public String baseouname;
        public String sequenceid;
        public String loginid;
        public String objectguid;
        /**
         * Holds a group identifier as text. Whether it matches a GrouplistBean entry is never
         * checked.
         */
        public String groupguid;
        public String objectname;
        public String photourl;
        /**
         * Kept as a string, so the text-versus-number ordering caution for the group order number
         * applies here too.
         */
        public String ordernumber;
        public String ouname;
        public String ccworksequenceid;
        public String ouguid;
        /**
         * Stored as free text. No set of allowed values is enforced.
         */
        public String sex;
        public String title;

        public String getBaseouname() {
            return baseouname;
        }

        public String getCcworksequenceid() {
            return ccworksequenceid;
        }

        public String getGroupguid() {
            return groupguid;
        }

        public String getLoginid() {
            return loginid;
        }

        public String getObjectguid() {
            return objectguid;
        }

        public String getObjectname() {
            return objectname;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getOuguid() {
            return ouguid;
        }

        public String getOuname() {
            return ouname;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getSequenceid() {
            return sequenceid;
        }

        public String getSex() {
            return sex;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Each setter below assigns the argument directly, keeping null and empty strings as they
         * arrive.
         */
        public void setBaseouname(String baseouname) {
            this.baseouname = baseouname;
        }

        public void setCcworksequenceid(String ccworksequenceid) {
            this.ccworksequenceid = ccworksequenceid;
        }

        public void setGroupguid(String groupguid) {
            this.groupguid = groupguid;
        }

        public void setLoginid(String loginid) {
            this.loginid = loginid;
        }

        public void setObjectguid(String objectguid) {
            this.objectguid = objectguid;
        }

        public void setObjectname(String objectname) {
            this.objectname = objectname;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public void setSequenceid(String sequenceid) {
            this.sequenceid = sequenceid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
