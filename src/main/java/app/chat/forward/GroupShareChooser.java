/*
 * Lets the user pick members of a group and sends them a text through
 * IxriLioUtils.createIxriLioForUsers. When the choice returns, onChooseDataLogic stores the
 * selection and the activity. It then shows a ReceiverDialog that collects or confirms the text.
 * The text is screened with acTreeCheck, and only a clean result dismisses the dialog and calls
 * sendMessages.
 */
package app.chat.forward;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;
import app.recall.FeatureSwitches;
import app.chat.PostBanChecker;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.chat.data.Identifiable;
import app.choose.list.ContactSections;
import app.choose2.ChooseOptionsFactory;
import app.miniapp.ReceiverDialog;
import app.ixrilio.presenter.IxriLioUtils;
import app.logging2.CollectionUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.TreeMap;

public class GroupShareChooser extends BaseChooseCommand {

    private EConvType convType;
    private long groupId;
    private String text;
    private boolean useDefaultText;
    private BaseActivity activity;

    private ArrayList<Identifiable> selectedUsers;

    /**
     * ownerId is both the group whose users are listed and the groupId passed on when sending.
     */
    public GroupShareChooser(long ownerId, EConvType convType, String text) {
        new TreeMap<>();
        addDataSource(ContactSections.SectionType.GROUP_USER, ownerId);
        this.convType = convType;
        this.groupId = ownerId;
        this.text = text;
        // Remembers whether the caller gave no text, since text is later overwritten by dialog
        // input.
        this.useDefaultText = TextUtils.isEmpty(text);
    }

    /**
     * Relies on selectedUsers and activity set in onChooseDataLogic. The selected ids are copied
     * into an array, so users 7 and 9 become [7, 9]. With no selection it returns before sending.
     */
    public void sendMessages(boolean withSMS) {
        int size = selectedUsers.size();
        long[] extras = new long[size];
        for (int i = 0; i < selectedUsers.size(); i++) {
            extras[i] = (selectedUsers.get(i).getId());
        }
        if (size == 0) {
            return;
        }

        IxriLioUtils.createIxriLioForUsers(activity, CollectionUtils.toLongList(extras), text, convType, groupId, withSMS, true);
    }

    public void openChooser(Context context) {
        ChooseActivity.startChoose(context, this, ChooseOptionsFactory.createDefaultCall());
    }

    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy proxy, ChooseResultLogic logic) {
        selectedUsers = logic.getDataList();
        // Without caller text, text typed in an earlier confirm is cleared, so the dialog opens
        // empty.
        if (useDefaultText) {
            this.text = "";
        }
        activity = (BaseActivity) proxy.getContext();
        if (!PostBanChecker.checkCanPost(proxy.getContext())) {
            return;
        }

        String tips = activity.getString(R.string.send_confirm_text);
        // No preset text gives the take_a_word title and a visible message field. Preset text
        // gives send_confirm_text and hides the field.
        String title = TextUtils.isEmpty(text) ? activity.getString(R.string.take_a_word) : tips;
        final ReceiverDialog receiverDialog = new ReceiverDialog(proxy.getContext(), logic.getContactItems(), title, text);
        // The dialog stays up on confirm so it can remain while sensitive content is reported;
        // only the clean path dismisses it.
        receiverDialog.setDismissOnClick(false);
        receiverDialog.setListener(new ReceiverDialog.ConfirmListener() {
            @Override
            public void onClick(ReceiverDialog.SendPayload data) {
                // getMessage() supplies the typed text. Empty input falls back to the call_text
                // string.
                text = data.getMessage();
                if (TextUtils.isEmpty(text)) {
                    text = proxy.getContext().getResources().getString(R.string.call_text);
                }

                KKClient.getService(CloudService.class).acTreeCheck(text).observeOn(AndroidSchedulers.mainThread()).subscribe((list) -> {
                    // More than one entry counts as a hit. Zero or one entry sends without SMS.
                    // Check errors are ignored and the dialog stays open.
                    if (list != null && list.size() > 1) {
                        IxriLioUtils.reportSensitiveInfo(activity, receiverDialog, list);
                    } else {
                        receiverDialog.dismiss();
                        sendMessages(false);
                    }
                }, (throwable) -> {
                });
            }
        });


        // The SMS checkbox is added, pre-checked, only when the feature switch is on.
        if (FeatureSwitches.isSmsNotice()) {
            receiverDialog.setCheckBox(proxy.getContext().getResources().getString(R.string.force_call_with_sms), true);
        }
        receiverDialog.setContentMaxLines(20);
        receiverDialog.setMessageVisible(TextUtils.isEmpty(text));
        receiverDialog.setShowSummary(false);
        receiverDialog.show();

    }


}
