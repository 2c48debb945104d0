/*
 * Shows the QR code card for a user or, when qrCodeType is 1, a group. onCreate reads the intent
 * extras, binds the views and sizes the title bar. It then creates a GroupCardPresenter, which
 * reports back through the ProfileView methods: showAvatar puts the QR bitmap in place, showInfo
 * fills the name, description and icon, and showToast shows errors. For groups it also listens to
 * group changes while the activity lives. When the shown group is dismissed, left or disabled, it
 * shows one confirm dialog that closes the screen and deletes the group conversation.
 */
package com.zallavo.im.ui.qrcode.edcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.invite.GroupCardPresenter;
import app.chat.model.DefaultInfoView;
import app.activity.tracker.ActivityTracker;
import app.common.density.DensityUtil;
import app.chat.view.MuteListener;
import app.chat.view.ProfileView;
import app.media3.StatusBarUtils;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

public class QrCodeActvity extends RxAppCompatActivity implements ProfileView {

    @BindView(R.id.iv_img_qrcode)
    public ImageView imgQrcode;

    @BindView(R.id.img_qrcode_message)
    public TextView imgQrcodeMessage;

    @BindView(R.id.txt_qrcode_notice)
    public TextView txtQrcodeNotice;

    @BindView(R.id.iv_img_icon)
    public AvatarImageView imgIcon;

    @BindView(R.id.qr_code_name)
    public TextView qrCodeName;

    @BindView(R.id.qr_code_describe)
    public TextView qrCodeDescribe;

    @BindView(R.id.ll_title)
    public View llTitle;

    @BindView(R.id.txt_title)
    public TextView txtTitle;

    /**
     * Declared as MuteListener but always holds the GroupCardPresenter created in onCreate.
     */
    public MuteListener presenter;
    /**
     * 1 means a group code; any other value, including 0 when the extra is missing, is treated as
     * a user code.
     */
    public int qrCodeType;
    public long targetId;
    public String disableMessage;
    /**
     * Created on the first disabling group event and reused after that, so repeated events never
     * stack dialogs.
     */
    public AppCompatDialog dialog;

    /**
     * These extra keys must match those read in readIntentExtras.
     */
    public static void start(Activity context, int qrCodeType, long targetId, String disableMessage) {
        Intent intent = new Intent();
        intent.setClass(context, QrCodeActvity.class);
        intent.putExtra("qr_code_type", qrCodeType);
        intent.putExtra("target_id", targetId);
        intent.putExtra("disable_msg", disableMessage);
        context.startActivity(intent);
    }

    @Override
    public void showAvatar(Bitmap avatar) {
        imgQrcode.setImageBitmap(avatar);
    }

    @Override
    public void showInfo(String name, String avatar, String describe) {
        qrCodeName.setText(name);
        qrCodeDescribe.setText(describe);
        // A user gets a plain avatar; a group gets a rounded one, with the group-chat default
        // drawable passed in.
        if (qrCodeType != 1) {
            imgIcon.setAvatarOnly(avatar, targetId);
        } else {
            imgIcon.setAvatarWithRadius(avatar, targetId, R.drawable.cc_icon_groupchat_default);
        }
    }

    @Override
    public void showToast(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return this;
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        qrCodeType = intent.getIntExtra("qr_code_type", 0);
        targetId = intent.getLongExtra("target_id", 0);
        disableMessage = intent.getStringExtra("disable_msg");
    }

    /**
     * No id is given here; the binding class wires this to the img_back view.
     */
    @OnClick
    public void back() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout draws under it, which is why the title bar gets
        // a status-bar-height top margin below.
        StatusBarUtils.setTranslucent(this);
        setContentView(R.layout.kk_activity_qr_code);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout; before that call, the fields are null.
        ButterKnife.bind(this);
        // The title, presenter and group filter below all depend on qrCodeType and targetId, so
        // the extras are read first.
        readIntentExtras();
        String title = qrCodeType == 1 ? getString(R.string.group_qr_code) : getString(R.string.user_qr_code);
        txtTitle.setText(title);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llTitle.getLayoutParams();
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this);
        llTitle.setLayoutParams(layoutParams);
        // The app name fills the placeholder in the join notice string.
        imgQrcodeMessage.setText(String.format(getString(R.string.qrcode_join_notice), getString(R.string.app_name)));
        // The presenter gets this view and the type; init must run before load.
        presenter = new GroupCardPresenter(this, qrCodeType);
        presenter.init(targetId);
        new DefaultInfoView();
        // With no disable message the notice is hidden. Otherwise the notice replaces the join
        // message, so only one of the two is visible.
        if (TextUtils.isEmpty(disableMessage)) {
            txtQrcodeNotice.setVisibility(View.GONE);
            txtQrcodeNotice.setText("");
        } else {
            txtQrcodeNotice.setVisibility(View.VISIBLE);
            txtQrcodeNotice.setText(disableMessage);
            imgQrcodeMessage.setVisibility(View.GONE);
        }
        presenter.load(targetId);
        if (qrCodeType == 1) {
            // bindToLifecycle ends the subscription at the lifecycle event matching onCreate,
            // which is onDestroy.
            KKClient.getService(GroupService.class)
                    .getGroupChangeObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<KKGroupInfo>() {
                        @Override
                        public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                            // Changes to other groups, and null events, are ignored.
                            if (kkGroupInfo == null) return;
                            if (kkGroupInfo.getmGroupId() != targetId) return;
                            // These are the three states in which this group's QR code no longer
                            // applies.
                            if (kkGroupInfo.isNull() || kkGroupInfo.isLeaveGroup() || kkGroupInfo.isExtDisable()) {
                                // The dialog is shown only while this screen is in front;
                                // otherwise the activity quietly finishes.
                                if (ActivityTracker.getInstance().getCurrentActivity() instanceof QrCodeActvity) {
                                    // The checks run in order, so the first state that matches
                                    // picks the message. For example, a group that is both
                                    // dismissed and left shows group_dismissed.
                                    String msg = "";
                                    if (kkGroupInfo.isNull()) {
                                        msg = getString(R.string.group_dismissed);

                                    } else if (kkGroupInfo.isLeaveGroup()) {
                                        msg = getString(R.string.group_leaved_message);

                                    } else if (kkGroupInfo.isExtDisable()) {
                                        msg = getString(R.string.err_connect_cluster);
                                    }

                                    if (dialog == null) {
                                        // Both callbacks do the same thing: close the screen and
                                        // delete this group's conversation.
                                        dialog = DialogUtils.showConfirmDialog(QrCodeActvity.this, null, msg, getString(R.string.confirm), null,
                                                new DialogUtils.ClickCallback() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog) {
                                                        QrCodeActvity.this.finish();
                                                        KKClient.getService(MsgService.class)
                                                                .deleteConversation(EConvType.ECONV_TYPE_GROUP, targetId);
                                                    }
                                                }, new DialogUtils.ClickCallback() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog) {
                                                        QrCodeActvity.this.finish();
                                                        KKClient.getService(MsgService.class)
                                                                .deleteConversation(EConvType.ECONV_TYPE_GROUP, targetId);
                                                    }
                                                }, false);
                                    }
                                    // A later event reuses the existing dialog and shows it only
                                    // if it is not already visible.
                                    if (dialog != null && !dialog.isShowing()) {
                                        dialog.show();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        }
                    });
        }
    }

}
