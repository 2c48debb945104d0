/*
 * Opens the contact chooser for a rule request, taking the user limit, limit tips and a multiple
 * flag from the JSON body. It answers through the ComplexPickerCommand flow shared with
 * ComplexPicker. Exceptions while parsing or starting the chooser are reported to the page as code
 * 1 with the exception message.
 */
package com.zallavo.im.jsapi.biz.contact;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.ui.choose.ChooseActivity;

import app.choose.list.ContactSections;
import app.choose2.ChooseOptions;

import java.util.List;

public class SetRule extends ComplexPicker {


    public SetRule(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        if (!checkData()) {
            return;
        }
        try {
            SetRuleData ruleData = jsBridgeWrapper.parseJsonString(data, SetRuleData.class);
            ChooseOptions.Builder builder = new ChooseOptions.Builder();
            // maxUsers and limitTips set the count limit and title. A missing maxUsers stays 0
            // because the field is an int.
            builder.setMaxCountAndTitle(ruleData.maxUsers, ruleData.limitTips);
            builder.setAllowCall(ruleData.multiple);
            // Search is always allowed for rule picking.
            builder.setAllowSearch(true);
            ChooseOptions options = builder.build();
            ChooseActivity.startChoose(jsBridgeWrapper.getActivity().getContext(), new SetRuleCommand(), options);
        } catch (Exception ex) {
            ex.printStackTrace();
            doCallBackFailed(cb, 1, ex.getMessage());
        }
    }

    public class SetRuleCommand extends ComplexPickerCommand {

        public SetRuleCommand() {
            super(SetRule.this);
            // Lists the root section with the corporate tree only.
            addDataSource(ContactSections.SectionType.BOOT,
                    ContactSections.FLAG_CORP_TREE);
        }

        @Override
        public void onUserAndDeptResult(List<ChooseUser> userList, List<ChooseDept> deptList) {

        }
    }


    /**
     * Request shape mapped by the SerializedName keys. handler reads only maxUsers, limitTips and
     * multiple.
     */
    public class SetRuleData {
        //应用id
        @SerializedName("appId")
        public String  appId;
        @SerializedName("permissionType")
        public String  permissionType;
        @SerializedName("agentId")
        public int     agentId;
        @SerializedName("corpId")
        public String  corpId;
        @SerializedName("ruleId")
        public int     ruleId;
        @SerializedName("ruleName")
        public String  ruleName;
        @SerializedName("selectRuledUsers")
        public Boolean selectRuledUsers;
        @SerializedName("multiple")
        public Boolean multiple;
        @SerializedName("title")
        public String  title;
        @SerializedName("limitTips")
        public String  limitTips;
        @SerializedName("maxUsers")
        public int     maxUsers;
    }

}
