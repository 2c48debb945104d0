/*
 * Holds picker-related constants: an enum of picker choice modes, and a Gson-mapped holder for
 * selected user ids, department ids and account strings, each tied to its JSON key by
 * SerializedName.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionConst {
    public static enum ComplexPickerChildType{ /**只允许选人*/
        CHOOSE_USER,
        /**允许选人 部门*/
        CHOOSE_USER_DEPT,
        CHOOSE_GROUP,
        /**允许选择 人 部门 群组*/
        CHOOSE_USER_DEPT_GROUP,
        CHOOSE_CUSTOM;
    }


    /**
     * This inner class is not static, so each instance belongs to an enclosing ActionConst
     * instance.
     */
    public class ComplexPickerData4{
        /**已选用户id*/
        @SerializedName("user")
        public List<Long> user;
        /**已选部门id*/
        @SerializedName("dept")
        public List<Long> dept;
        /**已选用户账号*/
        @SerializedName("account")
        public List<String> account;
    }
}
