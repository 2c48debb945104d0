/*
 * Runs a picker for both users and departments from the corporate tree and returns both lists to
 * the page. handler validates the count limit, builds ChooseOptions from the request and starts
 * ChooseActivity with an MComplexPickerCommand. That command, through ComplexPickerCommand, loads
 * details and hands the lists to callBackReulut, which sends them together in one
 * ComplexPickerResult.
 */
package com.zallavo.im.jsapi.biz.contact;

import android.content.Context;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.ui.choose.ChooseActivity;

import app.choose.list.ContactSections;
import app.choose2.ChooseOptions;

import java.util.List;

public class ComplexPicker extends AbsBridgeHandler {


    public ComplexPicker(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }


    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        ComplexPickerEntity cpe = jsBridgeWrapper.parseJsonString(data, ComplexPickerEntity.class);
        // An absent max (0) becomes 1000. More preselected users than max fails with code 1, e.g.
        // 3 users with max 2 gives "selectedUsers size is 3, max is 2, ...".
        if (cpe.max==0){cpe.max=1000;}
        if(cpe.selectedUsers!=null&&cpe.selectedUsers.size()>cpe.max){
            doCallBackFailed(1,
                String.format("  selectedUsers size is %d, max is %d, selectedUsers size must <=  max.",
                        cpe.selectedUsers.size(),cpe.max));
            return;
        }
        Context context = jsBridgeWrapper.getActivity().getContext();

        MComplexPickerCommand command = new MComplexPickerCommand();
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        
        // The count limit and title come from max and limitTips. External contacts and search are
        // allowed.
        builder.setMaxCountAndTitle(cpe.max, cpe.limitTips);
        builder.setAllowExternal(true);
        // Disabled users are matched by uid, and preselected users and departments are passed
        // through as given.
        builder.addUidMatcher(cpe.disabledUsers);
        builder.setPreselectedUids(cpe.selectedUsers);
        builder.setSelectedIds(cpe.selectedDepartments);
        builder.setAllowSearch(true);

        ChooseOptions options = builder.build();

        ChooseActivity.startChoose(context, command, options);
    }

    /**
     * Sends users and departments together, leaving buttonType unset.
     */
    private void callBackReulut(List<ChooseUser> uis, List<ChooseDept> dis) {
        ComplexPickerResult complexPickerResult = new ComplexPickerResult();
        complexPickerResult.departments = dis;
        complexPickerResult.users = uis;
        doCallBack(cb, complexPickerResult, 0);
    }

    public class MComplexPickerCommand extends ComplexPickerCommand {

        public MComplexPickerCommand() {
            super(ComplexPicker.this);
            // Only the corporate tree section is listed.
            addDataSource(ContactSections.SectionType.CORPTREE);
        }

        @Override
        public void onUserAndDeptResult(List<ChooseUser> userList, List<ChooseDept> deptList) {
            callBackReulut(userList, deptList);
        }
    }

    public class ComplexPickerEntity {
        public long           corpId;
        public int            max;
        //array
        public List<Long>    selectedUsers;
        //array
        public List<Integer> selectedDepartments;
        public String         limitTips;
        public List<Long>    disabledUsers;

        public String title;

        public String isNeedSearch;

        public String local;

        public String startWithDepartmentId;
    }
    public class ComplexPickerResult  {
        public List<ChooseUser> users;
        public List<ChooseDept> departments;
        public String           buttonType;
    }

}
