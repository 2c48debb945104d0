/*
 * Loads a user's privacy settings and shows them as a flat list of header, switch and spacer rows,
 * then sends switch changes back to the server. showLoading starts two requests. One returns a
 * JSON string, which is parsed into a chat flag and custom items kept in data. The other returns a
 * senior-executive bitmask. Each successful request calls refresh, which rebuilds every row from
 * data and from the locally stored bitmask, so the list may be built twice. Senior-executive
 * switches go through updateItem, which changes one bit and uploads the whole mask; other switches
 * go through showItems, which uploads user info fields. A rejected or failed upload rebuilds the
 * rows from stored state.
 */
package app.user.setting;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.model.common.PrivacyEmptyItem;
import com.zallavo.im.model.common.PrivacyHeadItem;
import com.zallavo.im.model.common.PrivacySettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKCustomItem;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKPrivacySetting;

import app.cloud.service.CloudService;
import app.common.AppGlobals;
import app.common.JsonHelper;
import app.common.Logger;
import app.net.error.ErrorHelper;
import app.user.setting.view.PrivacySettingView;
import app.user.setting.view.UserDetailView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The presenter is itself the PrivacySettingView that receives the screen's calls, and it pushes
 * rows, loading state and messages to the separate UserDetailView it is built with.
 */
public class PrivacySettingPresenter implements PrivacySettingView {


    public UserDetailView view;
    /**
     * Holds the result of the last custom-setting load; customItems stays null until that load
     * succeeds, and buildItems checks this before adding the contact section.
     */
    public PrivacyData data;

    public class PrivacyData {
        /**
         * A value of 1 turns the chat-flag switch on; buildChatFlagItems treats any other value as
         * off.
         */
        public int chatFlag;
        public List<KKCustomItem> customItems;
    }

    public PrivacySettingPresenter(UserDetailView view) {
        this.view = view;
        this.data = new PrivacyData();
    }

    @Override
    public void showLoading() {
        // Loading is shown once for two requests, and whichever finishes first hides it.
        view.showLoading(true);
        // A null or empty string is ignored: loading is not hidden and this request builds no
        // rows.
        KKClient.getService(UserService.class).getCustomSetting()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        if (!TextUtils.isEmpty(value)) {
                            view.hideLoading();
                            // Gson fills a KKPrivacySetting from the string, and its chat flag and
                            // item list replace the ones held in data.
                            KKPrivacySetting setting = JsonHelper.gson.fromJson(value, KKPrivacySetting.class);
                            data.chatFlag = setting.getChatFlag();
                            data.customItems = setting.getDatas();
                            refresh(PrivacySettingPresenter.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // Only a ResponseThrowable shows a coded message; any other error just
                        // hides loading.
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            view.showMessage(((ErrorHelper.ResponseThrowable) throwable).code, ((ErrorHelper.ResponseThrowable) throwable).message);
                        }
                    }
                });

        // The returned value is not stored here; a non-null value only triggers a rebuild, and
        // buildItems reads the bitmask again from local storage.
        KKClient.getService(CloudService.class).getSeniorExecutiveSetting().compose(view.bindToLifecycle()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (aLong != null) {
                    view.hideLoading();
                    refresh(PrivacySettingPresenter.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                    view.showMessage(((ErrorHelper.ResponseThrowable) throwable).code, ((ErrorHelper.ResponseThrowable) throwable).message);
                }
            }
        });
    }

    /**
     * A static wrapper, so the anonymous callbacks can rebuild the list by passing the outer
     * presenter.
     */
    public static void refresh(PrivacySettingPresenter presenter) {
        presenter.buildItems();
    }

    @Override
    public void updateItem(PrivacySettingItem item) {
        // Starts from the locally stored bits. Example: from 45 (32+8+4+1), turning off
        // ban_audio_conference gives 45 & 251 = 41, and turning on ban_ixrilio gives 45 | 2 =
        // 47. A key not listed below sends the stored value unchanged.
        long senior = KKClient.getService(CloudService.class).getLocalSeniorExecutiveSetting();
        // Each key owns one flag bit; clearing a bit also drops everything above the low eight bits
        switch (item.getKey()) {
            case "ban_message":
                if (!item.getVal()) {
                    senior = senior & 254L;
                } else {
                    senior |= (1);
                }
                break;
            case "ban_ixrilio":
                if (!item.getVal()) {
                    senior = senior & 253L;
                } else {
                    senior |= (2);
                }
                break;
            case "ban_audio_conference":
                if (!item.getVal()) {
                    senior = senior & 251L;
                } else {
                    senior |= (4);
                }
                break;
            case "ban_video_conference":
                if (!item.getVal()) {
                    senior = senior & 247L;
                } else {
                    senior |= (8);
                }
                break;
            case "ban_invite_group":
                if (!item.getVal()) {
                    senior = senior & 239L;
                } else {
                    senior |= (16);
                }
                break;
            case "ban_mobile":
                if (!item.getVal()) {
                    senior = senior & 223L;
                } else {
                    senior |= (32);
                }
                break;

        }
        // The full mask is uploaded. A true result does nothing more, because the switch already
        // shows the new state; false shows a failure toast and rebuilds from stored state.
        KKClient.getService(CloudService.class).updateSeniorExecutiveSetting(senior).compose(view.bindToLifecycle()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    view.showToast("设置失败");
                    refresh(PrivacySettingPresenter.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                    view.showMessage(((ErrorHelper.ResponseThrowable) throwable).code, ((ErrorHelper.ResponseThrowable) throwable).message);
                }
                // Any error rebuilds the rows, but only a ResponseThrowable also shows a message;
                // other errors are silent here, unlike in updateUserFields.
                refresh(PrivacySettingPresenter.this);
            }
        });
    }

    @Override
    public void showItems(List<PrivacySettingItem> items) {
        // A null list sends nothing; otherwise every given item is uploaded in one request.
        if (items != null) updateUserFields(items);
    }

    /**
     * Needs data.customItems to be non-null, which buildItems checks. Only the exact value "0"
     * turns a switch off, so "1", "2" or null all show as on. The label is taken from each item's
     * display-name map using the key view.getUid4().
     */
    public final List<? extends ContactItemEntity> buildContactItems() {
        final List<ContactItemEntity> list = new ArrayList<>();
        for (KKCustomItem item : data.customItems) {
            PrivacySettingItem pItem = new PrivacySettingItem();
            pItem.setKey(item.getKey());
            pItem.setVal(!TextUtils.equals(item.getValue(), "0"));
            pItem.setName(item.getDisplayName().get(view.getUid4()));
            list.add(pItem);
        }
        // The first row loses its top divider and the last row loses its bottom divider; a single
        // row loses both.
        if (!list.isEmpty()) {
            ((PrivacySettingItem) list.get(list.size() - 1)).setBottomLine(false);
            ((PrivacySettingItem) list.get(0)).setTopLine(false);
        }
        return list;
    }

    public final List<? extends ContactItemEntity> buildChatFlagItems() {
        final List<ContactItemEntity> list = new ArrayList<>();
        PrivacySettingItem pItem = new PrivacySettingItem();
        pItem.setKey("chat_flag");
        pItem.setName(AppGlobals.appContext.getString(R.string.string_need_add_me));
        // Builds one row keyed chat_flag; updateUserFields later renames that key when it is
        // uploaded.
        pItem.setVal(data.chatFlag == 1);
        pItem.setTopLine(false);
        pItem.setBottomLine(false);
        list.add(pItem);
        return list;
    }

    /**
     * Rows are added in a fixed order. Inside a cluster come a tip header, the chat-flag row, a
     * description header and a spacer, then the contact section if custom items were loaded. The
     * senior-executive section follows only when the local info for the current uid has
     * senior_executive equal to 1.
     */
    public final void buildItems() {
        final List<ContactItemEntity> list = new ArrayList<>();
        boolean inCluster = KKClient.getService(CloudService.class).isInCluster();
        if (inCluster) {
            list.add(new PrivacyHeadItem(AppGlobals.appContext.getString(R.string.privacy_ext_chat_flag_tip)));
            list.addAll(buildChatFlagItems());
            list.add(new PrivacyHeadItem(AppGlobals.appContext.getString(R.string.privacy_ext_chat_flag_desc)));
            list.add(new PrivacyEmptyItem(""));

            if (data.customItems != null) {
                list.add(new PrivacyHeadItem(AppGlobals.appContext.getString(R.string.privacy_ext_contact_tip)));
                list.addAll(buildContactItems());
                list.add(new PrivacyEmptyItem(""));
            }
        }
        if (KKClient.getService(CloudService.class)
                .GetLocalSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid()).getSenior_executive() == 1) {
            list.add(new PrivacyHeadItem(AppGlobals.appContext.getString(R.string.senior_executive_mode)));
            // Each switch reads its own bit from the stored mask. Example: 45 turns on message
            // (45&1=1), audio (45&4=4), video (45&8=8) and mobile (45&32=32), and leaves ixrilio
            // (45&2=0) and group invite (45&16=0) off.
            long localSenior = KKClient.getService(CloudService.class).getLocalSeniorExecutiveSetting();
            PrivacySettingItem chat = new PrivacySettingItem();
            chat.setKey("ban_message");
            // Each test compares the masked value with the bit itself, so for bit 4 the check is
            // (mask & 4) == 4.
            chat.setVal((localSenior & 1) == 1);
            chat.setName("允许消息");
            chat.setSubName("（包含文字、表情、文件、图片、语音、视频、名片、和远程协助）");
            chat.setTopLine(false);
            chat.setBottomLine(true);
            chat.setSeniorExecutor(true);
            list.add(chat);
            PrivacySettingItem allow_call = new PrivacySettingItem();
            allow_call.setKey("ban_ixrilio");
            allow_call.setVal((localSenior & 2) == 2);
            allow_call.setName("允许强通知");
            allow_call.setTopLine(false);
            allow_call.setBottomLine(true);
            allow_call.setSeniorExecutor(true);
            list.add(allow_call);
            PrivacySettingItem allow_audio_conf = new PrivacySettingItem();
            allow_audio_conf.setKey("ban_audio_conference");
            allow_audio_conf.setVal((localSenior & 4) == 4);
            allow_audio_conf.setName("允许语音会议");
            allow_audio_conf.setTopLine(false);
            allow_audio_conf.setBottomLine(true);
            allow_audio_conf.setSeniorExecutor(true);
            list.add(allow_audio_conf);
            PrivacySettingItem allow_video_conf = new PrivacySettingItem();
            allow_video_conf.setKey("ban_video_conference");
            allow_video_conf.setVal((localSenior & 8) == 8);
            allow_video_conf.setName("允许视频会议");
            allow_video_conf.setTopLine(false);
            allow_video_conf.setBottomLine(true);
            allow_video_conf.setSeniorExecutor(true);
            list.add(allow_video_conf);
            PrivacySettingItem allow_group_invite = new PrivacySettingItem();
            allow_group_invite.setKey("ban_invite_group");
            allow_group_invite.setVal((localSenior & 16) == 16);
            allow_group_invite.setName("我被邀请入群时无需经过我同意");
            allow_group_invite.setTopLine(false);
            allow_group_invite.setBottomLine(true);
            allow_group_invite.setSeniorExecutor(true);
            list.add(allow_group_invite);
            PrivacySettingItem allow_mobile = new PrivacySettingItem();
            allow_mobile.setKey("ban_mobile");
            allow_mobile.setVal((localSenior & 32) == 32);
            allow_mobile.setName("显示我的手机号码");
            allow_mobile.setTopLine(false);
            allow_mobile.setBottomLine(true);
            allow_mobile.setSeniorExecutor(true);
            list.add(allow_mobile);
            // A closing header row follows the six switches.
            list.add(new PrivacyHeadItem("其他高管以及我的密友不受上述限制"));
        }
        // The complete list is handed to the view in one call each time it is rebuilt.
        view.showDetailItems(list);
    }

    /**
     * Builds a map from each item's key to "1" or "0". A chat_flag item is renamed to
     * user_info.chat_flag, sent as its own pair and also put in the map under the new name.
     * Example: chat_flag on and key foo off give the pairs user_info.chat_flag=1 and
     * user_info.field_show_control={"user_info.chat_flag":"1","foo":"0"}.
     */
    public final void updateUserFields(List<PrivacySettingItem> items) {
        final List<KKStringPair> pairs = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        for (PrivacySettingItem item : items) {
            String key = item.getKey();
            if (TextUtils.equals(item.getKey(), "chat_flag")) {
                key = "user_info.chat_flag";
                pairs.add(new KKStringPair(key, String.valueOf(item.getVal() ? 1 : 0)));
            }
            // If keys repeat, the last item's value wins in the map, while each repeated chat_flag
            // adds one more pair.
            map.put(key, item.getVal() ? "1" : "0");
        }
        long uid = KKClient.getService(AuthService.class).getUid();
        // Gson writes the HashMap as a JSON object, and this pair is always added after any
        // chat-flag pair.
        pairs.add(new KKStringPair("user_info.field_show_control", JsonHelper.gson.toJson(map)));
        KKClient.getService(UserService.class).updateUserInfoField(uid, pairs)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        // The server answered but refused the change: a failure toast is shown and
                        // the rows are rebuilt from data, which this method has not changed.
                        if (!value) {
                            view.showToast("设置失败");
                            refresh(PrivacySettingPresenter.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure is logged and reported, and the shown switches are rebuilt.
                        Logger.errorWithThrowable("updatePrivacySetting: ", throwable);
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            view.showMessage(((ErrorHelper.ResponseThrowable) throwable).code, ((ErrorHelper.ResponseThrowable) throwable).message);
                        } else {
                            // Errors that are not a ResponseThrowable still get a generic failure
                            // toast here.
                            view.showToast("设置失败");
                        }
                        refresh(PrivacySettingPresenter.this);
                    }
                });
    }
}
