/*
 * Shows the signed-in user's login-device status and notification switches, and lets the user sign
 * out other devices, toggle mobile notifications, or open a chat with their own uid. onCreate
 * binds the views and starts a ContactViewModel that follows the current uid's status. It then
 * fills the switches from NotifySettings and a tool preference. Clicks go through onViewClicked to
 * one-item bottom sheets, and handleMenuAction dispatches the chosen item by its tag, either
 * flipping the notify state or starting kickOtherClients. initStatusListener runs after
 * ButterKnife.bind so the text views its callback writes to are already set.
 */
package com.zallavo.im.ui.onlineStatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.view.CheckedImageView;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.common.PreferenceUtils;
import app.chat.model.ContactType;
import app.chat.model.ContactViewModel;
import app.userstatus.UserStatusText;
import app.recall.NotifySettings;
import app.network2.CurrentUser;
import app.dialog2.DialogUtils;
import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.BottomSheetDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OnlineStatusActivity extends NewBaseActivity {

    /**
     * Login-device icon; its selected state mirrors the mobile-notify flag and is set in onCreate
     * and again in handleMenuAction.
     */
    @BindView(R.id.iv_client)
    public ImageView ivClient;
    @BindView(R.id.tv_client)
    public TextView tvClient;
    /**
     * Its selected state holds the current mobile-notify toggle: handleMenuAction inverts it, and
     * getMuteText and the mute menu read it.
     */
    @BindView(R.id.iv_mobile_ring_notice)
    public ImageView ivMobileRingNotice;
    /**
     * Checked state is stored in the tool preference under up_online_tip and restored in onCreate.
     */
    @BindView(R.id.iv_notice_status_up)
    public CheckedImageView ivNoticeStatusUp;
    @BindView(R.id.exit_other_client)
    public TextView exitOtherClient;
    @BindView(R.id.tv_mute_status)
    public TextView tvMuteStatus;
    @BindView(R.id.tv_up_status)
    public TextView tvUpStatus;

    /**
     * Created by initStatusListener; its showUserStatus override pushes each status update into
     * tvClient and exitOtherClient.
     */
    public ContactViewModel statusListener;

    /**
     * Passes four animation resource ids as extras, one pair for the opening transition and one
     * pair for the closing transition.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OnlineStatusActivity.class);
        starter.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
        starter.putExtra("start_exitAnim", R.anim.push_up_out);

        starter.putExtra("finish_enterAnim", R.anim.top_in);
        starter.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
        context.startActivity(starter);
    }

    /**
     * The close button is the only navigation control this screen turns on (see
     * isCloseButtonVisible), and it just finishes.
     */
    @Override
    public void onCloseClick() {
        finish();
    }

    public final void initStatusListener() {
        statusListener = new ContactViewModel() {
            @Override
            public void showUserStatus(KKUserStatus KKUserStatus) {
                // Updates can still arrive after finish() has started, so they are ignored once
                // the screen is closing.
                if (isFinishing())
                    return;
                // A null status leaves the previously shown texts in place.
                if (KKUserStatus == null) return;
                tvClient.setText(UserStatusText.getLoginDeviceText(OnlineStatusActivity.this, KKUserStatus));
                exitOtherClient.setText(UserStatusText.getExitDeviceText(OnlineStatusActivity.this, KKUserStatus));

            }

        };
        statusListener.bind(ContactType.userStatus, CurrentUser.getCurrentUid());
    }

    public final void kickOtherClients() {
        // The loading dialog stays up until the service answers; on success the screen finishes
        // without hiding it first.
        showLoadingDialog(getString(R.string.please_later), true, false);
        // bindToLifecycle ties the request to this activity, and results are observed on the main
        // thread because both handlers touch views.
        KKClient.getService(UserService.class).kickSelfOnlineOtherClient()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (isFinishing())
                            return;
                        // true means the other clients were signed out, so the screen closes;
                        // false is treated the same as an error: hide the loader and show the
                        // failure toast.
                        if (aBoolean) {
                            finish();
                        } else {
                            hideLoading();
                            showExitFailure();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isFinishing())
                            return;
                        hideLoading();
                        showExitFailure();

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_status);
        // Must run before any use of the @BindView fields below, including in initStatusListener.
        ButterKnife.bind(this);
        initStatusListener();

        // Both the ring icon and its caption come from the stored flag: selected shows the unmute
        // text, unselected shows the mute text.
        ivMobileRingNotice.setSelected(NotifySettings.getInstance().isMobileNotify());
        tvMuteStatus.setText(ivMobileRingNotice.isSelected() ? R.string.unmute_mobile_notification : R.string.mute_mobile_notification);
        // The saved state is restored before the listener is attached, so the caption below is set
        // by hand from the restored state.
        ivNoticeStatusUp.setChecked(PreferenceUtils.getToolPreference("up_online_tip", false));
        ivNoticeStatusUp.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Each toggle is persisted immediately and the caption switches between the cancel
                // and enable texts.
                PreferenceUtils.putToolPreference("up_online_tip", isChecked);
                tvUpStatus.setText(isChecked ? R.string.mobile_notification_cancel_up : R.string.mobile_notification_up);
            }
        });
        tvUpStatus.setText(ivNoticeStatusUp.isChecked() ? R.string.mobile_notification_cancel_up : R.string.mobile_notification_up);
        ivClient.setSelected(NotifySettings.getInstance().isMobileNotify());
    }

    /**
     * All three clickable views end up here; exit and mute each open a one-item bottom sheet whose
     * item tag handleMenuAction dispatches.
     */
    @OnClick({R.id.exit_other_client,
            R.id.iv_mobile_ring_notice,
            R.id.iv_transfer_file})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.exit_other_client) {
            // The sheet title is built from the locally cached status for the current uid.
            showActionDialog(buildExitMenuItems(), UserStatusText.getWhetherExitDeviceText(this, getCachedStatus()));
        } else if (view.getId() == R.id.iv_mobile_ring_notice) {
            showActionDialog(buildMuteMenuItems(ivMobileRingNotice.isSelected()), getMuteText());
        } else if (view.getId() == R.id.iv_transfer_file) {
            //聊天
            String toChatName = KKClient.getService(UserService.class).getSelfUserInfo().getFullName();
            // Opens a single conversation whose peer is the user's own uid, titled with their own
            // full name.
            ChatActivity.startChat(this, KKClient.getService(AuthService.class).getUid(), EConvType.ECONV_TYPE_SINGLE, toChatName);
        }
    }

    /**
     * The tag "exit" must match the case in handleMenuAction, or choosing the item does nothing.
     */
    public final List<ActionItem> buildExitMenuItems() {
        List<ActionItem> re = new ArrayList<>();
        ActionItem actionItem = new ActionItem(getString(R.string.exit_client), "exit");
        actionItem.setTextColor(Color.RED);
        re.add(actionItem);
        return re;
    }

    /**
     * isMute is the ring icon's current selected state: when true the item offers closing and is
     * shown in red, otherwise it offers opening. Both items use the tag toggleMobileNotify, so
     * handleMenuAction inverts the state either way.
     */
    public final List<ActionItem> buildMuteMenuItems(boolean isMute) {
        List<ActionItem> re = new ArrayList<>();
        ActionItem actionItem;
        if (isMute) {
            actionItem = new ActionItem(getString(R.string.mobile_notification_closed_text), "toggleMobileNotify");
            actionItem.setTextColor(Color.RED);
        } else {
            actionItem = new ActionItem(getString(R.string.mobile_notification_open_text), "toggleMobileNotify");
        }
        re.add(actionItem);
        return re;
    }

    /**
     * These overrides set the base activity's chrome: no back button and no title, a close button,
     * and a light fixed status-bar color.
     */
    @Override
    public boolean isBackButtonVisible() {
        return false;
    }

    @Override
    public boolean isCloseButtonVisible() {
        return true;
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Nullable
    @Override
    public String getStatusBarColor() {
        return "#FAFAFA";
    }

    public final KKUserStatus getCachedStatus() {
        return KKClient.getService(UserService.class).getCachedUserStatus(CurrentUser.getCurrentUid());
    }

    /**
     * Builds and shows a new dialog on each call; whichever item is chosen is forwarded to
     * handleMenuAction.
     */
    public final void showActionDialog(List<ActionItem> items, String title) {
        BottomSheetDialog actionDialog = new BottomSheetDialog(this, items);
        actionDialog.setTitleText(title);
        actionDialog.setActionListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                handleMenuAction(item);
            }
        });
        actionDialog.show();
    }

    public final String getMuteText() {
        return UserStatusText.getNotificationDescText(this, ivMobileRingNotice.isSelected());
    }

    /**
     * Tags not listed here fall through and do nothing.
     */
    public final void handleMenuAction(ActionItem item) {
        switch (item.getTag()) {
            case "toggleMobileNotify":
                // The inverted state is applied to both icons, the caption and NotifySettings
                // together so they stay in step. For example, if the icon was selected, all of
                // them become unselected and the caption shows the mute text.
                boolean isSelected = !ivMobileRingNotice.isSelected();
                ivClient.setSelected(isSelected);
                ivMobileRingNotice.setSelected(isSelected);
                tvMuteStatus.setText(isSelected ? R.string.unmute_mobile_notification : R.string.mute_mobile_notification);
                NotifySettings.getInstance().setMobileNotify(isSelected, true);
                break;
            case "exit":
                // Shows loading until the service answers; see kickOtherClients.
                kickOtherClients();
                break;
        }
    }

    /**
     * Shared by the false-result path and the error path of kickOtherClients.
     */
    public final void showExitFailure() {
        DialogUtils.showStatusToast(this, getString(R.string.exit_client_fail), false);
    }
}
