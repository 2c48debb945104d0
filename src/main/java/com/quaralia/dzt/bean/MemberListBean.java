/*
 * Holds a list of member entries, each made of identity, organisation, photo and ordering strings.
 * Every accessor simply reads or writes its field. No value is parsed, trimmed or checked, and the
 * list stays null until assigned.
 */
package com.quaralia.dzt.bean;

import java.util.List;

/**
 *Member list
 * 人员集合
 * */
public class MemberListBean {

    /**
     * No empty-list default exists, so callers iterating this must handle null.
     */
    public List<UserlistBean> userlist;

    public List<UserlistBean> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserlistBean> userlist) {
        this.userlist = userlist;
    }

    /**
     * This duplicates GroupListBean.UserlistBean field for field but is its own type. Adding a
     * field to one does not add it to the other.
     */
    public static class UserlistBean {
        public String baseouname;
        public String sequenceid;
        public String loginid;
        public String objectguid;
        public String groupguid;
        public String objectname;
        public String photourl;
        /**
         * The order number is a string, so numeric ordering requires parsing it first.
         */
        public String ordernumber;
        public String ouname;
        public String ccworksequenceid;
        /**
         * Stored as raw text. No lookup against ouname is made.
         */
        public String ouguid;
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
         * The setters below store their argument as given, including null.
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
