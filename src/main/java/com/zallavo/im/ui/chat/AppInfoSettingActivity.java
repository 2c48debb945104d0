/*
 * Displays one app's profile and the settings of its system conversation, keyed by the appId
 * passed in the launching intent. onCreate binds the views and closes the screen on a missing or
 * zero id. It fills the header from the cached app info and then from each app info the service
 * emits, and reads the conversation's chat info to preset the sticky and new-message switches.
 * Each switch change goes straight to the message service for the system conversation of this
 * appId. The clear item asks for confirmation before wiping that conversation's messages.
 */
package com.zallavo.im.ui.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKChatInfoHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

public class AppInfoSettingActivity extends BaseActivity {

    @BindView(R.id.avatar_app_info)
    public AvatarImageView avatarAppInfo;
    @BindView(R.id.text_app_info_name)
    public TextViewFit textAppInfoName;
    @BindView(R.id.app_info_new_msg)
    public SwitcherItemView appInfoNewMsg;
    @BindView(R.id.app_info_tip_msg)
    public SwitcherItemView appInfoTipMsg;
    @BindView(R.id.app_info_receive_msg)
    public SwitcherItemView appInfoReceiveMsg;
    @BindView(R.id.clearMsg)
    public BaseItemView clearMsg;

    public AppInfoService appInfoService;
    /**
     * Last value passed to bindAppInfo, which is null when nothing was cached or emitted.
     */
    public KKAppInfo appInfo;
    public long appId;

    /**
     * Opens the screen for one app; the id travels under the "appId" extra that onCreate reads
     * back.
     */
    public static void launch(Context mContext, long appId) {
        Intent intent = new Intent(mContext, AppInfoSettingActivity.class);
        intent.putExtra("appId", appId);
        mContext.startActivity(intent);
    }

    /**
     * The field is stored even when it is null, so appInfo always mirrors the last bind. Only a
     * non-null info updates the views, and the app name serves as both window title and label.
     */
    public final void bindAppInfo(KKAppInfo appInfo) {
        this.appInfo = appInfo;
        if (appInfo == null)
            return;

        setTitle(appInfo.getmAppName());
        avatarAppInfo.setAvatar(appInfo.getmAppIcon(), appInfo.getmAppId());
        textAppInfoName.setText(appInfo.getmAppName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info_setting);
        // Binding must follow setContentView so the annotated fields find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        if (getIntent() == null) {
            finish();
            return;
        }
        // getLongExtra falls back to 0 when the extra is absent, so zero is treated as no app and
        // the screen closes.
        appId = getIntent().getLongExtra("appId", 0);
        if (appId == 0) {
            finish();
            return;
        }
        appInfoService = KKClient.getService(AppInfoService.class);

        // Filling from the cache first gives the header content before the stream below delivers;
        // a cache miss binds null and leaves the views as laid out.
        bindAppInfo(appInfoService.getCachedInfo(appId));

        // Each app info emitted later replaces the header content through the same bindAppInfo
        // path.
        appInfoService.onGetAppInfo()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<KKAppInfo>() {
                    @Override
                    public void accept(KKAppInfo appInfo) {
                        bindAppInfo(appInfo);
                    }
                });

        KKClient.getService(MsgService.class).getChatInfo(EConvType.ECONV_TYPE_SYSTEM, appId)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<KKChatInfoHolder>() {
                    @Override
                    public void accept(KKChatInfoHolder kkChatInfoHolder) {
                        KKChatInfo chatInfo = kkChatInfoHolder.getChatInfo();
                        // A holder without chat info leaves both switches in their layout state.
                        if (null != chatInfo) {
                            appInfoTipMsg.setChecked(chatInfo.isSticky());
                            // The new-message switch shows the inverse of isMsgNotice: it is
                            // checked when the notice flag is false.
                            appInfoNewMsg.setChecked(!chatInfo.isMsgNotice());
                        }


                    }
                });
        // Pinning follows the switch directly: checking it sends true to conversationStick.
        appInfoTipMsg.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appInfoTipMsg.setChecked(isChecked);
                KKClient.getService(MsgService.class).conversationStick(EConvType.ECONV_TYPE_SYSTEM, appId, isChecked);
            }
        });
        // The mute flag is the inverse of the switch, so turning it on sends false to
        // settingConvMuteNotify and turning it off sends true.
        appInfoNewMsg.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appInfoNewMsg.setChecked(isChecked);
                KKClient.getService(MsgService.class).settingConvMuteNotify(EConvType.ECONV_TYPE_SYSTEM, appId, !isChecked);
            }
        });
        // This switch is not preset from chat info, and its changes send the inverse state, e.g.
        // unchecking it sends true to settingConvSubscribeNotify.
        appInfoReceiveMsg.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appInfoReceiveMsg.setChecked(isChecked);
                KKClient.getService(MsgService.class).settingConvSubscribeNotify(EConvType.ECONV_TYPE_SYSTEM, appId, !isChecked);
            }
        });

    }

    /**
     * Only the positive button clears the system conversation of appId. The done toast appears
     * right after the call, without waiting for or reading any result.
     */
    @OnClick(R.id.clearMsg)
    public void onViewClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.group_message_clear_warn_message))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        KKClient.getService(MsgService.class).clearConvMsgs(EConvType.ECONV_TYPE_SYSTEM, appId);
                        DialogUtils.showStatusToast(mContext, getString(R.string.kk_toast_msg_clear_done), true);
                    }
                }).show();
    }
}
