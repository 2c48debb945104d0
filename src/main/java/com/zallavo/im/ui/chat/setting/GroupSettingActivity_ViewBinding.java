/*
 * Connects a GroupSettingActivity to its inflated layout. The constructor finds each required view
 * by id, casts it into the matching activity field and, for tappable rows, installs a debounced
 * click listener that forwards to an activity method. The clickable views are also kept in this
 * object's own handle fields so unbind can detach every listener it added, including on rows the
 * activity has no field for. unbind runs once after construction: it nulls the activity's view
 * fields, then removes each listener and drops its handle; a second call throws.
 */
package com.zallavo.im.ui.chat.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.RelativeItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.avatar.AvatarImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupSettingActivity_ViewBinding implements Unbinder {
    public GroupSettingActivity target;

    /**
     * One handle per clickable view, filled in the constructor and emptied in unbind; these are
     * the only references that let unbind reach the description and member rows.
     */
    public View groupQrcodeView;
    public View groupNoticeView;
    public View groupShareFileView;
    public View pivVerifyMemberView;
    public View pivChatFileView;
    public View pivChatSearchView;
    public View pivAboutMeView;
    public View pivOwnerTransferView;
    public View pivGroupDismissView;
    public View pivHistoryClearView;
    public View pivDeleteLeaveView;
    public View mPivSpecifyMuteView;
    public View groupDescView;
    public View groupMemberView;

    /**
     * Must run on the UI thread once source contains every id used below; a missing id or a view
     * of another class makes the lookup throw rather than leave a field null.
     */
    @UiThread
    public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
        this.target = target;

        target.groupImg = Utils.findRequiredViewAsType(source, R.id.group_img, "field 'groupImg'", AvatarImageView.class);
        target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
        target.groupType = Utils.findRequiredViewAsType(source, R.id.group_type, "field 'groupType'", TextView.class);
        // Reused for each clickable entry: the view is found once as a plain View, then the same
        // instance is cast into the activity field, stored as the handle and given the listener.
        View view;
        view = Utils.findRequiredView(source, R.id.group_qrcode, "field 'groupQrcode' and method 'openQRCode'");
        target.groupQrcode = Utils.castView(view, R.id.group_qrcode, "field 'groupQrcode'", BaseItemView.class);
        groupQrcodeView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the current
        // one has been handled on the main thread, so a fast double tap reaches openQRCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, so openQRCode receives the row itself as its
                // argument.
                target.openQRCode(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_notice, "field 'groupNotice' and method 'openNotice'");
        target.groupNotice = Utils.castView(view, R.id.group_notice, "field 'groupNotice'", BaseItemView.class);
        groupNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openNotice(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_share_file, "field 'groupShareFile' and method 'openShareFile'");
        target.groupShareFile = Utils.castView(view, R.id.group_share_file, "field 'groupShareFile'", BaseItemView.class);
        groupShareFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openShareFile(v);
            }
        });
        // Display-only views get a field but no listener and no handle, so unbind only nulls them.
        target.tvGroupMembersCount = Utils.findRequiredViewAsType(source, R.id.tv_group_members_count, "field 'tvGroupMembersCount'", TextView.class);
        target.groupSimpleMembers = Utils.findRequiredViewAsType(source, R.id.group_simple_members, "field 'groupSimpleMembers'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.piv_verify_member, "field 'pivVerifyMember' and method 'verifyMember'");
        target.pivVerifyMember = Utils.castView(view, R.id.piv_verify_member, "field 'pivVerifyMember'", RelativeItemView.class);
        pivVerifyMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.verifyMember(v);
            }
        });
        // Switch rows are bound without listeners here, so any toggle handling must be attached
        // from the activity's side.
        target.swvVerifyHistory = Utils.findRequiredViewAsType(source, R.id.swv_verify_history, "field 'swvVerifyHistory'", SwitcherItemView.class);
        target.swvVerifyStickMsg = Utils.findRequiredViewAsType(source, R.id.piv_verify_stick_msg, "field 'swvVerifyStickMsg'", SwitcherItemView.class);
        view = Utils.findRequiredView(source, R.id.piv_chat_file, "field 'pivChatFile' and method 'openChatFile'");
        target.pivChatFile = Utils.castView(view, R.id.piv_chat_file, "field 'pivChatFile'", BaseItemView.class);
        pivChatFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // openChatFile takes no argument, so v is dropped; the same holds for the chat
                // search, about-me, owner-transfer, dismiss, clear-history and delete-leave rows
                // below.
                target.openChatFile();
            }
        });
        view = Utils.findRequiredView(source, R.id.piv_chat_search, "field 'pivChatSearch' and method 'openChatHistory'");
        target.pivChatSearch = Utils.castView(view, R.id.piv_chat_search, "field 'pivChatSearch'", BaseItemView.class);
        pivChatSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openChatHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.piv_about_me, "field 'pivAboutMe' and method 'openWithMe'");
        target.pivAboutMe = Utils.castView(view, R.id.piv_about_me, "field 'pivAboutMe'", BaseItemView.class);
        pivAboutMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openWithMe();
            }
        });
        target.swvTipMessage = Utils.findRequiredViewAsType(source, R.id.swv_tip_message, "field 'swvTipMessage'", SwitcherItemView.class);
        target.swvDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.swv_do_not_disturb, "field 'swvDoNotDisturb'", SwitcherItemView.class);
        view = Utils.findRequiredView(source, R.id.piv_owner_transfer, "field 'pivOwnerTransfer' and method 'transferOwner'");
        target.pivOwnerTransfer = Utils.castView(view, R.id.piv_owner_transfer, "field 'pivOwnerTransfer'", BaseItemView.class);
        pivOwnerTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.transferOwner();
            }
        });
        view = Utils.findRequiredView(source, R.id.piv_group_dismiss, "field 'pivGroupDismiss' and method 'dismissGroup'");
        target.pivGroupDismiss = Utils.castView(view, R.id.piv_group_dismiss, "field 'pivGroupDismiss'", BaseItemView.class);
        pivGroupDismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismissGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.piv_history_clear, "field 'pivHistoryClear' and method 'clearHistory'");
        target.pivHistoryClear = Utils.castView(view, R.id.piv_history_clear, "field 'pivHistoryClear'", BaseItemView.class);
        pivHistoryClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.piv_delete_leave, "field 'pivDeleteLeave' and method 'deleteLeave'");
        // This row is cast to TextView rather than BaseItemView, so the layout's view with this id
        // must be a TextView or a subclass of it.
        target.pivDeleteLeave = Utils.castView(view, R.id.piv_delete_leave, "field 'pivDeleteLeave'", TextView.class);
        pivDeleteLeaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteLeave();
            }
        });
        // The three action containers are looked up with no click handling, so their contents are
        // reached only through these activity fields.
        target.layoutManagerAction = Utils.findRequiredViewAsType(source, R.id.layout_manager_action, "field 'layoutManagerAction'", LinearLayout.class);
        target.layoutHostAction = Utils.findRequiredViewAsType(source, R.id.layout_host_action, "field 'layoutHostAction'", LinearLayout.class);
        target.layoutMemberAction = Utils.findRequiredViewAsType(source, R.id.layout_member_action, "field 'layoutMemberAction'", LinearLayout.class);
        target.pivVerifyResult = Utils.findRequiredViewAsType(source, R.id.piv_verify_result, "field 'pivVerifyResult'", BaseItemView.class);
        // The all-mute switch and the mute container below get fields only; of the mute views,
        // just the specify-mute row gets a listener.
        target.mSwvAllMute = Utils.findRequiredViewAsType(source, R.id.swv_all_mute, "field 'mSwvAllMute'", SwitcherItemView.class);
        view = Utils.findRequiredView(source, R.id.piv_specify_mute, "field 'mPivSpecifyMute' and method 'openGroupMuteNotify'");
        target.mPivSpecifyMute = Utils.castView(view, R.id.piv_specify_mute, "field 'mPivSpecifyMute'", BaseItemView.class);
        mPivSpecifyMuteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Forwards the clicked view, as the QR code, notice, shared-file and
                // member-verification rows do.
                target.openGroupMuteNotify(v);
            }
        });
        target.mLlGroupMute = Utils.findRequiredViewAsType(source, R.id.ll_group_mute, "field 'mLlGroupMute'", LinearLayout.class);
        // This lookup names only a method, so the activity gets no field for the row;
        // groupDescView is the sole reference kept, and unbind needs it to remove the listener.
        view = Utils.findRequiredView(source, R.id.layout_group_desc, "method 'openGroupDesc'");
        groupDescView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openGroupDesc(v);
            }
        });
        // Same pattern as the description row: no activity field, the click is forwarded without
        // the view, and groupMemberView is kept only for unbind.
        view = Utils.findRequiredView(source, R.id.layout_group_member, "method 'openGroupMember'");
        groupMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openGroupMember();
            }
        });
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version so the listeners
     * are still detached.
     */
    @CallSuper
    @Override
    public void unbind() {
        GroupSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before any field is touched, so the binding counts as released
        // even if a later step throws.
        this.target = null;

        target.groupImg = null;
        target.groupName = null;
        target.groupType = null;
        target.groupQrcode = null;
        target.groupNotice = null;
        target.groupShareFile = null;
        target.tvGroupMembersCount = null;
        target.groupSimpleMembers = null;
        target.pivVerifyMember = null;
        target.swvVerifyHistory = null;
        target.swvVerifyStickMsg = null;
        target.pivChatFile = null;
        target.pivChatSearch = null;
        target.pivAboutMe = null;
        target.swvTipMessage = null;
        target.swvDoNotDisturb = null;
        target.pivOwnerTransfer = null;
        target.pivGroupDismiss = null;
        target.pivHistoryClear = null;
        target.pivDeleteLeave = null;
        target.layoutManagerAction = null;
        target.layoutHostAction = null;
        target.layoutMemberAction = null;
        target.pivVerifyResult = null;
        target.mSwvAllMute = null;
        target.mPivSpecifyMute = null;
        target.mLlGroupMute = null;

        // Each anonymous listener captures the target activity, so clearing them stops these views
        // from keeping the activity reachable after unbind; each handle is nulled right after its
        // listener is removed.
        groupQrcodeView.setOnClickListener(null);
        groupQrcodeView = null;
        groupNoticeView.setOnClickListener(null);
        groupNoticeView = null;
        groupShareFileView.setOnClickListener(null);
        groupShareFileView = null;
        pivVerifyMemberView.setOnClickListener(null);
        pivVerifyMemberView = null;
        pivChatFileView.setOnClickListener(null);
        pivChatFileView = null;
        pivChatSearchView.setOnClickListener(null);
        pivChatSearchView = null;
        pivAboutMeView.setOnClickListener(null);
        pivAboutMeView = null;
        pivOwnerTransferView.setOnClickListener(null);
        pivOwnerTransferView = null;
        pivGroupDismissView.setOnClickListener(null);
        pivGroupDismissView = null;
        pivHistoryClearView.setOnClickListener(null);
        pivHistoryClearView = null;
        pivDeleteLeaveView.setOnClickListener(null);
        pivDeleteLeaveView = null;
        mPivSpecifyMuteView.setOnClickListener(null);
        mPivSpecifyMuteView = null;
        groupDescView.setOnClickListener(null);
        groupDescView = null;
        groupMemberView.setOnClickListener(null);
        groupMemberView = null;
    }
}
