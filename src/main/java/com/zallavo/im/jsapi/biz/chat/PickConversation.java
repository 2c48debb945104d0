/*
 * Lets a web page pick one conversation, either a single contact or a group, and returns its id,
 * type and title through the bridge callback. handler parses the optional request into pData,
 * builds chooser options and opens ChooseActivity with a PickCommand. When the user chooses,
 * PickCommand either answers at once or first shows a confirmation dialog, depending on
 * pData.isConfirm. The pData field is shared between the outer handler and the inner command,
 * which reads it when the choice arrives.
 */
package com.zallavo.im.jsapi.biz.chat;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.JsChooseBaseCommand;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.miniapp.ReceiverDialog;

public class PickConversation extends AbsEventBridgeHandler {
    /**
     * Parsed request options. This stays null until a non-empty request body has been parsed, and
     * a null value makes PickCommand skip the confirmation dialog.
     */
    public PData           pData;

    public PickConversation(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        if (!TextUtils.isEmpty(data)) {
            pData = jsBridgeWrapper.parseJsonString(data, PData.class);
        }
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        // Messaging and search are enabled in the chooser, while calls and external contacts are
        // turned off.
        builder.setAllowCall(false);
        builder.setAllowExternal(false);
        builder.setAllowMessage(true);
        builder.setAllowSearch(true);
        // A request that omits isConfirm defaults to confirming, so {} shows the dialog while
        // {"isConfirm":false} returns the choice directly.
        if (pData != null && pData.isConfirm == null) {
            pData.isConfirm = true;
        }
        ChooseOptions options = builder.build();
        ChooseActivity.startChoose(jsBridgeWrapper.getActivity()
                .getContext(), new PickCommand(), options);

    }

    public class PData {
        @SerializedName("isConfirm")
        public Boolean isConfirm;
    }


    /**
     * Payload sent back to the page. type holds the ordinal of ECONV_TYPE_SINGLE or
     * ECONV_TYPE_GROUP, which is the same index ToConversation maps back through
     * EConvType.values().
     */
    public class PickResult {
        public long chatId;
        public int  type; //EConvType
        public String title;
    }

    public class PickCommand extends JsChooseBaseCommand {
        public PickCommand() {
            super(PickConversation.this);
            // Lists the root section with the corporate tree and selectable groups, so both people
            // and groups can be picked.
            addDataSource(ContactSections.SectionType.BOOT,
                    ContactSections.FLAG_CORP_TREE
                            | ContactSections.FLAG_SELECT_GROUP);
        }

        @Override
        public DataListSource getDataSourceList() {
            ContactChooseList source = new ContactChooseList();
            source.setFilterEnabled(false);
            return source;
        }

        @Override
        public void onChooseDataLogic(final ActivityLifecycleProxy context, final ChooseResultLogic chooseResultLogic) {
            // Without a parsed request, or with isConfirm false, the chooser closes and the result
            // goes straight to the page.
            if (pData == null || !pData.isConfirm) {
                context.finish();
                callBack(chooseResultLogic);
                return;
            }

            // Otherwise a dialog lists the chosen contacts. The chooser is closed and the result
            // sent only from its confirm listener.
            ReceiverDialog dialog = chooseResultLogic.createMiniAppViewByUrl(context.getContext(), chooseResultLogic.getContactItems(), "");
            dialog.setListener(new ReceiverDialog.ConfirmListener() {
                @Override
                public void onClick(ReceiverDialog.SendPayload payload) {
                    context.finish();
                    callBack(chooseResultLogic);

                }
            });
            // The send button is relabelled with the ok string and the message input is hidden.
            dialog.setSendButtonText(context.getContext().getString(R.string.ok));
            dialog.setMessageVisible(false);
            dialog.show();
        }

        /**
         * Builds at most one PickResult. A chosen user gives a single-chat result keyed by uid,
         * e.g. uid 42 gives chatId 42 with the SINGLE ordinal. A chosen group then overwrites it
         * with a group result keyed by group id. When neither is present, nothing is sent to the
         * page.
         */
        public void callBack(ChooseResultLogic result) {
            PickResult pickResult = null;
            KKUserInfo userInfo = result.getUserInfo();
            if (userInfo != null) {
                pickResult = new PickResult();
                pickResult.chatId = userInfo.getmUlUid();
                pickResult.type = EConvType.ECONV_TYPE_SINGLE.ordinal();
                pickResult.title = userInfo.getmSName();
            }
            KKGroupInfo groupInfo = result.getGroupInfo();
            if (groupInfo != null) {
                pickResult = new PickResult();
                pickResult.chatId = groupInfo.getmGroupId();
                pickResult.type = EConvType.ECONV_TYPE_GROUP.ordinal();
                pickResult.title = groupInfo.getmName();
            }
            if (pickResult != null)
                doCallBack(cb, pickResult, 0);
        }
    }


}
