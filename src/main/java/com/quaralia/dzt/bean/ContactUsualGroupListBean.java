/*
 * Describes one common-contact group as five raw strings: a count, an identifier, a name, a
 * default marker and an order number. No field is parsed or validated.
 */
package com.quaralia.dzt.bean;

/**
 * 常用联系人分组
 * */

public class ContactUsualGroupListBean {

    /**
     * The count is held as text, so callers must parse it to get a number.
     */
    public String addresscount;
    public String groupguid;
    public String groupname;
    /**
     * The default marker is kept as a raw string. This class does not interpret its value.
     */
    public String isdefault;
    public String ordernumber;

    public String getAddresscount() {
        return addresscount;
    }

    public String getGroupguid() {
        return groupguid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setAddresscount(String addresscount) {
        this.addresscount = addresscount;
    }

    public void setGroupguid(String groupguid) {
        this.groupguid = groupguid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }
}
