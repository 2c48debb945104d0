/*
 * Data holder for the business identifiers: a key, a user name and a number, each a public string
 * with a matching getter and setter. The Keep annotation holds the names through code shrinking.
 */
package com.quaralia.mykey.bean;

import androidx.annotation.Keep;

@Keep
public class InitBean {

    /**
     * businesskey : 业务唯一标识
     * businessusername : 业务用户名称
     * businessno : 业务唯一编号
     */

    public String businesskey;
    /**
     * None of these fields is checked or defaulted, so an unset value reads as null.
     */
    public String businessusername;
    public String businessno;

    public String getBusinesskey() {
        return businesskey;
    }

    public String getBusinessusername() {
        return businessusername;
    }

    public String getBusinessno() {
        return businessno;
    }

    public void setBusinesskey(String businesskey) {
        this.businesskey = businesskey;
    }

    public void setBusinessusername(String businessusername) {
        this.businessusername = businessusername;
    }

    public void setBusinessno(String businessno) {
        this.businessno = businessno;
    }
}
