/*
 * Lets a mini app page pick one conversation target, a person or a group, from the contact chooser
 * and returns its ID, type and title. handler parses the optional request options and builds
 * chooser options that allow messages and search but not calls or external contacts. It then
 * launches the chooser with a PickCommand. When the user chooses, PickCommand either shows a
 * confirm dialog or finishes right away, and callBack turns the chosen user or group into a
 * PickResult sent with code 0.
 */
package com.zallavo.im.miniapp.biz.chat;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.miniapp.biz.tool.JsChooseBaseCommand;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.miniapp.ReceiverDialog;

/**
 * 选择联系人
 */

public class PickConversation extends MiniAppAbsEventBridgeHandler {

    /**
     * Parsed request options, shared with PickCommand. It is only replaced when the incoming param
     * is non-empty, so a later call with an empty param keeps the value from the earlier call.
     */
    public PData pData;


    public PickConversation(MAContext maContext) {
        super(maContext);
    }


    @Override
    public void handler(String param, WJCallbacks cb) {
        super.handler(param,cb);
        if (!TextUtils.isEmpty(param)) {
            pData = GsonUtil.parseJsonString(param, PData.class);
        }
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowExternal(false);
        builder.setAllowMessage(true);
        builder.setAllowSearch(true);
        // An absent isConfirm means confirmation is wanted, so the confirm dialog appears unless
        // the page sent false explicitly. If pData was never parsed it stays null and the dialog
        // is skipped.
        if(pData!=null&&pData.isConfirm==null){
            pData.isConfirm = true;
        }
        ChooseOptions options = builder.build();

        ChooseActivity.launchChoose(maContext.getContext(), new PickCommand(), options);


    }

    public class PickCommand extends JsChooseBaseCommand {

        public PickCommand() {
            super(PickConversation.this);
            // The root section offers the corporate tree and group selection, so the chosen target
            // may be either a user or a group.
            addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP);
        }


        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic logic) {


            // With confirmation the chooser stays open until the dialog's OK is pressed, then
            // finishes and reports. Otherwise it finishes and reports immediately.
            if (pData!=null&&pData.isConfirm) {
                ReceiverDialog miniAppView = logic.createMiniAppViewByUrl(context.getContext(), logic.getContactItems(), "");
                miniAppView.setListener(new ReceiverDialog.ConfirmListener() {
                    @Override
                    public void onClick(ReceiverDialog.SendPayload payload) {
                        context.finish();
                        callBack(logic);

                    }
                });
                miniAppView.setSendButtonText(context.getContext().getString(R.string.ok));
                miniAppView.setMessageVisible(false);
                miniAppView.show();
            } else {
                context.finish();
                callBack(logic);

            }
        }


        public void callBack(ChooseResultLogic logic) {


            // If both a user and a group are present, the group overwrites the user because it is
            // checked second. If neither is present, no callback is sent at all.
            PickResult result = null;

            KKUserInfo userInfo = logic.getUserInfo();
            if(userInfo!=null){//用户
                result = new PickResult();
                result.chatId = String.valueOf(userInfo.getmUlUid());
                // type carries the EConvType ordinal as a string, the same numbering
                // ToConversation maps back through EConvType.values().
                result.type = String.valueOf(EConvType.ECONV_TYPE_SINGLE.ordinal());
                result.title = userInfo.getmSName();
            }

            KKGroupInfo groupInfo = logic.getGroupInfo();
            if(groupInfo!=null){//群组
                result = new PickResult();
                result.chatId = String.valueOf(groupInfo.getmGroupId());
                result.type = String.valueOf(EConvType.ECONV_TYPE_GROUP.ordinal());
                result.title = groupInfo.getmName();
            }
            if(result!=null){
                PickConversation.this.doCallBack(PickConversation.this.cb, result, 0);
            }
        }


        @Override
        public DataListSource getDataSourceList() {
            ContactChooseList contactChooseList = new ContactChooseList();
            contactChooseList.setFilterEnabled(false);
            return contactChooseList;
        }

    }


    public class PData {


        @SerializedName("isConfirm")
        public Boolean isConfirm;
    }


    public class PickResult {

        /**
         * chatId : 123456
         * type : 0
         * title : 张三
         */

        public String chatId;
        public String type;
        public String title;



    }
}
