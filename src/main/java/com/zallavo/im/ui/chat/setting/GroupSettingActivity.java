/*
 * Shows and edits the settings of a single group chat, identified by the "group_id" extra, and
 * reacts when that group disappears. The activity acts as the view for a GroupInfoPresenter: it
 * sends the presenter user actions such as setting updates, mute changes, leaving, transfer and
 * dismissal, and the presenter answers through the GroupView callbacks. Those callbacks are
 * showGroupInfo, showChatInfo, showGroupDetail, showItems, showGroupMembers, setStatus and
 * showErrorMessage, which redraw rows and switches. onCreate must bind views, read the id and
 * create the presenter before initView and setupMembers use them, and onResume reloads the group
 * each time the page returns. A subscription to the group service's change stream closes the page,
 * with a notice, when the group is dismissed, left or disabled.
 */
package com.zallavo.im.ui.chat.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chatfile.ChatFilesActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.common.AvatarViewerActivity;
import com.zallavo.im.ui.qrcode.edcode.QrCodeActvity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.RelativeItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.SettingUpdateBuild;

import app.recall.FeatureSwitches;
import app.group.members.GroupInfoPresenter;
import app.chat.model.DefaultInfoView;
import app.chat.model.ContactType;
import app.chat.forward.GroupUserSource;
import app.activity.tracker.ActivityTracker;
import app.helper.DialogHelper;
import app.helper.ErrorMessages;
import app.chat.data.Identifiable;
import app.common.Logger;
import app.common.ConnectionMonitor;
import app.cloud.service.CloudService;
import app.dialog2.DialogUtils;
import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.BottomSheetDialog;
import app.ui.contract.GroupView;
import app.choose2.ChooseOptionsFactory;
import chat.group.member.SimpleMemberAdapter;
import app.calendar.search.model.SearchScope;

import io.reactivex.functions.Consumer;

import app.ui.utils.ActivityUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：群聊设置
 */
public class GroupSettingActivity extends BaseActivity implements GroupView<MultiItemEntity> {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until that call,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.img_group)
    public AvatarImageView groupImg;
    @BindView(R.id.tv_group_name)
    public TextView groupName;
    @BindView(R.id.tv_group_type)
    public TextView groupType;
    @BindView(R.id.piv_group_notice)
    public BaseItemView groupNotice;
    @BindView(R.id.tv_group_members_count)
    public TextView tvGroupMembersCount;

    @BindView(R.id.rv_simple_member_grid)
    public RecyclerView groupSimpleMembers;

    @BindView(R.id.piv_group_verify_member)
    public RelativeItemView pivVerifyMember;
    @BindView(R.id.piv_group_verify_result)
    public BaseItemView pivVerifyResult;

    @BindView(R.id.piv_group_verify_history)
    public SwitcherItemView swvVerifyHistory;
    @BindView(R.id.swv_group_stick_msg)
    public SwitcherItemView swvVerifyStickMsg;
    @BindView(R.id.swv_item_tip_message)
    public SwitcherItemView swvTipMessage;
    @BindView(R.id.switch_not_disturb)
    public SwitcherItemView swvDoNotDisturb;
    @BindView(R.id.swi_mute_state)
    public SwitcherItemView mSwvAllMute;
    @BindView(R.id.piv_mute_state)
    public BaseItemView mPivSpecifyMute;

    @BindView(R.id.piv_about_me)
    public BaseItemView pivAboutMe;

    @BindView(R.id.piv_group_qrcode)
    public BaseItemView groupQrcode;
    @BindView(R.id.piv_group_share_file)
    public BaseItemView groupShareFile;
    @BindView(R.id.piv_history_clear)
    public BaseItemView pivHistoryClear;

    @BindView(R.id.layout_host_action)
    public LinearLayout layoutHostAction;
    @BindView(R.id.layout_manager_action)
    public LinearLayout layoutManagerAction;
    @BindView(R.id.layout_member_action)
    public LinearLayout layoutMemberAction;

    @BindView(R.id.piv_group_dismiss)
    public BaseItemView pivGroupDismiss;
    @BindView(R.id.piv_owner_transfer)
    public BaseItemView pivOwnerTransfer;
    @BindView(R.id.tv_delete_leave)
    public TextView pivDeleteLeave;

    @BindView(R.id.piv_group_search_chat_content)
    public BaseItemView pivChatSearch;

    /**
     * Read once in onCreate from the "group_id" extra; it is 0 when the extra is missing, and
     * every presenter call and the change filter use it.
     */
    public long groupId;

    /**
     * Created in onCreate with this activity as its view; it holds the loaded group info that most
     * handlers read through getGroupInfo() and null-check.
     */
    public GroupInfoPresenter presenter;
    /**
     * The same list instance is handed to memberAdapter, so showItems refills it in place rather
     * than replacing it, keeping the adapter pointed at current data.
     */
    public ArrayList<MultiItemEntity> memberItems = new ArrayList<>();
    public SimpleMemberAdapter memberAdapter;
    /**
     * Loads the group avatar into groupImg once initView sets avatarView and binds it to this
     * group id.
     */
    public DefaultInfoView avatarLoader = new DefaultInfoView();
    /**
     * validateDialog and groupOptionDialog are built once and reused; confirmDialog and
     * renameDialog are replaced by a new dialog each time one is opened. onDestroy dismisses any
     * of these four that is still showing.
     */
    public AppCompatDialog validateDialog;
    public AppCompatDialog confirmDialog;
    public AppCompatDialog groupOptionDialog;
    public AppCompatDialog renameDialog;

    /**
     * Built at most once by the group-change subscription, then reshown if a later event arrives
     * while it is hidden.
     */
    public AppCompatDialog dismissDialog;

    /**
     * Set from the first non-empty name that showGroupInfo receives and not overwritten
     * afterwards, so a later rename does not change it; the mute dialog title prefers it over the
     * presenter's group info.
     */
    public String cachedGroupName;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        ButterKnife.bind(this);
        groupId = getGroupIdExtra();
        presenter = new GroupInfoPresenter(this);
        setTitle(R.string.group_setting);
        presenter.watchGroupChange(groupId);
        initView();
        setupMembers();
        presenter.refreshMuteInfo(groupId);
        // The "about me" row is hidden on every start, so openWithMe cannot be reached from this
        // layout as it stands.
        pivAboutMe.setVisibility(View.GONE);
        // initView has already applied the same isGroupShare check to the share-file row, so this
        // repeats that outcome.
        if (FeatureSwitches.isGroupShare()) {
            groupShareFile.setVisibility(View.GONE);
        }
        getWindow().setType(4);
    }


    /**
     * Launches the page for a group. FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above
     * an existing instance in the task instead of piling up a second settings page.
     */
    public static void start(Activity activity, long groupId) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra("group_id", groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadGroupInfo(groupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        // Each dialog that is still showing is dismissed.
        if (validateDialog != null && validateDialog.isShowing()) {
            DialogHelper.dismiss(validateDialog);
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            DialogHelper.dismiss(confirmDialog);
        }
        if (groupOptionDialog != null && groupOptionDialog.isShowing()) {
            DialogHelper.dismiss(groupOptionDialog);
        }
        if (renameDialog != null && renameDialog.isShowing()) {
            DialogHelper.dismiss(renameDialog);
        }
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * Wires the avatar, every switch row and the mute row, sets the defaults and then subscribes
     * to group changes. It is called from onCreate after groupId and presenter are set.
     */
    public final void initView() {
        avatarLoader.avatarView = groupImg;
        avatarLoader.bind(ContactType.group, groupId);

        // Each switch below is made non-clickable so that a tap goes to the row listener. The
        // listener flips the check state first and then sends the new state, so the value sent is
        // always the one now on screen.
        swvVerifyHistory.setSwitchClickable(false);
        swvVerifyHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swvVerifyHistory.setChecked(!swvVerifyHistory.isChecked());
                if (presenter.getGroupInfo() == null) {
                    return;
                }
                // Checked is sent as 1 and unchecked as 0, matching how showGroupInfo reads
                // getmHistorySetting() == 1 back into the switch.
                presenter.updateSettings(new SettingUpdateBuild(presenter.getGroupInfo())
                        .updateHistorySetting(swvVerifyHistory.isChecked() ? 1 : 0));

            }
        });
        // The pinned-message row is hidden whenever the isGroupMsgTop feature switch is on; its
        // listener still exists but cannot be tapped.
        swvVerifyStickMsg.setVisibility(FeatureSwitches.isGroupMsgTop() ? View.GONE : View.VISIBLE);
        swvVerifyStickMsg.setSwitchClickable(false);
        swvVerifyStickMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swvVerifyStickMsg.setChecked(!swvVerifyStickMsg.isChecked());
                if (presenter.getGroupInfo() == null) {
                    return;
                }
                presenter.updateSettings(new SettingUpdateBuild(presenter.getGroupInfo())
                        .updateStickMsg(swvVerifyStickMsg.isChecked() ? 1 : 0));
            }
        });

        // Unlike the two rows above, this switch and the do-not-disturb one need no loaded group
        // info, because the presenter call takes only groupId and the new flag.
        swvTipMessage.setSwitchClickable(false);
        swvTipMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swvTipMessage.setChecked(!swvTipMessage.isChecked());
                presenter.setStickTop(groupId, swvTipMessage.isChecked());
            }
        });

        // The switch is the inverse of the notice flag: showChatInfo checks it when isMsgNotice()
        // is false, so checked here means do not disturb.
        swvDoNotDisturb.setSwitchClickable(false);
        swvDoNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swvDoNotDisturb.setChecked(!swvDoNotDisturb.isChecked());
                presenter.setMuteNotify(groupId, swvDoNotDisturb.isChecked());
            }
        });

        // The all-mute switch is not flipped on tap. A bottom sheet asks for confirmation, and the
        // switch changes only when the presenter reports back. The title uses the group name cut
        // to five characters plus "...", so "Marketing Team" becomes "Marke..." and "Ops" stays
        // "Ops".
        mSwvAllMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionItem> items = new ArrayList<>();
                String title;
                ActionItem item;
                StringBuffer sb = new StringBuffer();
                String name = cachedGroupName;
                // cachedGroupName is tried first; if it is empty and no group info is loaded
                // either, the dialog is not shown at all.
                if (TextUtils.isEmpty(name)) {
                    if (presenter.getGroupInfo() == null) {
                        return;
                    }
                    name = presenter.getGroupInfo().getmName();
                }
                if (name.length() <= 5) {
                    sb.append(name);
                } else {
                    sb.append(name.substring(0, 5));
                    sb.append("...");
                }
                // A checked switch offers the close action and an unchecked one the open action.
                // Both items carry the tag "enable" and opaque red text (0xffff0000), so only the
                // label and title tell them apart.
                if (mSwvAllMute.isChecked()) {
                    item = new ActionItem(getString(R.string.group_chat_mute_dialog_close), "enable");
                    item.setTextColor(0xffff0000);
                    title = String.format(getString(R.string.group_chat_mute_dialog_title_close), sb);
                } else {
                    item = new ActionItem(getString(R.string.group_chat_mute_dialog_open), "enable");
                    item.setTextColor(0xffff0000);
                    title = String.format(getString(R.string.group_chat_mute_dialog_title_open), sb);
                }
                items.add(item);

                showMuteDialog(items, title);
            }
        });
        // Set after the listener, like the other switches, so the row listener receives the tap
        // instead of the switch toggling itself.
        mSwvAllMute.setSwitchClickable(false);

        pivOwnerTransfer.setRightArrowVisible(true);
        pivGroupDismiss.setRightArrowVisible(true);
        pivHistoryClear.setRightArrowVisible(true);
        // Shows a zero count until showGroupInfo supplies the real member count.
        setMemberCount(0);

        // When the isGroupShare feature switch is on, the share-file row is hidden; setEditable
        // and applyCrossCloudVisibility can hide it later as well.
        groupShareFile.setVisibility(FeatureSwitches.isGroupShare() ? View.GONE : View.VISIBLE);

        GroupChangeObservable();
    }

    /**
     * Shows the confirmation sheet built by the all-mute listener. Connectivity is checked at the
     * moment the action is picked, not when the sheet opens.
     */
    public final void showMuteDialog(List<ActionItem> items, String title) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, items);
        dialog.setTitleText(title);
        dialog.setActionListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                if (ConnectionMonitor.getInstance().isConnected()) {
                    // The request asks for the opposite of the current switch state. The switch
                    // itself is only flipped later, in showGroupMembers.
                    presenter.setAllMute(groupId, !mSwvAllMute.isChecked());
                } else {
                    // Offline, only a status toast appears and the switch keeps its state.
                    DialogUtils.showStatusToast(GroupSettingActivity.this, getString(R.string.kk_network_connect_break_off2), false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showChatInfo(KKChatInfo kkChatInfo) {
        if (null != kkChatInfo) {
            swvTipMessage.setChecked(kkChatInfo.isSticky());
            swvDoNotDisturb.setChecked(!kkChatInfo.isMsgNotice());
        }
    }

    @Override
    public void showGroupInfo(KKGroupInfo groupInfo) {
        if (groupInfo != null) {
            if (TextUtils.isEmpty(cachedGroupName)) {
                cachedGroupName = groupInfo.getmName();
            }
            groupName.setText(groupInfo.getmName());
            if (groupInfo.isCrossCloud()) {
                groupType.setText(getString(R.string.cross_cloud_group));
            } else if (groupInfo.isDeptGroup()) {
                groupType.setText(getString(R.string.dept_group));
            } else if (groupInfo.isInternalGroup()) {
                groupType.setText(getString(R.string.internal_group));
            } else if (groupInfo.isExternalGroup()) {
                groupType.setText(getString(R.string.external_group));
            }

            // The notice text comes from the presenter, not from groupInfo; an empty value shows
            // the "not set" string.
            String groupIntro = presenter.getAnnouncement();
            // Both verification rows show the same label from getValidateText, for example setting
            // 2 shows the manager-approval text in both.
            String validate = getValidateText(groupInfo.getmValidateSetting());
            pivVerifyMember.setRightText(validate);
            pivVerifyResult.setRightText(validate);
            groupNotice.setRightText(TextUtils.isEmpty(groupIntro) ? getString(R.string.not_setting) : groupIntro);
            swvVerifyHistory.setChecked(groupInfo.getmHistorySetting() == 1);
            swvVerifyStickMsg.setChecked(groupInfo.getmStickLimit() == 1);
            // Order matters: applyUserType sets mLlGroupMute by role first, and
            // applyCrossCloudVisibility runs last so a cross-cloud group hides the mute block
            // whatever the role said.
            applyUserType(groupInfo.getmUserType());
            applyGroupType(groupInfo.getmGroupType());
            setMemberCount(groupInfo.getmMemberCount());
            // The edit icon beside the name is shown only for managers; openGroupDesc separately
            // ignores taps from normal members.
            if (!groupInfo.isManager()) {
                findViewById(R.id.icon_edit).setVisibility(View.GONE);
            } else {
                findViewById(R.id.icon_edit).setVisibility(View.VISIBLE);
            }
            applyCrossCloudVisibility(groupInfo);
        }
    }

    /**
     * Returns 0 when the intent has no "group_id" extra.
     */
    public final long getGroupIdExtra() {
        return getIntent().getLongExtra("group_id", 0);
    }

    /**
     * Maps the verification setting to its label: 0 none, 1 needs validation, 2 manager approval.
     * Any other value gives an empty string, so both verification rows show no text.
     */
    public String getValidateText(int type) {
        switch (type) {
            case 0:
                return getString(R.string.group_validate_none);
            case 1:
                return getString(R.string.group_validate_need_validate);
            case 2:
                return getString(R.string.group_validate_manager);
        }
        return "";
    }

    /**
     * Lays out the member preview as a 6-column grid. It starts with only the presenter's
     * add-member item so the grid has a tappable cell before any members load; showItems later
     * replaces the whole list.
     */
    public void setupMembers() {
        groupSimpleMembers.setLayoutManager(new GridLayoutManager(this, 6));
        memberItems.add(presenter.getAddMemberItem());
        memberAdapter = new SimpleMemberAdapter(memberItems);
        groupSimpleMembers.setAdapter(memberAdapter);

        groupSimpleMembers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The add cell opens the invite chooser and any other cell opens the full member
                // list. "1".equals tests the cloud flag string without failing on a null result.
                MultiItemEntity item = memberAdapter.getItem(position);
                if (item instanceof SimpleMemberAdapter.AddMemberItem) {
                    // The current member ids and the local peer cloud ids are passed with the
                    // group id to the invite chooser.
                    final List<Long> cids = presenter.getAllMemberIds();
                    final String isCloudGroup = KKClient.getService(CloudService.class).IsCloudGroup
                            (groupId);
                    ChooseOptionsFactory.showGroupInvite(GroupSettingActivity.this, groupId, cids, "1".equals(isCloudGroup),
                            presenter.getLocalPeerCloudIds(groupId), null);
                } else {
                    // Member cells do nothing until group info has loaded, since the member page
                    // needs it.
                    if (presenter.getGroupInfo() == null) {
                        return;
                    }
                    GroupMembersActivity.start(GroupSettingActivity.this, presenter.getGroupInfo(), presenter.getLocalPeerCloudIds(groupId));
                }
            }
        });
    }

    /**
     * Sets which action blocks are visible for the user type code. 110 shows only the member
     * block; 104 shows the host, mute and manager blocks; 109 shows the mute and manager blocks
     * but not the host block. Any other code leaves all four as they were.
     */
    public void applyUserType(int userType) {
        switch (userType) {
            case 110:
                layoutHostAction.setVisibility(View.GONE);
                mLlGroupMute.setVisibility(View.GONE);
                layoutManagerAction.setVisibility(View.GONE);
                layoutMemberAction.setVisibility(View.VISIBLE);
                break;
            case 104:
                layoutHostAction.setVisibility(View.VISIBLE);
                mLlGroupMute.setVisibility(View.VISIBLE);
                layoutManagerAction.setVisibility(View.VISIBLE);
                layoutMemberAction.setVisibility(View.GONE);
                break;
            case 109:
                layoutHostAction.setVisibility(View.GONE);
                mLlGroupMute.setVisibility(View.VISIBLE);
                layoutManagerAction.setVisibility(View.VISIBLE);
                layoutMemberAction.setVisibility(View.GONE);
        }
    }

    /**
     * Type 100 hides the dismiss row; every other group type shows it.
     */
    public void applyGroupType(int groupType) {
        switch (groupType) {
            case 100:
                pivGroupDismiss.setVisibility(View.GONE);
                break;
            default:
                pivGroupDismiss.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.piv_group_verify_member)
    public void verifyMember(View v) {
        showValidateDialog();
    }

    /**
     * Builds the verification choice list once. LinkedHashMap keeps insertion order, so row
     * positions map to values in the order none, manager, need-validation, and tapping the second
     * row sends values[1] = 2, not 1.
     */
    public final void showValidateDialog() {
        if (validateDialog == null) {
            final Map<String, Integer> options = new LinkedHashMap<>();
            options.put(getString(R.string.group_validate_none), 0);
            options.put(getString(R.string.group_validate_manager), 2);
            options.put(getString(R.string.group_validate_need_validate), 1);

            validateDialog = DialogUtils.showListDialog(this, options.keySet(), "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The values are read out in the same order as the keys shown, which is what
                    // lets the tapped index pick its setting.
                    Integer[] values = options.values().toArray(new Integer[0]);
                    presenter.updateSettings(new SettingUpdateBuild(presenter.getGroupInfo())
                            .updateValidateSetting(values[which]));

                }
            });
        }
        // The dialog is shown only while the activity is alive, so a tap arriving during teardown
        // does not show a window on a finishing activity.
        if (ActivityUtil
                .isAlive(this)) {
            validateDialog.show();
        }

    }


    @OnClick(R.id.piv_group_share_file)
    public void openShareFile(View v) {
        // Opens the group's shared-files web page with a URL the presenter builds for this group.
        JsWebActivity.launchFromGroup(this, groupId, presenter.buildShareUrl(groupId));
    }

    @OnClick(R.id.piv_group_qrcode)
    public void openQRCode(View v) {
        Logger.errorRaw("GroupSettingActivity openQrCode.");
        // The reason text is set only when the group does not allow free invites and the user is a
        // normal member; otherwise an empty string is passed to the QR page.
        String reason = !presenter.canInviteFreely() && presenter.isNormalMember()
                ? getString(R.string.chat_tips_group_updateValidate2) : "";
        QrCodeActvity.start(this, 1, groupId, reason);
    }

    @OnClick(R.id.layout_group_desc)
    public void openGroupDesc(View v) {
        // Normal members cannot open the icon and name options; the edit icon is also hidden for
        // non-managers in showGroupInfo.
        if(presenter.isNormalMember()){
            return ;
        }
        showIconOrNameDialog();
    }

    /**
     * Offers "replace icon" and "rename". The choice is matched by comparing the tapped string
     * rather than its index, so reordering the list keeps each action tied to its label.
     */
    public final void showIconOrNameDialog() {
        if (groupOptionDialog == null) {
            final String replaceIcon = getString(R.string.replace_group_icon);
            final String rename = getString(R.string.rename_group);
            final ArrayList<String> names = new ArrayList<>();
            names.add(replaceIcon);
            names.add(rename);
            groupOptionDialog = DialogUtils.showListDialog(this, names, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (presenter.getGroupInfo() == null) {
                        return;
                    }
                    if (TextUtils.equals(names.get(which), replaceIcon)) {
                        // Opens the avatar viewer with the current icon, the group id and the
                        // default group drawable; its result comes back to onActivityResult under
                        // request code 4.
                        Intent intent = AvatarViewerActivity.createIntent(GroupSettingActivity.this,
                                presenter.getGroupInfo().getmIcon(),
                                presenter.getGroupInfo().getmGroupId(),
                                getResources().getDrawable(R.drawable.cc_icon_groupchat_default),
                                getString(R.string.avatar), true);
                        startActivityForResult(intent, 4);
                    } else if (TextUtils.equals(names.get(which), rename)) {
                        showRenameDialog();
                    }
                }
            });
        }
        if (ActivityUtil
                .isAlive(this)) {
            groupOptionDialog.show();
        }
    }

    /**
     * Opens a text dialog pre-filled with the presenter's group name and limited to 20 characters.
     * It does nothing if the activity is finishing or no group info is loaded.
     */
    public final void showRenameDialog() {
        if (!ActivityUtil
                .isAlive(this)) {
            return;
        }
        if (presenter.getGroupInfo() == null) {
            return;
        }

        renameDialog = DialogUtils.showEditDialogWithHint(this, getString(R.string.rename_group),
                getString(R.string.rename_group_hint), 20, new DialogUtils.EditCallback() {
                    @Override
                    public String defaultText() {
                        return presenter.getGroupName();
                    }

                    @Override
                    public void onEdit(DialogInterface dialog, String text) {
                        // An empty name is refused with a toast and no request is sent.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(GroupSettingActivity.this, getString(R.string.group_name_not_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        presenter.updateSettings(new SettingUpdateBuild(presenter.getGroupInfo()).updateName(text));
                    }
                });
    }

    @OnClick(R.id.layout_group_member)
    public void openGroupMember() {
        // Opens the full member page with whatever group info the presenter holds at that moment.
        GroupMembersActivity.start(this, presenter.getGroupInfo(), presenter.getLocalPeerCloudIds(groupId));
    }

    @OnClick(R.id.piv_group_notice)
    public void openNotice(View v) {
        GroupNoticeListActivity.start(GroupSettingActivity.this, presenter.getGroupInfo());
    }

    @OnClick(R.id.piv_group_search_chat_content)
    public void openChatHistory() {
        // Starts a group-record search scoped to this group with an empty query.
        SearchDetailActivity.startSearchWithQuery(mContext, SearchScope.RECORD_GROUP, groupId, "");
    }

    /**
     * Wraps the all-mute switch and the specific-mute row; applyUserType,
     * applyCrossCloudVisibility and setEditable toggle it together.
     */
    @BindView(R.id.ll_group_mute)
    public LinearLayout mLlGroupMute;


    @BindView(R.id.piv_group_chat_file)
    public BaseItemView pivChatFile;
    @OnClick(R.id.piv_group_chat_file)
    public void openChatFile() {

        ChatFilesActivity.start(this,groupId, EConvType.ECONV_TYPE_GROUP);
    }

    /**
     * Ids of members muted one by one, set by showGroupDetail; it stays null until the first
     * detail arrives and is passed to the chooser as its preselection.
     */
    public List<Long> muteList;

    @OnClick(R.id.piv_mute_state)
    public void openGroupMuteNotify(View v) {
        if(presenter.isNormalMember()){
            return ;
        }
        ChooseActivity.startChoose(this, new GroupUserSource(presenter.getGroupInfo().getmGroupId
                ()) {
            @Override
            public void onChooseResult(SoftReference<BaseActivity> mActivityRef, ArrayList<Identifiable> mSelected) {
                if (ConnectionMonitor.getInstance().isConnected()) {
                    if (mActivityRef.get() != null) {
                        List<Long> curMuteList = new ArrayList<>();
                        List<Long> addList = new ArrayList<>();
                        List<Long> remoteList = new ArrayList<>();
                        for (Identifiable identifiable : mSelected) {
                            curMuteList.add(identifiable.getId());
                        }

                        // While muteList is still null both lists stay empty, so no request is
                        // sent and the chooser just closes.
                        if (muteList != null) {
                            addList.addAll(curMuteList);
                            for (Long id : muteList) {
                                if (!curMuteList.contains(id)) {
                                    remoteList.add(id);
                                }
                            }
                        }

                        // The request and its waiting dialog start only when there is something to
                        // send. The dialog is shown on this page, as the chooser closes below, and
                        // the presenter hides it when the answer comes.
                        if (addList.size() != 0 || remoteList.size() != 0) {
                            showLoadingDialog(getString(R.string.loading_text), true, false);
                            presenter.setSpecialMute(groupId, addList, remoteList);

                        }

                        // The chooser is closed whether or not a request went out; offline, it
                        // stays open and only a toast is shown.
                        mActivityRef.get().finish();
                    }
                } else {
                    DialogUtils.showStatusToast(GroupSettingActivity.this, getString(R.string.kk_network_connect_break_off2), false);
                }
            }
        }, ChooseOptionsFactory.createSearchList(muteList));
    }

    @OnClick(R.id.tv_delete_leave)
    public void deleteLeave() {
        if (presenter.isHost() && presenter.getAllMemberIds().size() > 1) {
            showConfirmWithTitle(getString(R.string.group_transform_group_first),
                    getString(R.string.group_owner_transfer),
                    new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.dismiss();
                            transferOwner();
                        }
                    });
        } else {
            showSimpleConfirm(getString(R.string.group_leave_warn_message), new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    if (presenter.getGroupInfo() == null) {
                        return;
                    }
                    presenter.quitGroup(presenter.getGroupInfo().getmGroupId());
                }
            });
        }

    }

    @OnClick(R.id.piv_owner_transfer)
    public void transferOwner() {
        if (presenter.getGroupInfo() == null) {
            return;
        }
        ChooseActivity.startChoose(this, new GroupUserSource(presenter.getGroupInfo().getmGroupId()) {
            @Override
            public void onChooseResult(final SoftReference<BaseActivity> mActivityRef, final ArrayList<Identifiable> mSelected) {
                if (mActivityRef.get() != null && mSelected.size() > 0) {
                    DialogUtils.showHighlightedDialog(mActivityRef.get(),
                            getString(R.string.group_host_transform_warn_title),
                            String.format(getString(R.string.group_host_transform_warn_message),
                                    mSelected.get(0).getName()), getString(R.string.cancel), getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    // This reads the presenter's group info again at confirm time,
                                    // after the null check that ran before the chooser opened.
                                    presenter.transferGroup(presenter.getGroupInfo().getmGroupId(), mSelected.get(0).getId());
                                    DialogHelper.dismiss(dialog);
                                    mActivityRef.get().finish();
                                }
                            }, true, true).show();
                }
            }
        }, ChooseOptionsFactory.createMessageOnly());
    }

    @OnClick(R.id.piv_group_dismiss)
    public void dismissGroup() {
        showConfirmDialog(getString(R.string.group_dismiss_warn_message), getString(R.string.group_dismiss_warn_message_desc), "", new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                presenter.dismissGroup(groupId);
            }
        });
    }

    @OnClick(R.id.piv_history_clear)
    public void clearHistory() {
        showSimpleConfirm(getString(R.string.group_message_clear_warn_message), new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                if (presenter.getGroupInfo() == null) {
                    return;
                }
                dialog.dismiss();
                presenter.clearChatHistory(presenter.getGroupInfo().getmGroupId());
            }
        });
    }

    @OnClick(R.id.piv_about_me)
    public void openWithMe() {
        AboutMeActivity.start(this);
    }

    /**
     * Shows an untitled confirmation with the default confirm label.
     */
    public final void showSimpleConfirm(String message, DialogUtils.ClickCallback callback) {
        showConfirmDialog("", message, null, callback);
    }

    /**
     * Shows an untitled confirmation with a custom confirm label such as the owner-transfer text.
     */
    public void showConfirmWithTitle(String content, String ok, DialogUtils.ClickCallback okCallback) {
        showConfirmDialog("", content, ok, okCallback);
    }

    /**
     * Shared by all confirmation prompts: a null or empty ok label falls back to the confirm
     * string. Each call replaces confirmDialog, so onDestroy dismisses only the latest one.
     */
    public void showConfirmDialog(String title, String content, String ok, DialogUtils.ClickCallback okCallback) {
        if (TextUtils.isEmpty(ok)) {
            ok = getString(R.string.confirm);
        }
        confirmDialog = DialogUtils.showHighlightedDialog(this, title, content, getString(R.string.cancel), ok, null, okCallback, true, true);
        if (ActivityUtil
                .isAlive(this)) {
            confirmDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // Forwards to the base loading indicator with true.
        super.showLoading(true);
    }

    @Override
    public void showErrorMessage(int resultCode, String message) {
        // the cross-cloud conversation is frozen
        if (resultCode == 10021003) {
            setEditable(true);
            Toast.makeText(this, getString(R.string.chat_tips_crosscloud_conversation_in_frozen), Toast
                    .LENGTH_SHORT).show();
            return;
        }
        String msg;
        switch (resultCode) {
            case 1:
                msg = getString(R.string.kk_toast_msg_clear_done);
                break;
            case 3:
                msg = getString(R.string.save_failure);
                break;
            case 2:
                msg = getString(R.string.save_succeed);
                break;
            default:
                msg = ErrorMessages.getErrorMessage(this, resultCode);
                if (TextUtils.isEmpty(msg)) {
                    msg = message;
                }
                break;
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogUtils.showStatusToast(this, msg, true);
        }

    }

    @Override
    public void showGroupDetail(KKGroupInfo mKKGroupInfo) {
        muteList = mKKGroupInfo.getMuteList();
        if (mKKGroupInfo.getmMuteAll()) {
            mSwvAllMute.setChecked(mKKGroupInfo.getmMuteAll());
            mPivSpecifyMute.setVisibility(mKKGroupInfo.getmMuteAll() ? View.GONE : View.VISIBLE);
        } else {
            mSwvAllMute.setChecked(false);
            mPivSpecifyMute.setVisibility(View.VISIBLE);
        }
        if(muteList.size()>0) {
            mPivSpecifyMute.setRightText(muteList.size() + "人");
        }else{
            mPivSpecifyMute.setRightText(this.getResources().getString(R.string.not_setting));
        }
    }

    @Override
    public void onRefresh() {
        finish();
    }

    @Override
    public void showGroupMembers(KKGroupInfo mKKGroupInfo) {
        mSwvAllMute.setChecked(!mSwvAllMute.isChecked());
        mPivSpecifyMute.setVisibility(mSwvAllMute.isChecked() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showItems(List<MultiItemEntity> items) {
        memberItems.clear();
        memberItems.addAll(items);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Formats the count into the people_num string, for example 12 into that template, and shows
     * it above the member grid.
     */
    public void setMemberCount(int count) {
        String text = String.format(getString(R.string.people_num), count);
        tvGroupMembersCount.setText(text);
    }

    @Override
    public void setEditable(boolean editable) {
        if (editable) {
            groupQrcode.setVisibility(View.GONE);
            groupShareFile.setVisibility(View.GONE);
            findViewById(R.id.icon_edit).setVisibility(View.GONE);
            findViewById(R.id.layout_group_member).setVisibility(View.GONE);
            layoutManagerAction.setVisibility(View.GONE);
            swvDoNotDisturb.setVisibility(View.GONE);
            mLlGroupMute.setVisibility(View.GONE);
            layoutHostAction.setVisibility(View.GONE);
            pivDeleteLeave.setVisibility(View.GONE);
            pivVerifyMember.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatus(boolean success, int resultCode) {
        // the cross-cloud conversation is frozen
        if (resultCode == 10021003) {
            setEditable(true);
            Toast.makeText(this, getString(R.string.chat_tips_crosscloud_conversation_in_frozen), Toast
                    .LENGTH_SHORT).show();
            return;
        }
        if (success) {
            layoutHostAction.setVisibility(View.GONE);
            layoutManagerAction.setVisibility(View.GONE);
        } else {
            Toast.makeText(GroupSettingActivity.this, getString(R.string.failure), Toast
                    .LENGTH_SHORT).show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cross-cloud groups lose the QR code, shared files and mute block. Other groups only get the
     * QR row back; shared files and mute keep whatever the feature switch and role set.
     */
    public final void applyCrossCloudVisibility(KKGroupInfo groupInfo) {
        if (groupInfo.isCrossCloud()) {
            groupQrcode.setVisibility(View.GONE);
            groupShareFile.setVisibility(View.GONE);
            mLlGroupMute.setVisibility(View.GONE);
        } else {
            groupQrcode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.getGroupInfo() == null) {
            return;
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String imagePath = data.getStringExtra("data");
            Uri newPath = Uri.parse(imagePath);
            imagePath = newPath.getPath();
            presenter.uploadFile(this.groupId,
                    presenter.getGroupInfo().getmHostCid(),
                    imagePath);
        }
    }

    /**
     * Listens to all group changes, bound to this activity's lifecycle through bindToLifecycle,
     * and keeps only events for this groupId. An event saying the group is gone, left or disabled
     * ends the page.
     */
    public final void GroupChangeObservable() {
        KKClient.getService(GroupService.class).getGroupChangeObservable()
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo groupInfo) throws Exception {
                        if (groupInfo == null) {
                            return;
                        }
                        if (groupInfo.getmGroupId() != groupId) {
                            return;
                        }
                        if (groupInfo.isNull() || groupInfo.isLeaveGroup() || groupInfo.isExtDisable()) {
                            // When this page is in the foreground, a dialog explains why it is
                            // closing, and either button finishes it and deletes the group
                            // conversation. When it is in the background it just finishes, and the
                            // conversation is not deleted here.
                            if (ActivityTracker.getInstance().getCurrentActivity() instanceof GroupSettingActivity) {
                                String msg = "";
                                if (groupInfo.isNull()) {
                                    msg = getString(R.string.group_dismissed);
                                } else if (groupInfo.isLeaveGroup()) {
                                    msg = getString(R.string.group_leaved_message);
                                } else if (groupInfo.isExtDisable()) {
                                    msg = getString(R.string.err_connect_cluster);
                                }
                                // The dialog is created on the first such event and only reshown
                                // afterwards, so its message stays the one from the first event
                                // even if a later event has a different reason.
                                if (dismissDialog == null) {
                                    dismissDialog = DialogUtils.showConfirmDialog(getContext(), null, msg, getString(R.string.confirm), null, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupId);
                                        }
                                    }, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupId);
                                        }
                                    }, false);
                                }
                                if (dismissDialog != null && !dismissDialog.isShowing()) {
                                    dismissDialog.show();
                                }
                            } else {
                                finish();
                            }
                        }
                    }
                });

    }


}
