/*
 * Lets a mini app page pick users and departments together and returns both lists. handler
 * validates the request and builds chooser options with external contacts, search, and preselected
 * users and departments. It then launches the chooser with an MComplexPickerCommand. When
 * ComplexPickerCommand delivers the chosen users and departments, callBackReulut wraps them in a
 * ComplexPickerResult and replies with code 0.
 */
package com.zallavo.im.miniapp.biz.contact;

import android.content.Context;
import android.text.TextUtils;

import com.zallavo.im.ui.choose.ChooseActivity;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.choose.list.ContactSections;
import app.choose2.ChooseOptions;

import java.util.List;

/**
 * 选人、选部门
 */
public class ComplexPicker extends MiniAppAbsBridgeHandler {

    public ComplexPicker(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String param, WJCallbacks cb) {
        super.handler(param,cb);
        ComplexPickerEntity complexPickerEntity = GsonUtil.parseJsonString(param, ComplexPickerEntity.class);

        boolean multiple ;
        // Single-select applies only when multiple is exactly "false". Any other value, including
        // empty, "False" or other text, means multi-select, where a max of 0 becomes 1000.
        if(!TextUtils.isEmpty(complexPickerEntity.multiple)&&
                (TextUtils.equals(complexPickerEntity.multiple, Boolean.TRUE.toString())||TextUtils.equals(complexPickerEntity.multiple, Boolean.FALSE.toString())) && !Boolean.valueOf(complexPickerEntity.multiple)){
            multiple = false;
        } else {
            if(complexPickerEntity.max==0){
                complexPickerEntity.max=1000;
            }
            multiple = true;
        }
        // Preselected users may not exceed max. In single-select, max keeps its given value, so
        // max 0 with one preselected user fails with code 1 because 1 > 0.
        if(complexPickerEntity.selectedUsers!=null && complexPickerEntity.selectedUsers.size()>complexPickerEntity.max){
            doCallBackFailed( 1,String.format("  selectedUsers size is %d, max is %d, selectedUsers size must <=  max.", complexPickerEntity.selectedUsers.size(),complexPickerEntity.max));
            return;
        }

        Context context = maContext.getContext();
        MComplexPickerCommand command = new MComplexPickerCommand();
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setMaxCountAndTitle(complexPickerEntity.max,complexPickerEntity.limitTips);
        builder.setAllowExternal(true);
        // Messages are allowed only in single-select mode.
        builder.setAllowMessage(!multiple);
        builder.addUidMatcher(complexPickerEntity.disabledUsers);
        builder.setPreselectedUids(complexPickerEntity.selectedUsers);
        builder.setSelectedIds(complexPickerEntity.selectedDepartments);
        builder.setAllowSearch(true);


        ChooseOptions options = builder.build();
        ChooseActivity.launchChooseWithCallback(context, command, options, false);
    }


    public class MComplexPickerCommand extends ComplexPickerCommand {

        public MComplexPickerCommand() {
            super(ComplexPicker.this);
            // Only the corporate tree section is offered.
            addDataSource(ContactSections.SectionType.CORPTREE);
        }

        @Override
        public void onUserAndDeptResult(List<ChooseUser> userList, List<ChooseDept> deptList) {
            callBackReulut(userList,deptList);
        }
    }


    //返回结果
    private void callBackReulut(List<ChooseUser> userList, List<ChooseDept> deptList) {
        ComplexPickerResult result = new ComplexPickerResult();
        // When both the user and department selections are empty, the result is reported as
        // cancel, still with code 0. Any picked user or department makes it ok.
        if ((userList == null || userList.size() == 0) && (deptList==null || deptList.size()==0)){
            result.buttonType = "cancel";
        }else {
            result.buttonType = "ok";
        }
        result.departments = deptList;
        result.users = userList;
        doCallBack(cb, result, 0);
    }

    /**
     * dao
     */
    public class ComplexPickerEntity {


        public String limitTips;
        public String multiple;
        public int max;
        public List<Long> selectedUsers;
        public List<Integer> selectedDepartments;
        public List<Long> disabledUsers;


    }


    /**
     * Reply payload: departments and users are the lists passed in, which may be empty.
     */
    public class ComplexPickerResult {

        public String buttonType;//按钮类型 ok cancel
        public List<ChooseDept> departments;
        public List<ChooseUser> users;

    }
}
