/*
 * Shows the settings page for one conversation, identified by the "chatId" and "chatType" extras
 * that start puts on the intent. onCreate binds the views, loads the pinned state, and fills the
 * header through a SimpleContactViewModel. It then reads the cached user to learn whether the peer
 * is a bot, and uses canCreateChat and getChatInfo to decide whether the create-group entry shows
 * and whether do-not-disturb is on. canCreateChat, isInFrozen and the frozen check inside
 * getChatInfo's callback all read convType and chatId, so those fields must be set before any of
 * them runs. The click handlers open other screens or call MsgService with the same convType and
 * chatId.
 */
package com.zallavo.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.setting.AboutMeActivity;
import com.zallavo.im.ui.chatfile.ChatFilesActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.msg.KKChatInfoHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import app.dialog2.DialogUtils;
import app.chat.model.ContactViews;
import app.chat.model.SimpleContactViewModel;
import app.chat.forward.CrossCloudGroupCreator;
import app.chat.forward.NewGroupSelector;
import app.calendar.search.model.SearchScope;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;
import app.cloud.service.CloudService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatInfoActivity extends BaseActivity {

    /**
     * Both extras are read back in onCreate under the same keys, so renaming one here means
     * renaming it there. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance
     * in the task instead of stacking another copy on top.
     */
    public static void start(Context context, long chatId, EConvType type) {
        Intent intent = new Intent(context, ChatInfoActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Set in onCreate from the cached peer info for single chats. When true, the create, history,
     * gender and arrow views are hidden, and tapping the avatar row does nothing.
     */
    public boolean bot;
    public EConvType convType;
    public long chatId;
    /**
     * The peer's uid from the cached user info, which createGroup preselects; it stays 0 when no
     * info is cached.
     */
    public long userId;

    @BindView(R.id.image_avatar_icon)
    public AvatarImageView imageAvatarIcon;
    @BindView(R.id.text_avatar_name)
    public TextViewFit textAvatarName;
    @BindView(R.id.piv_chat_file)
    public BaseItemView pivChatFile;
    @BindView(R.id.piv_chat_search)
    public BaseItemView pivChatSearch;
    @BindView(R.id.piv_about_me)
    public BaseItemView pivAboutMe;
    @BindView(R.id.swv_tip_message)
    public SwitcherItemView swvTipMessage;
    @BindView(R.id.piv_history_clear)
    public BaseItemView pivHistoryClear;
    @BindView(R.id.ll_show_on_top)
    public LinearLayout showOnTop;
    @BindView(R.id.iv_udetail_gender)
    public ImageView ivUdetailGender;
    @BindView(R.id.text_avatar_status)
    public TextViewFit textAvatarStatus;
    @BindView(R.id.piv_create_chat)
    public View createChat;
    @BindView(R.id.llChatHistory)
    public View llChatHistory;
    @BindView(R.id.swvDoNotDisturb)
    public SwitcherItemView swvDoNotDisturb;
    // 箭头
    @BindView(R.id.icon_arrow_right)
    public View iconArrowRight;

    /**
     * Decides whether the create-group entry may show, delivering on the main thread. Only single
     * chats are checked. A frozen peer gives false. If the self or the peer info is not cached,
     * the check is skipped and true is returned. A self whose locally cached senior executive
     * value is 1 gives true without a request. Otherwise the peer's info is fetched, and the
     * request is bound to the activity's lifecycle.
     */
    public final Observable<Boolean> canCreateChat() {
        if (convType == EConvType.ECONV_TYPE_SINGLE) {

            // The frozen peer is checked first, so no lookup or request is made for it.
            if (isInFrozen()) { return Observable.just(false).observeOn(AndroidSchedulers.mainThread()); }

            final KKUserInfo selfInfo = KKClient.getService(UserService.class).getSelfUserInfo();
            final KKUserInfo targetInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
            if (selfInfo != null && targetInfo != null) {
                // 先获取本地缓存的权限信息

                KKSeniorExecutiveInfo info = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(selfInfo.getmUlUid());
                // 获取本地缓存信息，判断是否可以发起聊天
                if (info != null && info.getSenior_executive() == 1) {
                    // 重要人员可以发起
                    return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
                } else {
                    // 再从后台获取对方的重要人员信息去判断
                    return KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(targetInfo.getmUlUid())
                            .compose(bindToLifecycle())
                            .map(new Function<KKResult, Boolean>() {
                                @Override
                                public Boolean apply(KKResult kkResult) throws Exception {
                                    // A failed request denies the chat rather than allowing it.
                                    if (kkResult.isbSuccess()) {
                                        KKSeniorExecutiveInfo data = (KKSeniorExecutiveInfo) kkResult.getData();
                                        // With a senior peer, an auth setting of 0x13 gives 0x13 &
                                        // 0x10 = 0x10 and allows the chat. An auth setting of 0x0F
                                        // gives 0, so the self uid must then appear in the peer's
                                        // white list. Null data or a non-senior peer allows it.
                                        if (data != null && data.getSenior_executive() == 1) {
                                            // 对方为重要人员时，按权限位和白名单判断
                                            if ((data.getmAuthSetting() & 0x10) == 0x10) {
                                                return true;
                                            }
                                            if (data.getWhite_list() != null && data.getWhite_list().contains(selfInfo.getmUlUid())) {
                                                return true;
                                            }
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                                @Override
                                public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                    // The flatMap only re-emits the same value. The trailing
                                    // observeOn still moves delivery to the main thread, where the
                                    // subscriber in onCreate changes the view's visibility.
                                    return Observable.just(aBoolean).observeOn(AndroidSchedulers.mainThread());
                                }
                            }).observeOn(AndroidSchedulers.mainThread());

                }
            }
        }
        // Reached for group chats, and for single chats whose self or peer info is not cached.
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.piv_chat_file)
    public void openChatFile() {
        ChatFilesActivity.start(this, chatId, convType);
    }

    @OnClick(R.id.piv_chat_search)
    public void openChatHistory() {
        // Search is limited to this one conversation's records, keyed by chatId.
        SearchDetailActivity.startSearchWithQuery(this, SearchScope.RECORD_SINGLE, chatId, "");
    }

    @OnClick(R.id.piv_about_me)
    public void openWithMe() {
        AboutMeActivity.start(this);
    }

    @OnClick(R.id.piv_history_clear)
    public void clearHistory() {
        // Clearing runs only from the confirm callback, since cancel is given null. The
        // conversation's messages are cleared through MsgService, then a status toast shows and
        // the dialog is dismissed.
        DialogUtils.showHighlightedDialog(
                this,
                "",
                getString(R.string.group_message_clear_warn_message),
                getString(R.string.cancel),
                getString(R.string.confirm),
                null,
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        KKClient.getService(MsgService.class).clearConvMsgs(getConvType(ChatInfoActivity.this), getChatId(ChatInfoActivity.this));
                        DialogUtils.showStatusToast(getContext(), getString(R.string.kk_toast_msg_clear_done), true);
                        dialog.dismiss();
                    }
                },
                true, true).show();
    }

    @OnClick(R.id.piv_create_chat)
    public void createGroup() {
        // A cloud id above 0 that differs from the self cloud id held by BaseActivity marks the
        // peer as being on another cloud. For example, peer cloud 7 and self cloud 3 use
        // CrossCloudGroupCreator with 7 in the ignored ids. A 0 or matching id uses
        // NewGroupSelector. Both paths preselect userId.
        int ulTargetCloudId = KKClient.getService(CloudService.class).GetLocalUserCloudId(chatId);
        if (ulTargetCloudId > 0 && ulTargetCloudId != mSelfCloudId) {
            //非本云
            ChooseOptions options = ChooseOptionsFactory.createMultiSelect(Arrays.asList(userId), true);
            ArrayList<Integer> ignoredIds = new ArrayList<>();
            ignoredIds.add(ulTargetCloudId);
            options.setIgnoredIds(ignoredIds);
            ChooseActivity.startChoose(this, new CrossCloudGroupCreator(), options);
        } else {
            ChooseActivity.startChoose(this, new NewGroupSelector(), ChooseOptionsFactory.createMultiSelect(Arrays.asList(userId), true));
        }
    }

    @OnClick(R.id.rl_person_avatar)
    public void openUserDetail() {
        if (bot) return;
        UserDetailActivity.launch(this, chatId);
    }

    /**
     * Hides the create entry when passed true; false leaves its visibility unchanged. The
     * getChatInfo callback passes the frozen state, so a frozen peer gets the entry hidden once
     * the chat info arrives.
     */
    public final void setCreateChatVisible(boolean chatVisible) { if (chatVisible) createChat.setVisibility(View.GONE); }

    /**
     * True only for single chats whose locally cached cloud user error code equals one of three
     * fixed codes, compared as strings. A null or other code, or a group chat, gives false.
     */
    public final boolean isInFrozen() {
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            String errCode = KKClient.getService(CloudService.class).GetLocalCloudUserErrCode(chatId);
            return String.valueOf(10021003).equals(errCode) || String.valueOf(10021011).equals(errCode) || String.valueOf(10021002).equals(errCode);
        }
        return false;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);
        // Views must be bound before any of them is touched below.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        setTitle(R.string.chat_info_title);
        // convType and chatId must be read before the conversation lookup and before
        // canCreateChat, since both depend on them.
        convType = (EConvType) intent.getSerializableExtra("chatType");
        chatId = intent.getLongExtra("chatId", 0);

        KKConversation conversation = KKClient.getService(MsgService.class).getConversation(convType, chatId);
        // A missing conversation shows as not pinned.
        if (conversation != null)
            swvTipMessage.setChecked(conversation.isStick());
        else swvTipMessage.setChecked(false);


        // The listener is attached after the initial setChecked, so loading the saved state does
        // not send a pin request back.
        swvTipMessage.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KKClient.getService(MsgService.class).conversationStick(getConvType(ChatInfoActivity.this), getChatId(ChatInfoActivity.this), b);
            }
        });
        // The anonymous subclass adds gender and membership status to the header rendering,
        // reading bot and the self cloud id from the activity.
        new SimpleContactViewModel(textAvatarName, imageAvatarIcon, ContactViews.toContactType(convType), chatId) {
            @Override
            public void showUser(KKUserInfo userInfo) {
                // Updates that arrive while the activity is finishing are dropped, so the views of
                // a closing screen are not touched.
                if (ChatInfoActivity.this.isFinishing()) return;
                super.showUser(userInfo);
                if (userInfo != null) {
                    // A gender of 99, or a bot chat, hides the icon. A status of 10000 keeps the
                    // icon's current image. Gender 1 picks male, and any other value picks female.
                    ivUdetailGender.setVisibility(userInfo.getmUGender() != 99 && !bot ? View.VISIBLE : View.GONE);
                    if (userInfo.getmUStatus() != 10000)
                        ivUdetailGender.setImageResource(userInfo.getmUGender() == 1 ? R.drawable.icon_male : R.drawable.icon_female);
                    // Internal members show no status text. For other users, a cross-cloud id
                    // above 0 that differs from the self cloud id shows the cross-cloud label;
                    // otherwise the text tells a contact from a non-contact.
                    textAvatarStatus.setVisibility(userInfo.isInternalMember() ? View.GONE : View.VISIBLE);
                    int crossCloudId = userInfo.getCrossCloudId();
                    if (crossCloudId > 0 && crossCloudId != ChatInfoActivity.getSelfCloudId(ChatInfoActivity.this)) {
                        //非本云
                        textAvatarStatus.setText(R.string.my_cross_cloud_share);
                    } else {
                        if (userInfo.isContact())
                            textAvatarStatus.setText(R.string.external_contact);
                        else textAvatarStatus.setText(R.string.external_member);
                    }

                }
            }
        };

        // The about-me entry is hidden unconditionally on this screen.
        pivAboutMe.setVisibility(View.GONE);
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            // Only cached info is used. When none is cached, bot stays false and userId stays 0.
            KKUserInfo cachedUserInfo = KKClient.getService(UserService.class)
                    .getCachedUserInfo(chatId);
            if (cachedUserInfo != null) {
                bot = cachedUserInfo.isBot();
                userId = cachedUserInfo.getmUlUid();
            }
        }

        // bot is set above before this subscription because the consumer combines it with the
        // result. Errors are ignored and leave the entry's visibility as the layout set it.
        canCreateChat().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean create) throws Exception {
                if (create && !bot) {
                    createChat.setVisibility(View.VISIBLE);
                } else
                    createChat.setVisibility(View.GONE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

        // For bot chats these views are hidden at once, and the do-not-disturb and pin rows are
        // shown.
        if (bot) {
            createChat.setVisibility(View.GONE);
            llChatHistory.setVisibility(View.GONE);
            swvDoNotDisturb.setVisibility(View.VISIBLE);
            showOnTop.setVisibility(View.VISIBLE);
            ivUdetailGender.setVisibility(View.GONE);
            iconArrowRight.setVisibility(View.GONE);
        }

        // Once the chat info loads, a frozen single-chat peer has the create entry hidden. The
        // do-not-disturb switch is checked when message notices are off.
        KKClient.getService(MsgService.class).getChatInfo(convType, chatId)
                .compose(bindToLifecycle()).subscribe(new Consumer<KKChatInfoHolder>() {
                    @Override
                    public void accept(KKChatInfoHolder chatInfoHolder) throws Exception {
                        if (getConvType(ChatInfoActivity.this) == EConvType.ECONV_TYPE_SINGLE) {
                            // 当前单聊的用户是否冻结中
                            updateCreateChatVisible(ChatInfoActivity.this, checkInFrozen(ChatInfoActivity.this));
                        }
                        swvDoNotDisturb.setChecked(!chatInfoHolder.getChatInfo().isMsgNotice());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // The switch itself is not clickable; the whole row handles the tap. It flips the check,
        // then sends the inverse of the new state, which keeps the mapping used on load where
        // checked means notices are off.
        swvDoNotDisturb.setSwitchClickable(false);
        swvDoNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swvDoNotDisturb.setChecked(!swvDoNotDisturb.isChecked());
                KKClient.getService(MsgService.class).settingConvMuteNotify(getConvType(ChatInfoActivity.this), getChatId(ChatInfoActivity.this), !swvDoNotDisturb.isChecked());
            }
        });

    }

    /**
     * These static accessors let the anonymous callbacks in onCreate and clearHistory read the
     * activity's fields and call its methods.
     */
    public static EConvType getConvType(ChatInfoActivity chatInfoActivity) {
        return chatInfoActivity.convType;
    }

    public static long getChatId(ChatInfoActivity chatInfoActivity) {
        return chatInfoActivity.chatId;
    }

    public static int getSelfCloudId(ChatInfoActivity chatInfoActivity) {
        return chatInfoActivity.mSelfCloudId;
    }

    public static boolean checkInFrozen(ChatInfoActivity chatInfoActivity) {
        return chatInfoActivity.isInFrozen();
    }

    public static void updateCreateChatVisible(ChatInfoActivity chatInfoActivity, boolean visible) {
        chatInfoActivity.setCreateChatVisible(visible);
    }
}
