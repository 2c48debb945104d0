/*
 * Fills the read and unread lists inherited from MsgReadUserListActivity for a single message, and
 * controls the force-call button. onCreate reads the extras, settles canSendIxriLio, and starts a
 * GroupReadPresenter that loads the read status. Results come back through the ReadStatusView
 * callback showReadStatus, which fills readUsers and unreadUsers, retitles both tabs, and then
 * calls updateIxriLioButton. The presenter is stopped in onDestroy.
 */
package com.zallavo.im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.StatusUser;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;

import app.recall.FeatureSwitches;
import app.chat.ReadUserClickHandler;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.ui.contract.ReadStatusView;
import app.presenter.GroupReadPresenter;
import app.cloud.service.CloudService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who has and has not read one message. It is opened by start or through the route path. A
 * routed launch may pass the force-call flag as the string extra "msgCanSendIxriLio".
 */
@Route(path = "/act/messageReadList")
public class ChatMsgReadUserListActivity extends MsgReadUserListActivity implements ReadStatusView {

    /**
     * Created and started in onCreate, and stopped in onDestroy.
     */
    public GroupReadPresenter readLoader;

    public long chatId;
    public EConvType convType;
    public long srvMsgId;
    public String summary;
    /**
     * Its final value is settled in onCreate, and it gates both the button's visibility and its
     * click.
     */
    public boolean canSendIxriLio;//是否是可以发送强制呼叫的消息

    /**
     * This boolean extra is "isMsgCanSendIxriLio", while a routed launch uses the string extra
     * "msgCanSendIxriLio"; onCreate accepts either.
     */
    public static void start(Context context, long chatId, EConvType convType,
                             long srvMsgId, String summary, boolean canSendIxriLio) {
        Intent intent = new Intent(context, ChatMsgReadUserListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", convType);
        intent.putExtra("srvMsgId", srvMsgId);
        intent.putExtra("summary", summary);
        intent.putExtra("isMsgCanSendIxriLio", canSendIxriLio);
        context.startActivity(intent);
    }

    @Override
    public void setIxriLioVisible(boolean visible) {
        // Whatever visibility is requested, the button stays hidden while force calls are not
        // allowed.
        if (!canSendIxriLio) {
            btnUnreadIxriLio.setVisibility(View.GONE);
        } else {
            super.setIxriLioVisible(visible);
        }
    }

    public void updateIxriLioButton() {
        // With the strong-call switch off, visibility follows the unread count, and an empty
        // unread list hides the button. canSendIxriLio is checked afterwards and hides the button
        // regardless.
        if (!FeatureSwitches.isStrongCall()) {
            if (unreadUsers.size() == 0)
                btnUnreadIxriLio.setVisibility(View.GONE);
            else
                btnUnreadIxriLio.setVisibility(View.VISIBLE);
        }
        if (!canSendIxriLio) {
            btnUnreadIxriLio.setVisibility(View.GONE);
        } else {
            btnUnreadIxriLio.setOnClickListener(v -> {
                // canSendIxriLio is read again at click time, and an unsupported-type toast shows
                // if it is false then.
                if (!canSendIxriLio) {
                    Toast.makeText(ChatMsgReadUserListActivity.this, getString(R.string.msg_type_unsupported_force_call), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<ReceiverItem> items = getUnreadUserItems();
                // An empty receiver list stops with a toast instead of opening an empty dialog.
                if (items.size() == 0) {
                    Toast.makeText(ChatMsgReadUserListActivity.this, getString(R.string.unread_force_call_external), Toast.LENGTH_SHORT).show();
                    return;
                }
                ReceiverDialog dialog = new ReceiverDialog(ChatMsgReadUserListActivity.this, items, summary);
                dialog.setShowSummary(false);
                dialog.setListener(new ReadUserClickHandler(ChatMsgReadUserListActivity.this, items));

                // With the SMS notice switch on, the dialog gets a checkbox for also sending SMS,
                // checked by default.
                if (FeatureSwitches.isSmsNotice()) {
                    dialog.setCheckBox(getResources().getString(R.string.force_call_with_sms), true);
                }
                dialog.setContentMaxLines(20);
                dialog.setMessageVisible(false);
                dialog.show();
            });
        }
    }

    @Override
    public void showReadStatus(List<KKMsgReadInfo> readInfos, List<KKMsgReadInfo> unReadInfos) {
        hideLoading();
        // If either list is null, both tabs stay as they were, with loading already hidden.
        if (readInfos == null || unReadInfos == null)
            return;
        long userId = KKClient.getService(AuthService.class).getUid();
        // The self uid is kept out of both lists, and only entries marked read enter the read
        // list.
        for (KKMsgReadInfo info : readInfos) {
            if (info.isRead() && info.getUlUid() != userId)
                readUsers.add(new StatusUser(info.getUlUid()));
        }
        for (KKMsgReadInfo info : unReadInfos) {
            StatusUser user = new StatusUser(info.getUlUid());
            // A user already in the unread or read list is skipped, judged by StatusUser's equals
            // through contains. For example, unread entries A, A and B, with A also read, add only
            // B.
            if (!unreadUsers.contains(user) && info.getUlUid() != userId &&
                    !readUsers.contains(user))
                unreadUsers.add(user);
        }
        List<String> titles = new ArrayList<>();
        // Titles carry the counts; for example, 3 unread and 5 read give suffixes "(3)" and "(5)".
        // Index 0 is the unread title and index 1 the read title.
        titles.add(getResources().getString(R.string.unread_user_list) + "(" + unreadUsers.size() + ")");
        titles.add(getResources().getString(R.string.read_user_list) + "(" + readUsers.size() + ")");
        pagerAdapter.setTitles(titles);
        unreadAdapter.notifyDataSetChanged();
        setTabTitle(0, titles.get(0));
        setTabTitle(1, titles.get(1));
        readAdapter.notifyDataSetChanged();
        updateIxriLioButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        chatId = intent.getLongExtra("chatId", 0);
        convType = (EConvType) intent.getSerializableExtra("chatType");
        srvMsgId = intent.getLongExtra("srvMsgId", 0);
        summary = intent.getStringExtra("summary");
        // A summary equal to the literal group-notice marker is replaced by the localized group
        // notice string, and a missing summary is made non-null before it reaches the dialog.
        if ("[群公告]".equals(summary)) {
            summary = getString(R.string.stick_msg_group_notice);
        }
        if (summary == null) {
            summary = "";
        }

        // The routed string extra is consulted only when the boolean extra is absent or false.
        // Either way, a chat that IsCloudGroup reports as "1" turns force calls off.
        canSendIxriLio = intent.getBooleanExtra("isMsgCanSendIxriLio", false);
        if (!canSendIxriLio) {
            canSendIxriLio = "1".equals(intent.getStringExtra("msgCanSendIxriLio"));
        }

        if (canSendIxriLio) {    //如果是能发送强制提醒的消息，再判断是否允许发送强制提醒
            canSendIxriLio = !"1".equals(KKClient.getService(CloudService.class).IsCloudGroup(chatId));     //云上群禁止发送强制提醒
        }
        setTitle(getResources().getString(R.string.msg_read_user_list));
        // Loading shows until showReadStatus hides it.
        showLoading(true);
        readLoader = new GroupReadPresenter(this);
        readLoader.start();
        readLoader.loadReadStatus(convType, chatId, srvMsgId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        readLoader.stop();
    }
}
