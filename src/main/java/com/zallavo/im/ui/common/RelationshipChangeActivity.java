/*
 * Shows the settings for one other user: sharing their contact card, deleting them as a contact,
 * and marking them as a close friend. onCreate reads the target uid, asks UserDetailPresenter2 to
 * load that user, and subscribes to close-friend change notices on MPBus for the activity's
 * lifetime. When showContacts is called back, the card item, delete button and close-friend switch
 * are wired against presenter.getUserInfo(), the switch's state is worked out, and the corp name
 * used as the card name is fetched. closeFriend mirrors the last state set through
 * updateCloseFriendSwitch and decides which server call a toggle makes.
 */
package com.zallavo.im.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.TextViewFit;

import app.user.setting.UserDetailPresenter2;
import app.user.setting.view.UserSettingView;
import app.user.detail.RelationshipChangeListener;
import app.share.ShareDialogs;
import app.common.LoggingMapper;
import app.media3.FrescoUtils2;
import app.dialog2.DialogUtils;
import app.cloud.service.CloudService;
import app.logging2.PrintErrorConsumer;
import image.avatar.AvatarLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 关系变更：发送名片、删除联系人、设置密友
 */
public class RelationshipChangeActivity extends BaseActivity implements UserSettingView {

    @BindView(R.id.siv_send_cardname)
    public BaseItemView sivSendCardname;
    @BindView(R.id.swv_close_friend)
    public SwitcherItemView swvCloseFriend;

    /**
     * Uid of the user whose settings are shown; it is -1 when the intent had no "uid" extra, which
     * makes onCreate finish the activity.
     */
    public long targetUid;

    /**
     * Set only after a non-null corp info arrives, so later loadCorpInfo calls make no new
     * request, while an error or a null result leaves it false and allows a retry.
     */
    public final AtomicBoolean corpInfoLoaded = new AtomicBoolean(false);
    /**
     * Corp name of the target user, filled by loadCorpInfo and read when the send-card item is
     * clicked; it stays null until that load succeeds.
     */
    public String cardName;
    public UserDetailPresenter2 presenter;
    /**
     * Close-friend state last applied by updateCloseFriendSwitch; the switch listener compares
     * against it to choose between adding and cancelling.
     */
    public boolean closeFriend;

    /**
     * Returns the default locale's language code, such as "en".
     */
    @Override
    public String getUid3() {
        return Locale.getDefault().getLanguage();
    }

    @BindView(R.id.btn_delete)
    public TextViewFit btn_delete;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship_change);
        setTitle(getString(R.string.setting));
        ButterKnife.bind(this);
        // Stays hidden until bindContactActions finds that the user is a contact in status 1.
        btn_delete.setVisibility(View.GONE);
        presenter = new UserDetailPresenter2(this);
        if (getIntent() != null) {
            // The uid may arrive as text or as a boxed long: "42" is parsed to 42, a Long is
            // unboxed, and a missing extra gives -1.
            Serializable serializableExtra = getIntent().getSerializableExtra("uid");
            if (serializableExtra != null) {
                if (serializableExtra instanceof String) {
                    targetUid = Long.parseLong((String) serializableExtra);
                } else {
                    targetUid = (long) serializableExtra;
                }
            } else {
                targetUid = -1;
            }
        }
        // Finishing and returning here keeps the presenter calls and the bus subscription from
        // running without a target.
        if (targetUid == -1) {
            finish();
            return;
        }
        presenter.onDetailUpdated(0, targetUid);

        presenter.loadUserDetail(0, targetUid);

        // Each notice carries a uid in getLongTypeData and the new state in isbSuccess; only
        // notices for targetUid move the switch, on the main thread, and bindToLifecycle ends the
        // subscription with the activity.
        MPBus.get().toObservable("close_friend_change_notice", KKResult.class)
                .compose(bindToLifecycle())
                .map(new LoggingMapper<>("RelationshipChangeActivity CLOSE_FRIEND_CHANGE_NOTICE "))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        if (result != null) {
                            if (targetUid == result.getLongTypeData()) {
                                updateCloseFriendSwitch(result.isbSuccess());
                            }
                        }
                    }
                }, new PrintErrorConsumer("RelationshipChangeActivity"));
    }


    /**
     * Wires the three actions from the presenter's current user info and departments, and does
     * nothing when no presenter exists.
     */
    public final void bindContactActions() {
        if (presenter != null) {
            KKUserInfo userInfo = presenter.getUserInfo();
            List depts = presenter.getDepts();
            // cardName is read at click time, so a corp name that arrives after binding is still
            // shared; the avatar file comes from the image disk cache, keyed by avatar and uid.
            sivSendCardname.setOnClickListener(v -> {
                String cacheKey = AvatarLoader.instance.getCacheKey(userInfo.getmSAvatar(), userInfo.getmUlUid());
                File file = FrescoUtils2.getDiskCacheFile(cacheKey);
                ShareDialogs.showContactShareDialog(RelationshipChangeActivity.this, getSupportFragmentManager(),
                        userInfo.getmSName(), cardName, file, userInfo.getmUlUid(), depts);
            });

            // Order matters: a contact is first given the delete button, then the status check
            // below can hide it again; for example, a contact with status 2 ends with the button
            // gone.
            if (userInfo != null && userInfo.isContact()) {
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setOnClickListener(v -> {
                    // The confirm action of the dialog is handled by RelationshipChangeListener
                    // with this user's info.
                    DialogUtils.showConfirmDialog(RelationshipChangeActivity.this, "",
                            getString(R.string.warning_delete_ext_contact),
                            getString(R.string.confirm), getString(R.string.cancel),
                            new RelationshipChangeListener(this, userInfo), null, true)
                            .show();
                });
            }
            // 非正常状态（1）的用户不显示删除按钮
            if (userInfo != null && userInfo.getmUStatus() != 1) {
                btn_delete.setVisibility(View.GONE);
            }
            swvCloseFriend.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Returns when the new state already equals closeFriend, so a setChecked from
                    // updateCloseFriendSwitch, which sets closeFriend first, starts no second
                    // request.
                    if (isChecked == closeFriend) {
                        return;
                    }
                    // A current close friend is removed; otherwise one is added. closeFriend
                    // changes only after a successful reply, through updateCloseFriendSwitch.
                    if (closeFriend) {
                        KKClient.getService(CloudService.class).cancelSeniorExecutiveWhiteList(userInfo.getmUlUid())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            updateCloseFriendSwitch(false);
                                            Toast.makeText(getContext(), R.string.cancel_close_friend_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), R.string.cancel_close_friend_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, throwable -> Toast.makeText(getContext(), R.string.cancel_close_friend_fail, Toast.LENGTH_SHORT).show());
                    } else {
                        KKClient.getService(CloudService.class).setSeniorExecutiveWhiteList(userInfo.getmUlUid())
                                .subscribe(new Consumer<KKResult>() {
                                    @Override
                                    public void accept(KKResult kkResult) throws Exception {
                                        if (kkResult != null) {
                                            if (kkResult.isbSuccess()) {
                                                updateCloseFriendSwitch(true);
                                                Toast.makeText(getContext(), R.string.add_close_friend_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // This one error code shows the
                                                // close_friend_amount_over message, every other
                                                // failure shows add_close_friend_fail, and a null
                                                // result shows nothing.
                                                if (kkResult.getErrCode() == 13004001) {
                                                    Toast.makeText(getContext(), R.string.close_friend_amount_over, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getContext(), R.string.add_close_friend_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                }, throwable -> Toast.makeText(getContext(), R.string.add_close_friend_fail, Toast.LENGTH_SHORT).show());
                    }
                }
            });
        }
    }

    /**
     * Decides whether the switch is shown and whether it is checked, passing null to
     * updateCloseFriendSwitch to hide it.
     */
    public final void loadCloseFriendState() {
        KKUserInfo userInfo = presenter.getUserInfo();
        if (userInfo == null) {
            updateCloseFriendSwitch(null);
            return;
        }
        long uid = KKClient.getService(AuthService.class).getUid();
        long cid = KKClient.getService(AuthService.class).getCid();
        // Hidden for oneself, for a user of another company, or when the contact status is not
        // 100. A company id of 0 passes the company test: with an own cid of 5, a user with cid 7
        // is hidden, while one with cid 0 or 5 goes on.
        if (userInfo.getmUlUid() == uid || (userInfo.getmUCid() != 0 && userInfo.getmUCid() != cid) || userInfo.getmContactStatus() != 100) {
            updateCloseFriendSwitch(null);
            return;
        }
        // Only a current user whose local senior-executive flag is 1 sees the switch. It is
        // checked when the target uid is in their white list, and a null list leaves it unchecked.
        KKSeniorExecutiveInfo localSeniorExecutiveInfo = KKClient.getService(CloudService.class).
                GetLocalSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid());
        if (localSeniorExecutiveInfo.getSenior_executive() != 1) {
            updateCloseFriendSwitch(null);
        } else {
            List<Long> whiteList = localSeniorExecutiveInfo.getWhite_list();
            updateCloseFriendSwitch(whiteList != null && whiteList.contains(userInfo.getmUlUid()));
        }
    }

    /**
     * UserSettingView callback; the list argument is not used, and each call rebinds the actions
     * from the presenter's latest user info.
     */
    @Override
    public void showContacts(List<ContactItemEntity> dClusterables) {
        bindContactActions();
        loadCloseFriendState();
        loadCorpInfo();
    }

    /**
     * null hides the switch. A value is stored in closeFriend before setChecked, so the listener's
     * equality guard sees the new state and skips a request.
     */
    public final void updateCloseFriendSwitch(Boolean show) {
        if (show == null) {
            swvCloseFriend.setVisibility(View.GONE);
        } else {
            closeFriend = show;
            swvCloseFriend.setVisibility(View.VISIBLE);
            swvCloseFriend.setChecked(show);
        }
    }

    /**
     * 获取公司信息
     */
    public final void loadCorpInfo() {
        // Runs only when user info exists and corp info has not loaded yet; the request is tied to
        // the lifecycle, and errors are logged by PrintErrorConsumer.
        final KKUserInfo userInfo = presenter.getUserInfo();
        if (userInfo != null && !corpInfoLoaded.get()) {
            KKClient.getService(CorpService.class)
                    .getCorpInfo(userInfo.getmUCid())
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<KKCorpInfo>() {
                        @Override
                        public void accept(KKCorpInfo corpInfo) throws Exception {
                            if (corpInfo != null) {
                                corpInfoLoaded.set(true);
                                cardName = corpInfo.getmSName();
                            }
                        }
                    }, new PrintErrorConsumer("RelationshipChangeActivity"));
        }
    }
}
