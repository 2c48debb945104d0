/*
 * Shows and drives one conversation screen for a single, group or system chat, including a channel
 * mode with app and status filter tabs. ChatPresenter loads pages and pushes them back through the
 * ChatView callbacks (showHistoryMessages, showSearchResults, showPinnedMessages, appendMessages).
 * Each IMMessage is wrapped by MessageFactory, kept in the sorted messages list and indexed in
 * clientMsgMap and srvMsgMap, and the three are changed together by addMessage, removeMessage,
 * shouldAddMessage and scrollToBottom. Outgoing text, voice, camera and video content is built in
 * onSend, onVoiceSent and onActivityResult, then handed to sendMessage, which may run a send
 * permission check before chatPresenter.sendMessageChecked. onCreate must run initData first,
 * because chatId and convType come from the intent and every later step, the presenter included,
 * depends on them.
 */
package com.zallavo.im.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.model.chatmessage.AudioMessage;
import com.zallavo.im.model.chatmessage.ChannelTagItem;
import com.zallavo.im.model.chatmessage.ChatInputActions;
import com.zallavo.im.model.chatmessage.ChatSelectedPhotoCmd;
import com.zallavo.im.model.chatmessage.ChatSendFileCmd;
import com.zallavo.im.model.chatmessage.ChatSendLocationCmd;
import com.zallavo.im.model.chatmessage.Draft;
import com.zallavo.im.model.chatmessage.IChatInputDelegate;
import com.zallavo.im.model.chatmessage.IChatMsgCallback;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;
import com.zallavo.im.model.chatmessage.MessageButtonMessage;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.chatmessage.NameCardMessage;
import com.zallavo.im.model.chatmessage.ReferenceMessage;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.net.http.response.collection.AddCollectionResponse;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.setting.GroupSettingActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.jsapi.title.TitleActionProvider;
import com.zallavo.im.ui.view.FullPopupWindow;
import com.zallavo.im.ui.view.KKToolbar;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.webSdk.IxriLioManager;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.function.json.ChatTypingContent;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.msg.KKConversationHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKMsgActionExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgBizAtt;
import com.zallavo.sdk.wrapper.msg.model.KKMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.AppConfig;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.chatInput.ChatInput;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;
import com.zallavo.view.dialog.MessageLockSettingDialog;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.view.titlebar.TitleMiddleContent;
import com.zallavo.view.util.MediaUtil;
import com.zallavo.view.video.VideoCaptureActivity;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.call.message.CallCount;
import app.chat.ChatActionChecker;
import app.chat.ConvEventListener;
import app.chat.ImageMessageFactory;
import app.chat.ListenerRegistry;
import app.chat.forward.AtUserSelector;
import app.chat.forward.GroupShareChooser;
import app.chat.message.ChannelTagAdapter;
import app.chat.message.MessageAdapter;
import app.chat.model.ContactType;
import app.chat.model.ContactViewModel;
import app.chat.model.ContactViews;
import app.chat.plus.item.ActionItem2;
import app.userstatus.UserStatusText;
import app.chat.voicerecord.RecordState;
import app.chat.voicerecord.TextInputListener;
import app.choose2.ChooseOptionsFactory;
import app.cloud.service.CloudService;
import app.collection2.CollectionManager;
import app.common.AppGlobals;
import app.common.ClickGuard;
import app.common.FileCopier;
import app.common.JsonHelper;
import app.common.Logger;
import app.common.LoggingMapper;
import app.common.NetworkState;
import app.common.ObjectUtils;
import app.common.PreferenceUtils;
import app.common.WplNoticeHelper;
import app.common.density.DensityUtil;
import app.conference.ConferenceCreator;
import app.conference.join.ConferenceActions;
import app.conference2.ConferenceManager;
import app.config.ChatConfig;
import app.dialog2.ProgressDialogHelper;
import app.dialog2.DialogUtils;
import app.ixrilio.presenter.IxriLioCreatePresenter;
import app.ixrilio.presenter.IxriLioUtils;
import app.ixrilio.presenter.IxriLioView;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.activity.tracker.ActivityTracker;
import app.helper.ColorUtils;
import app.helper.EventReportKt;
import app.core.ui.camera.CameraIntents;
import app.helper.SendPermissionChecker;
import app.location2.LocationPickerBridge;
import app.logging2.PrintErrorConsumer;
import app.media3.AudioOutputMode;
import app.media3.LocationPermission;
import app.net.error.ErrorHelper;
import app.plugin.base.LoadingObserver;
import app.presenter.ChatPresenter;
import app.presenter.LoginStatePresenter;
import app.recall.FeatureSwitches;
import app.theme.ThemeManager;
import app.ui.contract.ChatView;
import app.ui.contract.PageLifecycleView;
import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.BottomSheetDialog;
import app.watermark.WatermarkConfigHolder;
import app.widget.iconfont.IconFontDrawable;
import app.webapp.AppInfoUtils;
import file.chooser.FileChooser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Registered with the router under this path; besides being the screen, it is the view for
 * ChatPresenter, LoginStatePresenter and IxriLioCreatePresenter and the delegate for the input
 * panel and the message rows.
 */
@Route(path = "/act/chatView")
@SuppressLint({ "CheckResult", "ClickableViewAccessibility" })
public class ChatActivity extends BaseActivity implements ChatView, SwipeRefreshLayout.OnRefreshListener, ChatInput.InputEventListener,
                            IChatMsgDelegate, IChatInputDelegate, PageLifecycleView, IxriLioView {
    // Static, so the last mute state written by setLoadingState is shared by every instance of
    // this screen, not just the current one.
    public static boolean       isMuted;
    // Reused buffer for getLocationOnScreen in GestureListener.onDown; index 1 holds the input
    // panel's top edge in screen pixels.
    public int[]                inputLocation = new int[2];
    @BindView(R.id.activity_chat_layout)
    public WaterMarkRelativeLayout     activityChatLayout;
    @BindView(R.id.listView)
    public ListView                    listView;
    @BindView(R.id.swip_refresh)
    public SwipeRefreshLayout          swipRefresh;
    @BindView(R.id.input_panel)
    public ChatInput                   inputPanel;
    @BindView(R.id.bodyLayout)
    public LinearLayout                editTextBodyLl;
    @BindView(R.id.editTextHead)
    public View                        sendIv;
    @BindView(R.id.blackBg)
    public View                        blackBg;
    @BindView(R.id.etInput)
    public EditText                    etInput;
    @BindView(R.id.tvUnreadCount)
    public TextView                    tvUnreadCount;
    @BindView(R.id.ll_audio_tips)
    public LinearLayout                llAudioTips;
    @BindView(R.id.tv_audio_tips)
    public TextView                    tvAudioTips;
    @BindView(R.id.tv_audio_close)
    public TextView                    tvAudioTipsClose;
    @BindView(R.id.ll_call_layout)
    public View                        llCallTips;
    @BindView(R.id.tv_call_status)
    public TextView                    tvCallTips;
    @BindView(R.id.tv_call_close)
    public ImageView                   tvCallTipsClose;
    @BindView(R.id.fl_msg_top_layout)
    public LinearLayout                ll_msg_top;
    @BindView(R.id.tv_msg_top)
    public TextView                    tv_msg_top;
    @BindView(R.id.iv_msg_top_close)
    public ImageView                   iv_msg_top_close;
    @BindView(R.id.tv_multi_forward)
    public TextView tvMultiForward;
    @BindView(R.id.tv_multi_copy)
    public TextView tvMultiCopy;
    @BindView(R.id.tv_multi_collect)
    public TextView tvMultiCollect;
    @BindView(R.id.tv_multi_delete)
    public TextView tvMultiDelete;
    @BindView(R.id.ll_multi_root)
    public LinearLayout multiRoot;
    // At most one tag popup is kept here; showTagPopup dismisses a showing one before replacing
    // it.
    public PopupWindow                 popupWindow;
    // Backing list of the adapter, sorted by Message's natural order through sortMessages; any add
    // or remove must also update the two id maps and be followed by a sort and an adapter notify.
    public List<com.zallavo.im.model.chatmessage.Message> messages      = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    public Map<Long, com.zallavo.im.model.chatmessage.Message>  clientMsgMap         = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    public Map<Long, com.zallavo.im.model.chatmessage.Message>  srvMsgMap            = new HashMap<>();
    public ChatPresenter               chatPresenter;
    public LoginStatePresenter    presenceThread;
    public IxriLioCreatePresenter    groupPresenter;
    public MessageAdapter              messageAdapter;
    // Stays null when the intent carries no usable type, and initData then shows an error toast
    // and finishes.
    public EConvType                   convType      = null;
    public long                        chatId;
    // Both come from the stored conversation in initData; the unread bubble uses them to load
    // history starting at the first unread message.
    public long unreadSvrMsgId;
    public long unreadClientOrder;
    // -1 when the intent has none; passed unchanged to loadHistoryMessages for located loads.
    public int clientOrder      = -1;
    // Set by showMemberCount; the scroll listener hides the unread bubble once at least this many
    // messages are loaded.
    public int                         unreadCount;
    // Above 0 the screen opens or jumps to this server message; it comes from the intent, from
    // refSrvMsgId or from onNewIntent.
    public long                        locationMsgId = -1L;
    // -1 from the intent is replaced in initData by half the page size, so 10 for normal chats and
    // 3 for system chats.
    public int beforeCount = -1;
    public int afterCount = -1;
    public KKUserInfo            userInfo;
    public KKGroupInfo groupInfo;
    // Created and reused under threadLock by the typing status subscription in onCreate;
    // interrupted in onDestroy.
    public TypingThread                typingThread;
    // Written only by updateChannelTabs; true for system conversations whose app info is a channel
    // app, and it turns on filterMessage in the update paths.
    public boolean                     isChannel;
    public GestureDetector gestureDetector;

    @Override
    public void showAppInfo2(KKAppInfo appInfo) {
        if (appInfo.getmAppId() != chatId) return;
        this.appInfo = appInfo;
        updateChannelTabs(appInfo);
    }

    public KKAppInfo             appInfo;
    public ChannelMessageTabLayout          tabLayout;
    public TitleMiddleContent          titleContent;

    // Created lazily by getRecyclerPool, one pool per sub view type, and cleared in onDestroy.
    public SparseArray<RecyclerView.RecycledViewPool> recycledPools;

    @Override
    public RecyclerView.RecycledViewPool getRecyclerPool(final int subViewType) {
        if (recycledPools == null) {
            recycledPools = new SparseArray<>();
        }
        RecyclerView.RecycledViewPool pool = recycledPools.get(subViewType, new RecyclerView.RecycledViewPool());
        recycledPools.put(subViewType, pool);
        return pool;
    }

    // Returns null when no message with this client id has been added; the long is boxed to match
    // the Long map key.
    public com.zallavo.im.model.chatmessage.Message getClientMessage(long clientMsgId) {
        return this.clientMsgMap.get(clientMsgId);
    }

    public com.zallavo.im.model.chatmessage.Message getSrvMessage(long srvMsgId) {
        return this.srvMsgMap.get(srvMsgId);
    }

    public final int getLastVisiblePosition() {
        return this.listView.getLastVisiblePosition();
    }

    public final int getFirstVisiblePosition() {
        return this.listView.getFirstVisiblePosition();
    }

    // The page size drives every paged load and, through initData, the default before and after
    // counts around a located message.
    public int getPageSize() {
        if (convType == EConvType.ECONV_TYPE_SYSTEM) {
            return 6;
        } else {
            return 20;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ChatActivity.this.markVisibleRead();
                    break;
                case 1:
                    if (!TextUtils.isEmpty(titleText)) setTitle(titleText);
                    break;
            }
        }
    };

    // Last title given to setTitle, kept so the typing indicator in the top text can be replaced
    // by it again.
    public String titleText;
    // Cleared when the group is dismissed, left or externally disabled; onStop then skips saving
    // the draft and clearing unread state.
    public boolean autoSetRead = true;

    @Override
    public void showUnreadCount(int number) {
        if (number == 1) {
            if (messages.isEmpty()) {
                swipRefresh.setRefreshing(true);
            }
        } else if (number == 0) {
            swipRefresh.setRefreshing(false);
        }
    }

    // The two checks are independent, so a message that both mentions the user and comes from a
    // followed sender gets setMsgReadStatus called twice.
    public final void autoMarkRead(IMMessage msg) {
        if (msg.isAtMe())
            MessageZTCManager.INSTANCE.setMsgReadStatus(msg.getSrvMsgId());

        if (MessageZTCManager.INSTANCE.isMyFollow(msg.getFromUid()))
            MessageZTCManager.INSTANCE.setMsgReadStatus(msg.getSrvMsgId());
    }

    // Linear scan that keeps the last matching index; returns 0, the top row, when the server id
    // is not in the list.
    public int findMessagePosition(long locationMsgId, int offset) {
        int ret = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getSrvMsgId() == locationMsgId) {
                ret = i;
            }
        }
        return ret;
    }

    @Override
    public void appendMessages(List<IMMessage> msgs, boolean isFirst) {
        if (msgs != null && msgs.size() != 0) {
            ArrayList<Long> altered = new ArrayList<>();
            boolean needSort = false;
            for (IMMessage msg : msgs) {
                com.zallavo.im.model.chatmessage.Message message;
                // Messages created on this device carry a positive client id; others are looked up
                // by server id, which finds them only if they are in srvMsgMap.
                if (msg.getClientMsgId() > 0L) {
                    message = getClientMessage(msg.getClientMsgId());
                } else {
                    message = getSrvMessage(msg.getSrvMsgId());
                }

                if (message != null) {
                    if (msg.isDelete()) {
                        this.removeMessage(message);
                    } else {
                        IMMessage newMsg = message.getMessage();
                        // When the incoming update mask carries the flag tested with 1048576, the
                        // state is not applied; only the server id is queued for one batched read
                        // status request after the loop.
                        if (newMsg.hasValidMask(msg.getUpdateStateMask(), 1048576)) {
                            altered.add(newMsg.getSrvMsgId());
                        } else {
                            newMsg.updateState(msg);
                            // A group message whose sending status is 3 makes the screen fetch the
                            // personal mute setting again and apply it to the input panel.
                            if (this.convType == EConvType.ECONV_TYPE_GROUP && msg.getMsg().getmSendingStatus() == 3) {
                                KKClient.getService(GroupService.class).updatePersonalMute(this.chatId, mSelfUid)
                                        .subscribe(new Consumer<KKResult>() {
                                            @Override
                                            public void accept(KKResult kkResult) throws Exception {
                                                KKGroupInfo info = (KKGroupInfo) kkResult.getData();
                                                ChatActivity.this.setLoadingState(info.getmMuteSpecial(), false);
                                            }
                                        });
                            }

                            // Once a message succeeds it is indexed by server id, so later updates
                            // that carry only a server id still find it.
                            if (newMsg.isSuccess() && this.srvMsgMap.get(msg.getSrvMsgId()) == null) {
                                this.srvMsgMap.put(newMsg.getSrvMsgId(), message);
                            }

                            // Recalled or JSON-updated messages are removed and added again, so
                            // MessageFactory wraps them anew (the row type can change), then the
                            // list is re-sorted to put the new entry in place.
                            if (newMsg.getMsg().isRecallStatu() || newMsg.isUpdateJson() || msg.isUpdateJson()) {
                                this.removeMessage(message);
                                if (msg.isUpdateJson() && newMsg.hasAttachment()) {
                                    KKIMMessageFactory.initAttachment(newMsg);
                                }

                                this.addMessage(newMsg);
                                this.sortMessages();
                            }

                            // In channel mode an updated message that no longer matches the
                            // selected app and status is dropped from the list.
                            if (this.isChannel && !this.filterMessage(msg, false, false)) {
                                this.removeMessage(message);
                            }
                        }
                    }

                    // Any message found in the list, even one only queued for read status,
                    // triggers a single adapter notify after the batch.
                    needSort = true;
                }
            }

            if (!altered.isEmpty()) {
                this.chatPresenter.requestReadStatus(altered);
            }

            if (needSort) {
                this.messageAdapter.notifyDataSetChanged();
            }

            // Channel unread counts may have moved, so new app info is requested after every
            // non-empty batch.
            if (this.isChannel) {
                this.requestAppInfoUpdate();
            }
        }
    }

    // Returns a new list in display order; selection lives on each Message, not in this activity.
    public List<com.zallavo.im.model.chatmessage.Message> getSelectedMessages() {
        List<com.zallavo.im.model.chatmessage.Message> messages = new ArrayList<>();
        for (com.zallavo.im.model.chatmessage.Message message : this.messages) {
            if (message.isSelected())
                messages.add(message);
        }
        return messages;
    }

    public List<IMMessage> getSelectedIMMessages() {
        List<IMMessage> messages = new ArrayList<>();
        for (com.zallavo.im.model.chatmessage.Message message : this.messages) {
            if (message.isSelected())
                messages.add(message.getMessage());
        }
        return messages;
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureListener());
    }

    // Only system conversations hide the input panel.
    public final boolean canShowInput() {
        if (convType != EConvType.ECONV_TYPE_SYSTEM) return true;
        return false;
    }

    @Override
    public void showHistoryMessages(List<IMMessage> msg, final long locationId, final int offset) {
        swipRefresh.setRefreshing(false);
        if (msg == null) {
            return;
        }
        scrollToBottom();
        for (int i = msg.size() - 1; i >= 0; i--) {
            addMessage(msg.get(i));
        }
        sortMessages();
        messageAdapter.notifyDataSetChanged();

        // On a first load the list is hidden until the delayed step has selected the located row,
        // so the user never sees it jump.
        if (firstLoad && listView != null) listView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // firstLoad is false only after onNewIntent; then the delayed step skips the
                // selection and just sets firstLoad back to true for the next load.
                if (firstLoad) {
                    int locationPosition = 0;
                    if (locationId > 0) {
                        locationPosition = findMessagePosition(locationId, offset);
                    }
                    if (listView != null) {
                        listView.setSelection(locationPosition);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    firstLoad = true;
                }
            }
        }, 300L);
    }

    @Override
    public void setLoadingState(boolean muteState, boolean isConversationUpdate) {
        ChatActivity.isMuted = muteState;
        if (!isConversationUpdate) {
            inputPanel.setChatInputMuteState(muteState);
        } else {
            if (!isMessageListEmpty()) inputPanel.setChatInputMuteState(muteState);
        }
    }

    @Override
    public void showAppConfig(long subAppId, AppConfig config) {
        if (appInfo == null) return;
        boolean allAppHasUnread;
        if (subAppId == -1) {//全部应用
            tabLayout.setBadgeVisible("tag_tab_app", AppInfoUtils.hasUnreadInSubApps(appInfo));
            tabLayout.setTabName("tag_tab_app", getString(R.string.k_channel_all_app));
            allAppHasUnread = false;
        } else {
            //find current target app
            KKAppInfo targetApp = AppInfoUtils.findSubApp(appInfo, subAppId);
            if (targetApp != null) {
                allAppHasUnread = AppInfoUtils.hasUnread(targetApp.getmConfig());
                tabLayout.setTabName("tag_tab_app", targetApp.getmAppName());
            } else {
                allAppHasUnread = false;
            }
            tabLayout.setBadgeVisible("tag_tab_app", allAppHasUnread);
        }
        if (config == null || config.isStatusAll()) {
            tabLayout.setTabName("tag_tab_status", getString(R.string.k_channel_all_status));
            tabLayout.setBadgeVisible("tag_tab_status", allAppHasUnread);
        } else {
            // With one status chosen, its badge shows only when the status has type 1 and a
            // positive count.
            boolean hasUnread = (config.getType() == 1 && config.getCount() > 0);
            tabLayout.setBadgeVisible("tag_tab_status", hasUnread);
            tabLayout.setTabName("tag_tab_status", config.getVal());
        }
    }

    @Override
    public void showSearchResults(List<IMMessage> message, String context) {
        swipRefresh.setRefreshing(false);
        if (message == null) {
            return;
        }
        final int size = messages.size();
        if (message.isEmpty()) {
            return;
        }
        if (messages.isEmpty()) {
            // Unread state is cleared only when the first page arrives into an empty list.
            chatPresenter.clearUnreadAndRemind();
        }
        // Position and pixel offset of the top row are captured before adding, so prepending older
        // messages does not move what the user sees.
        final int firstVisiblePosition = getFirstVisiblePosition();
        final int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
        for (int i = message.size() - 1; i >= 0; i--) {
            addMessage(message.get(i));
        }

        final long startSort = System.currentTimeMillis();
        Logger.debugWithTag("ChatActivity", "start sort =" + startSort + " callerContext =" + context);

        // Nothing is re-sorted or scrolled when every message was rejected by shouldAddMessage and
        // the size did not change.
        if (size != messages.size()) {
            sortMessages();
            messageAdapter.notifyDataSetChanged();

            if (TextUtils.equals(context, "showUnReadCountPo")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                }, 300L);
            } else if (TextUtils.equals(context, "autoScrollbottom")) {
                // Selecting index messages.size() lands on the 12dp footer space, which is the
                // bottom of the list.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.listView.setSelection(messages.size());
                    }
                });
            } else if (TextUtils.equals(context, "firstautoRefresh")) {
                listView.setSelection(messages.size());
            } else {
                // Example: 20 rows, 20 older ones prepended, first visible 0 and top -15 give
                // setSelectionFromTop(20, -15 + 50dp), keeping the former first row in view below
                // the spinner.
                int changeSize = messages.size() - size + firstVisiblePosition;
                int offset = top + DensityUtil.dp2px(50.0F);
                listView.setSelectionFromTop(changeSize, offset);
            }
        }
        Logger.debugWithTag("ChatActivity", "end sort " + (System.currentTimeMillis() - startSort));
    }

    // 截屏监听
    public MediaObserver mediaObserver;

    // Bound in initUserOrGroup to the conversation target; its callbacks set the title, status
    // text and frozen state.
    public ContactViewModel userListener;
    // Bound in initAuthUser to the signed-in user's uid; its showUser ignores the data.
    public ContactViewModel groupListener;
    // One dialog is created and then reused for both the user-unavailable and group-gone prompts;
    // it is shown again only when not already showing.
    public AppCompatDialog     lockDialog;

    @Override
    public int getTitleLayoutResId() {
        return R.layout.toolbar_chat;
    }

    @Override
    @ColorInt
    public int getTitleIconColor() {
        return ContextCompat.getColor(this, R.color.text_deep);
    }

    @Override
    public void onPagerAction(final ActionItem2 actionItem) {
        if (EConvType.ECONV_TYPE_SINGLE.equals(convType)) {
            final KKUserInfo peerInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
            if (peerInfo == null) {
                handleAction(actionItem);
                return;
            }
            Observable<SendPermissionChecker.PermissionResult> result = SendPermissionChecker.checkSendPermission(this, chatId,
                    peerInfo.getmUCid());
            if (result != null) {
                result.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SendPermissionChecker.PermissionResult>() {
                            @Override
                            public void accept(final SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                                if (permissionResult.allowed) {
                                    handleAction(actionItem);
                                } else {
                                    showToast(permissionResult.message);
                                }
                            }
                        });
            }
        } else {
            handleAction(actionItem);
        }
    }

    @Override
    public void showMemberCount(final int count) {
        unreadCount = count;
        if (count > 20) {
            tvUnreadCount.setVisibility(View.VISIBLE);
            String tv = String.format(getResources().getString(R.string.chat_unRead_pop_text), count);
            tvUnreadCount.setText(tv);
            tvUnreadCount.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvUnreadCount.setVisibility(View.GONE);
                            // With a known first unread server id, history is loaded from it with
                            // 0 before and count after; otherwise count older messages are
                            // requested and the showUnReadCountPo context makes showSearchResults
                            // jump to the top.
                            if (unreadSvrMsgId > 0) {
                                chatPresenter.loadHistoryMessages(unreadSvrMsgId, (int) unreadClientOrder, 0, count);
                            } else {
                                if (count > 0) {
                                    requestMessages(count, "showUnReadCountPo");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void showPinnedMessages(List<IMMessage> msgs) {
        if (msgs == null) {
            return;
        }
        if (msgs.isEmpty()) {
            return;
        }
        boolean wasList = isAtBottom();
        boolean jump = false;
        if (msgs.size() == 1 && msgs.get(0).getMsg().isThisDevSend()) {
            wasList = true;
            jump = true;
        }
        // While a located message is being shown and the user is not at the bottom, incoming
        // messages are not added at all; they appear with the next load.
        boolean filterRes = (locationMsgId > 0) && !wasList ? false : true;
        if (filterRes) {
            for (int i = 0; i < msgs.size(); i++) {
                IMMessage msg = msgs.get(i);
                if (msg.getChatTargetId() != chatId) continue;
                // In channel mode, filterMessage here also adds to the unread count of the
                // matching status even when the message is rejected afterwards.
                if (!filterMessage(msg, true, false)) continue;
                com.zallavo.im.model.chatmessage.Message message = addMessage(msg);
                if (message != null) {
                    // Only while resumed are new messages marked read at once; otherwise
                    // markVisibleRead handles them later.
                    if (isResume()) {
                        message.autoSetMsgRead();
                        autoMarkRead(message.getMessage());
                    }
                }
            }

            sortMessages();
            messageAdapter.notifyDataSetChanged();
            if (wasList || jump) {
                listView.setSelection(messages.size());
            }

            // A message sent from this device does not clear unread and remind state.
            if (!jump) {
                chatPresenter.clearUnreadAndRemind();
            }
        }
    }

    // Parallel lists filled in list order by showStickMessages; index 0 is used for tap navigation
    // and for the operator check in cancelStickTop and showListResult.
    public List<Long> stickMsgIds;
    public List<Long> stickOperatorIds;

    @Override
    public void showStickMessages(List<KKStickMsgInfo> stickMsgInfo, boolean been) {
        // Only a non-empty list whose first entry belongs to this chat is applied; the banner
        // color, toast and text all come from the first entry.
        if (stickMsgInfo.size() > 0 && stickMsgInfo.get(0).getConversationId() == chatId) {
            stickMsgIds = new ArrayList<>();
            stickOperatorIds = new ArrayList<>();
            for (KKStickMsgInfo stickMsg : stickMsgInfo) {
                stickMsgIds.add(stickMsg.getmMsgId());
                stickOperatorIds.add(stickMsg.getmOperatorId());
                if (stickMsgInfo.get(0).getBizType() != MessageButtonMessage.MESSAGEBUTTONBITTYPE_NORMAL) {
                    ll_msg_top.setBackgroundColor(getResources().getColor(R.color.bg_stick_top_group_notic));
                } else {
                    ll_msg_top.setBackgroundColor(getResources().getColor(R.color.bg_stick_top_normal));
                }
            }
            if (KKStickMsgInfo.USER_MSG_STICK.equals(stickMsgInfo.get(0).getFrom())) {
                DialogUtils.showStatusToast(this, getString(R.string.sticked_to_top), true);
            }
            ll_msg_top.setVisibility(View.VISIBLE);
            tv_msg_top.setText(stickMsgInfo.get(0).getContent());
            tv_msg_top.setOnClickListener(view -> {
                // Tapping the banner opens this chat located at the first pinned message with 20
                // rows either side; SINGLE_TOP makes an existing instance handle it in
                // onNewIntent.
                startChatInternal(getContext(), chatId, convType, "", stickMsgIds.get(0), 0, 20, 20, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            });
        }
    }

    // Every start variant ends in startChatInternal; -1 marks an unset location, order, count or
    // flag value, and initData turns unset counts into half a page.
    public static void start(Context context, long chatId, EConvType type, String chatName) {
        startWithFlags(context, chatId, type, chatName, -1);
    }

    public static void startWithFlags(Context context, long chatId, EConvType type, String chatName, int flags) {
        startChatInternal(context, chatId, type, chatName, -1L, -1, -1, -1, flags);
    }

    public static void startLocated(Context context, long chatId, EConvType type, String chatName, long locationMsgId, int clientOrder) {
        startLocatedWithRange(context, chatId, type, chatName, locationMsgId, clientOrder, 20, 20);
    }

    public static void startLocatedWithRange(Context context, long chatId, EConvType type, String chatName, long locationMsgId,
                                             int clientOrder, int beforeCount, int afterCount) {
        startChatInternal(context, chatId, type, chatName, locationMsgId, clientOrder, beforeCount, afterCount, -1);
    }

    public static void startChatInternal(Context context, long chatId, EConvType type, String chatName, long locationMsgId,
                                         int clientOrder, int beforeCount, int afterCount, int flags) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", type);
        intent.putExtra("chatName", chatName);
        intent.putExtra("locationMsgId", locationMsgId);
        intent.putExtra("clientOrder", clientOrder);
        intent.putExtra("beforeCount", beforeCount);
        intent.putExtra("afterCount", afterCount);
        if (flags != -1) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    // Plain alias of start, kept as a separate entry point.
    public static void startChat(Context context, long chatId, EConvType type, String chatName) {
        start(context, chatId, type, chatName);
    }

    public static void startChat(Context context, long chatId, EConvType type, String chatName, int flags) {
        startWithFlags(context, chatId, type, chatName, flags);
    }

    public static void startChat(Context context, long chatId, EConvType type, String chatName, long locationMsgId, int clientOrder) {
        startLocated(context, chatId, type, chatName, locationMsgId, clientOrder);
    }

    public static void startChat(Context context, long chatId, EConvType type, String chatName, long locationMsgId,
                                 int clientOrder, int beforeCount, int afterCount) {
        startLocatedWithRange(context, chatId, type, chatName, locationMsgId, clientOrder, beforeCount, afterCount);
    }

    // Alias of startLocated; opens the chat scrolled to a given server message with 20 rows either
    // side.
    public static void startAtMessage(Context context, long chatId, EConvType type, String chatName, long locationMsgId, int clientOrder) {
        startLocated(context, chatId, type, chatName, locationMsgId, clientOrder);
    }

    public static void startAtMessage(Context context, long chatId, EConvType type, String chatName, long locationMsgId,
                                      int clientOrder, int beforeCount, int afterCount) {
        startLocatedWithRange(context, chatId, type, chatName, locationMsgId, clientOrder, beforeCount, afterCount);
    }

    public static void startAtMessage(Context context, long chatId, EConvType type, String chatName, long locationMsgId,
                                      int clientOrder, int beforeCount, int afterCount, int flags) {
        startChatInternal(context, chatId, type, chatName, locationMsgId, clientOrder, beforeCount, afterCount, flags);
    }

    public static void startWithReference(Context context, long chatId, EConvType type, String chatName, String refText,
                                          String refSrvMsgId, String msgName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", type);
        intent.putExtra("chatName", chatName);
        intent.putExtra("refText", refText);
        intent.putExtra("refSrvMsgId", refSrvMsgId);
        intent.putExtra("msgName", msgName);
        context.startActivity(intent);
    }

    public void requestMessages(int size, String context) {
        // Anchors at the oldest loaded message, index 0 after sorting, or at null when the list is
        // empty so the presenter starts from the newest.
        requestMessagesFrom(messages.size() > 0 ? messages.get(0).getMessage() : null, size, context);
    }

    public void requestMessagesFrom(IMMessage message, int size, String context) {
        swipRefresh.setRefreshing(true);
        chatPresenter.loadMessagesDefault(message, size, context);
    }

    public final void sortMessages() {
        // Message must be Comparable; call this after every batch of adds or removes and before
        // notifying the adapter.
        Collections.sort(this.messages);
    }

    @Override
    public boolean canSwitchMode(ChatInput.InputMode mode) {
        if (mode == ChatInput.InputMode.VOICE) {
            return ConferenceCreator.checkNotInCall();
        }
        return true;
    }

    @Override
    public boolean isMessageListEmpty() {
        return groupInfoCache == null || groupInfoCache.getmUserType() != 110;
    }

    public final void handleAction(ActionItem2 actionItem) {
        // The tag is reported even if ChatActionChecker then refuses the action.
        EventReportKt.reportAction(actionItem.getTag());
        if (!ChatActionChecker.canHandle(this)) {
            return;
        }
        String tag = actionItem.getTag();
        Logger.errorWithTag("ChatActivity", "onVideoLongClick Click :" + tag);
        // Looked up once for the cases below; it can be null for groups, system chats or uncached
        // peers.
        final KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
        switch (tag) {
            case "file": {
                ChatSendFileCmd sendFileCmd = new ChatSendFileCmd(convType, chatId);
                FileChooser.Request request = FileChooser.create();
                request.setCmd(sendFileCmd);
                request.start(this);
                break;
            }
            case "image":
                pickImage();
                break;
            case "capture_image":
                openCamera();
                break;
            case "redPacket":
            case "attachment":
                break;
            case "nameCard": {
                // Sends the signed-in user's own card into this conversation.
                KKUserInfo cacheUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                ChatActivity.this.sendMessage(new NameCardMessage(convType, chatId, cacheUserInfo.getmUlUid(), cacheUserInfo.getmSName(), "", cacheUserInfo.getmSAvatar()).getMessage());
                break;
            }
            case "force_call":
                // Only internal members found in the memory cache can be called; the peer's senior
                // executive settings are checked before the call dialog opens.
                if (convType == EConvType.ECONV_TYPE_SINGLE) {
                    final KKUserInfo ixriLioUserInfo = KKClient.getService(UserService.class)
                            .getMemoryCachedUserInfo(chatId);
                    if (ixriLioUserInfo == null || ixriLioUserInfo.isNull() || !ixriLioUserInfo.isInternalMember()) {
                        Toast.makeText(getContext(), getContext().getString(R.string.can_not_choose_this_people), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkPermissionRequest("ban_ixrilio").subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean grantable) throws Exception {
                            if (grantable) {
                                IxriLioUtils.showCallWordDialog(ChatActivity.this, chatId, convType, chatId);
                            } else {
                                sendSeniorExecutorTip("ban_ixrilio");
                            }
                        }
                    }, new PrintErrorConsumer("ChatActivity"));
                } else if (convType == EConvType.ECONV_TYPE_GROUP) {
                    new GroupShareChooser(chatId, convType, null).openChooser(ChatActivity.this);
                }
                break;
            case "message_lock":
                // Turning the lock off stores an empty password, which onCreate reads back as
                // unlocked because it checks TextUtils.isEmpty; the pager actions are rebuilt so
                // the lock item reflects the new state.
                if (isLocked) {
                    isLocked = false;
                    inputPanel.setPagerActions(ChatInputActions.getChatActions(convType, chatId, false));
                    PreferenceUtils.putMessageLockPreference(PreferenceUtils.messageLockConfigKey(mSelfUid, chatId), "");
                    inputPanel.setLockState(false, "");
                    Toast.makeText(ChatActivity.this, getString(R.string.chat_protection_close_note), Toast.LENGTH_SHORT).show();
                    return;
                }
                String userName = userInfo != null ? userInfo.getmSName() : "";

                MessageLockSettingDialog dialog = MessageLockSettingDialog.newInstance(userName, 0);
                dialog.setListener(new MessageLockSettingDialog.LockDialogListener() {
                    @Override
                    public void onConfirm(@NonNull String pwd) {
                        isLocked = true;
                        inputPanel.setPagerActions(ChatInputActions.getChatActions(convType, chatId, isLocked));
                        PreferenceUtils.putMessageLockPreference(PreferenceUtils.messageLockConfigKey(mSelfUid, chatId), pwd);
                        inputPanel.setLockState(true, pwd);
                        Toast.makeText(ChatActivity.this, getString(R.string.chat_protection_open_note), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onVerifySuccess() {

                    }
                });
                dialog.show(getSupportFragmentManager(), "MessageLockSettingDialog");
                break;
            case "video":
                // Video capture is blocked while a call is active.
                if (!ConferenceCreator.checkNotInCall())
                    return;
                openVideoCapture();
                break;
            case "Conference":
                if (convType == EConvType.ECONV_TYPE_SINGLE) {
                    // In single chats the call is blocked with an external contact tip when the
                    // peer is not cached, or is neither contact, internal member nor disabled and
                    // has chat flag 1.
                    boolean isNotExternal = userInfo == null || (!userInfo.isContact() &&
                            !userInfo.isInternalMember() && !userInfo.isDisable() && userInfo.getmChatFlag() == 1);
                    if (isNotExternal) {
                        sendSeniorExecutorTip("ban_corp_av");
                        return;
                    }
                }
                startAudioOrVideoCall();
                break;
            case "location":
                LocationPermission.request(this).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean verifyPermission) throws Exception {
                        if (verifyPermission) {
                            LocationPickerBridge.showPicker(ChatActivity.this, new ChatSendLocationCmd(convType, chatId));
                        } else {
                            DialogUtils.showPermissionDialog(ChatActivity.this, ChatActivity.this.getString(R.string.func_location_permission_desc), ChatActivity.this.getString(R.string.func_location));
                        }
                    }
                });
                break;
            case "group_vote":
                // The vote page is opened in the web view with the group id and the share button
                // hidden.
                String url = "/fed/zy-vote?group_id=" + chatId + "&navShareHide=true";
                JsWebActivity.launch(ChatActivity.this, "", KKVersionConfig.getBaseUrl() + url);
                break;
            default:
                // Any unknown tag is handled by the item itself.
                actionItem.onClick(this);
                break;
        }
    }

    public final boolean isAtBottom() {
        // The footer row makes the last visible position reach messages.size(); either that or the
        // last message index counts as bottom. Example: 30 messages and last visible 29 or 30 give
        // true.
        if (messages.isEmpty())
            return false;
        boolean wasList = false;
        final int last = getLastVisiblePosition();
        if ((last >= messages.size() - 1)) {
            wasList = true;
        }
        return wasList;
    }

    @Override
    public void addAtUser(List<AtUser> users, boolean reOrder, boolean appendText) {
        // Focus and the keyboard are delayed 300 ms so they apply after the chooser screen has
        // closed.
        inputPanel.addAtUsers(users, reOrder, appendText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPanel.getEditView().requestFocus();
                WplNoticeHelper.showSoftInput(ChatActivity.this.getContext(), inputPanel.getEditView());
            }
        }, 300L);
    }

    @Override
    public void addReference(ReferenceInfo ref) {
        inputPanel.setReferenceInfo(ref);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPanel.getEditView().requestFocus();
                WplNoticeHelper.showSoftInput(ChatActivity.this.getContext(), inputPanel.getEditView());
            }
        }, 300L);
    }

    // Activity-level flag read by showHistoryMessages; the scroll listener keeps its own field
    // with the same name.
    public boolean firstLoad = true;

    // Runs only while resumed; the visible range is clamped to the last message so the footer row
    // is ignored. Example: visible 5 to 12 with 10 messages checks positions 5 to 9.
    public void markVisibleRead() {
        if (messages.isEmpty())
            return;
        if (!isResume())
            return;
        int position = this.getFirstVisiblePosition();
        int lastPosition = this.getLastVisiblePosition();
        lastPosition = lastPosition > messages.size() - 1 ? messages.size() - 1 : lastPosition;
        List<KKMsgReadInfo> reads = new ArrayList<>();
        List<Long> msgIdReads = new ArrayList<>();
        // This loop is a plain for loop over the visible positions; both lists are sent in one
        // batch each once it ends.
        while (true) {
            int count = position;
            if (count <= lastPosition) {
                if (count < messages.size()) {
                    com.zallavo.im.model.chatmessage.Message message = this.messages.get(count);
                    if (message.isAutoSetRead()) {
                        reads.add(new KKMsgReadInfo(message.getMessage().getFromUid(), message.getMessage().getSrvMsgId(), message.getMessage().getMsg().getmSrvOrder()));
                        autoMarkRead(message.getMessage());
                    }

                    if (message.isAutoSycnMsgReadNum()) {
                        msgIdReads.add(message.getMessage().getSrvMsgId());
                    }

                    // In the notice app chat, each visible action attachment not yet marked read
                    // is reported on its own.
                    if (TextUtils.equals(ChatPluginManager.NOTICE_APP_ID, String.valueOf(chatId))) {
                        KKElement info = message.getMessage().getFirstElement();
                        KKMsgExtData bizAtt = message.getMessage().getExtData();
                        if (bizAtt != null && info != null) {
                            if (info instanceof KKActionAttachmentElement && bizAtt instanceof KKMsgActionExtData) {
                                KKMsgActionExtData actionAtt = (KKMsgActionExtData) bizAtt;
                                if (!actionAtt.getNoticeReaded()) {
                                    KKActionAttachmentElement action = (KKActionAttachmentElement) info;
                                    chatPresenter.markNoticeRead(message.getMessage().getSrvMsgId(), action.getId());
                                }
                            }
                        }
                    }
                }
                ++position;
                continue;
            }

            if (reads.size() > 0) {
                this.chatPresenter.updateReadStatus(reads);
            }

            if (msgIdReads.size() > 0) {
                this.chatPresenter.requestReadStatus(msgIdReads);
            }
            break;
        }
    }

    public final void updateMultiButtons() {
        // Each of the four bottom buttons is enabled when at least one selected message supports
        // that action; called after every selection or mode change.
        List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
        if (com.zallavo.im.model.chatmessage.Message.hasCanMultiCopyMsg(list)) {
            tvMultiCopy.setEnabled(true);
        } else {
            tvMultiCopy.setEnabled(false);
        }
        if (com.zallavo.im.model.chatmessage.Message.hasCanMultiDeleteMsg(list)) {
            tvMultiDelete.setEnabled(true);
        } else {
            tvMultiDelete.setEnabled(false);
        }

        if (com.zallavo.im.model.chatmessage.Message.hasCanMultiForwardMsg(list)) {
            tvMultiForward.setEnabled(true);
        } else {
            tvMultiForward.setEnabled(false);
        }

        if (com.zallavo.im.model.chatmessage.Message.hasCanMultiStoreMsg(list)) {
            tvMultiCollect.setEnabled(true);
        } else {
            tvMultiCollect.setEnabled(false);
        }
    }

    @Override
    public boolean canStickTop() {
        return groupInfo != null && (groupInfo.isManager() || groupInfo.getmStickLimit() == 0);
    }

    @Override
    public void clearInputText() {
        inputPanel.setText("");
    }

    public final void initListListeners() {
        // Returning false keeps the list scrolling normally; a touch first closes the edit overlay
        // if it is open, otherwise a press collapses the input panel's current panel.
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTextBodyLl.getVisibility() == View.VISIBLE) {
                    ChatActivity.this.hideEditView();
                    return false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ChatActivity.this.inputPanel.hideCurrentPanel();
                    }
                    return false;
                }
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int firstVisibleItem;
            public int oldFirstVisibleItem;
            public boolean firstLoad = true;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                if (firstLoad) {
                    markVisibleRead();
                    if (!messages.isEmpty()) {
                        firstLoad = false;
                    }
                } else {
                    // A small forward scroll of one or two rows hides the missed call tips; a jump
                    // from 10 to 15 does not.
                    if (firstVisibleItem > this.oldFirstVisibleItem
                            && firstVisibleItem - this.oldFirstVisibleItem < 3) {
                        hideCallTipsInternal();
                    }
                }
                this.oldFirstVisibleItem = firstVisibleItem;
                // When the list is scrolled to its end, isLongTitle records whether the last row's
                // bottom is within 30 px of the list's bottom edge; showEditView uses it to pick
                // an 80dp or 40dp edit height.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View childView = listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    if (childView != null
                            && Math.abs(childView.getBottom() - view.getHeight()) < 30) {
                        isLongTitle = true;
                    } else {
                        isLongTitle = false;
                    }
                } else {
                    isLongTitle = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Stopping at the very top loads the next older page, unless a load is already
                    // running, and hides the unread bubble once enough is loaded.
                    if (this.firstVisibleItem == 0) {
                        if (swipRefresh.isRefreshing()) {
                            return;
                        }
                        swipRefresh.setRefreshing(true);
                        requestMessages(getPageSize(), "autoRefresh");
                        if (unreadCount > 0
                                && messages.size() >= unreadCount
                                && tvUnreadCount.isShown()) {
                            tvUnreadCount.setVisibility(View.GONE);
                        }
                    } else {
                        // Elsewhere loadOlderMessages runs; it pages from the newest loaded
                        // message only when the footer is visible.
                        loadOlderMessages();
                    }
                    markVisibleRead();
                }
            }
        });
        // The context menu callbacks below receive this list's long presses.
        registerForContextMenu(this.listView);
    }

    public boolean isLongTitle;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!onTouchEvent(ev)) { return super.dispatchTouchEvent(ev); }
        return true;
    }

    @Override
    public void showGroupInfo(KKGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        setMuted(groupInfo.isInFrozen());
    }

    @Override
    public void showTitle2(String json) {
        Draft draft = null;
        try {
            draft = JsonHelper.gson.fromJson(json, Draft.class);
        } catch (Exception e) {
        }
        if (draft != null) {
            if (!TextUtils.isEmpty(draft.getInputText())) {
                inputPanel.setText(draft.getInputText());
            }

            if (draft.getReference() != null) inputPanel.setReferenceInfo(draft.getReference());

        } else {
            inputPanel.setText(json);
        }
        inputPanel.getEditView().requestFocus();
    }

    public final com.zallavo.im.model.chatmessage.Message addMessage(IMMessage msg) {
        // The message is wrapped before shouldAddMessage decides; null is returned when it is
        // rejected, and only successful messages are indexed by server id.
        com.zallavo.im.model.chatmessage.Message message = MessageFactory.getMessage(msg);
        if (shouldAddMessage(msg)) {
            this.messages.add(message);
            this.clientMsgMap.put(message.getMessage().getClientMsgId(), message);
            if (message.getMessage().isSuccess()) {
                this.srvMsgMap.put(message.getMessage().getSrvMsgId(), message);
            }
            return message;
        }
        return null;
    }

    public final void clearTempFiles() {
        // Runs on the io scheduler and deletes only plain files in the app files directory whose
        // names start with edittemp-.
        Observable.just(Boolean.TRUE)
           .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Boolean>() {
        @Override
        public void accept(Boolean run) {
           if (getBaseContext() == null) {
               return;
           }
           File cacheDir = getFilesDir();
           if (cacheDir == null) {
               return;
           }
           File[] files = cacheDir.listFiles();
           if (files == null) {
               return;
           }
           for (File file : files) {
               if (file.isFile() && file.getName().startsWith("edittemp-")) {
                   file.delete();
                   Logger.debugRaw("-->>删除文件成功");
               }
           }
       }    });
    }

    public final void initAuthUser() {
        groupListener = new ContactViewModel() {
            @Override
            public void showUser(KKUserInfo userInfo) {}

            @Override
            public void showDefult(ContactType contactType) {
                super.showDefult(contactType);
            }
        };
        // Binds to the signed-in user's uid, not the chat target.
        groupListener.bind(ContactType.user, KKClient.getService(AuthService.class).getUid());
    }

    public final void removeMessage(com.zallavo.im.model.chatmessage.Message message) {
        // Removal uses Message.equals; in channel mode filterMessage is called with increase
        // false, so no count changes, though it may still request app info.
        this.messages.remove(message);
        this.clientMsgMap.remove(message.getMessage().getClientMsgId());
        this.srvMsgMap.remove(message.getMessage().getSrvMsgId());
        if (isChannel) filterMessage(message.getMessage(), false, true);
    }

    @Override
    public void finish() {
        com.zallavo.im.model.chatmessage.Message.selectedCount = 0;
        super.finish();
    }

    // Read from the stored lock password in onCreate and toggled by the message_lock action; while
    // true, outgoing text, reference and voice messages carry the lock flag and password.
    public boolean isLocked;

    @Override
    public void freezeConversation() {
        setMuted(true);
    }

    public final void initUserOrGroup(ContactType contactType, final long id) {
        // Callbacks arrive for the conversation target; each checks isFinishing first where it
        // touches views, since they can arrive while closing.
        userListener = new ContactViewModel() {
            public boolean hasLabel;

            @Override
            public void showAppInfo(KKAppInfo info) {
                if (info != null) {
                    ChatActivity.this.setTitle(info.getmAppName());
                }
            }

            @Override
            public void showDefult(ContactType type) {
                super.showDefult(type);
            }

            @Override
            public void showGroup(KKGroupInfo info) {
                if (ChatActivity.this.isFinishing()) {
                    return;
                }
                if (info != null) {
                    ChatActivity.this.setTitle(info.getmName());
                }
                if (convType == EConvType.ECONV_TYPE_GROUP) {
                    ChatActivity.this.setMuted(ChatActivity.this.isInFrozen());
                }
            }

            @Override
            public void showUser(KKUserInfo info) {
                if (ChatActivity.this.isFinishing()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // Only single chats use this callback; the field userInfo is replaced so
                // isCrossCloud and permission checks see the latest data.
                if (convType != EConvType.ECONV_TYPE_SINGLE) {
                    return;
                }
                ChatActivity.this.userInfo = info;
                if (ChatActivity.this.isCrossCloud()) {
                    titleContent.setBottomText("");
                    titleContent.requestLayout();
                }
                ChatActivity.this.setMuted(ChatActivity.this.isInFrozen());
                // A labelled user keeps the current title and status line; the label also stops
                // showUserStatus from writing the status line.
                hasLabel = info.getLabel() > 0;
                if (hasLabel) {
                    return;
                }
                String name = info.getmSName();
                String title = info.isNotExist() ? ChatActivity.this.getString(R.string.user_not_exist) : name;
                ChatActivity.this.setTitle(title);
                try {
                    // A user that does not exist only gets the not-exist title; an externally
                    // disabled user gets a dialog whose buttons both close the screen and delete
                    // the conversation.
                    if (info.isNotExist() || info.isExtDisable()) {
                        String notExist = ChatActivity.this.getString(R.string.user_not_exist);
                        if (info.isNotExist()) {
                            ChatActivity.this.getString(R.string.user_not_exist);
                            return;
                        }
                        String message = info.isExtDisable()
                                ? ChatActivity.this.getString(R.string.err_connect_cluster) : notExist;
                        if (lockDialog == null) {
                            lockDialog = DialogUtils.showConfirmDialog(ChatActivity.this.getContext(), null, message,
                                    ChatActivity.this.getString(R.string.confirm),
                                    ChatActivity.this.getString(R.string.cancel),
                                    new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            ChatActivity.this.finish();
                                            KKClient.getService(MsgService.class).deleteConversation(convType, targetId);
                                        }
                                    }, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            ChatActivity.this.finish();
                                            KKClient.getService(MsgService.class).deleteConversation(convType, targetId);
                                        }
                                    }, false);
                        }
                        if (lockDialog != null && !lockDialog.isShowing()) {
                            lockDialog.show();
                        }
                    }
                } catch (Exception e) {
                    ChatActivity.this.finish();
                }
            }

            @Override
            public void showUserStatus(KKUserStatus status) {
                if (status == null) {
                    return;
                }
                // the switch on hides the status, as in the contact rows (InfoTagView, CorpTreeViewHolder)
                if (FeatureSwitches.isOnlineStatus()) {
                    return;
                }
                if (!hasLabel && !ChatActivity.this.isCrossCloud()) {
                    titleContent.setBottomText(UserStatusText.getDetailedStatusText(ChatActivity.this.getContext(), status, true));
                    titleContent.requestLayout();
                }
            }
        };
        userListener.bindTarget(contactType, id, true);
        if (convType == EConvType.ECONV_TYPE_GROUP) {
            // groupInfoCache takes every emitted info, even null or one for another group, before
            // the id check; isMessageListEmpty reads it.
            KKClient.getService(GroupService.class).getGroupChangeObservable().compose(bindToLifecycle())
                    .subscribe(new Consumer<KKGroupInfo>() {
                        @Override
                        public void accept(KKGroupInfo info) throws Exception {
                            groupInfoCache = info;
                            if (info == null) {
                                return;
                            }
                            if (info.getmGroupId() != chatId) {
                                return;
                            }
                            // A dismissed, left or externally disabled group stops read syncing;
                            // if this screen is on top a dialog explains why, otherwise the screen
                            // closes at once.
                            if (info.isNull() || info.isLeaveGroup() || info.isExtDisable()) {
                                autoSetRead = false;
                                if (ActivityTracker.getInstance().getTopActivity() instanceof ChatActivity) {
                                    String message = info.isNull()
                                            ? getString(R.string.group_dismissed)
                                            : info.isLeaveGroup()
                                            ? getString(R.string.group_leaved_message)
                                            : info.isExtDisable()
                                            ? getString(R.string.err_connect_cluster) : "";
                                    if (lockDialog == null) {
                                        lockDialog = DialogUtils.showConfirmDialog(getContext(), null, message,
                                                getString(R.string.confirm), null,
                                                new DialogUtils.ClickCallback() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog) {
                                                        ChatActivity.this.finish();
                                                        KKClient.getService(MsgService.class).deleteConversation(convType, chatId);
                                                    }
                                                }, new DialogUtils.ClickCallback() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog) {
                                                        ChatActivity.this.finish();
                                                        KKClient.getService(MsgService.class).deleteConversation(convType, chatId);
                                                    }
                                                }, false);
                                    }
                                    if (lockDialog != null && !lockDialog.isShowing()) {
                                        lockDialog.show();
                                    }
                                } else {
                                    ChatActivity.this.finish();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {}
                    });
            // When the database reports mute as disabled, the personal mute setting is fetched
            // again and applied to the input panel.
            KKClient.getService(GroupService.class).queryMuteDisabledFromDB(id).compose(bindToLifecycle())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean muteDisabled) throws Exception {
                            if (muteDisabled) {
                                KKClient.getService(GroupService.class).updatePersonalMute(id, mSelfUid)
                                        .subscribe(new Consumer<KKResult>() {
                                            @Override
                                            public void accept(KKResult result) throws Exception {
                                                KKGroupInfo data = (KKGroupInfo) result.getData();
                                                ChatActivity.this.setLoadingState(data.getmMuteSpecial(), false);
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    @Override
    public long getLocationMsgId() {
        return locationMsgId;
    }

    @Override
    public View getListVisbleViewByDataPositon(int position) {
        int index = position - listView.getFirstVisiblePosition();
        if (index > listView.getChildCount()) { return null; }
        return listView.getChildAt(index);
    }

    @Override
    public com.zallavo.im.model.chatmessage.Message getMessageByDataPositon(int position) {
        if (position > messages.size() - 1) { return null; }
        return messages.get(position);
    }

    @Override
    public int getMessagePositionByClientId(long msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getClientMsgId() == msgId) return i;
        }
        return 0;
    }

    // Guards the check-and-start of typingThread, since typing events arrive on the subscription's
    // thread.
    public final Object threadLock = new Object();

    // Background timer for the typing indicator: it polls every 200 ms and ends once more than 5 s
    // pass after the last typing timestamp, in seconds. Example: time 100 and now 106 give 6 > 5,
    // so it posts what 1 and the title comes back. updateTime pushes the end back; an interrupt
    // ends it without posting.
    public class TypingThread extends Thread {
        public volatile long time;

        public TypingThread(long time) {
            this.time = time;
        }

        public void updateTime(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            while (true) {
                if (System.currentTimeMillis() / 1000L - time > 5L) break;
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    return;
                }
            }
            handler.sendEmptyMessage(1);
        }
    }

    public List<IMMessage> getSelectedCloneMessages() {
        // Each selected message is cloned in display order; the collection request receives these
        // clones.
        List<IMMessage> list = new ArrayList<>();
        for (com.zallavo.im.model.chatmessage.Message message : messages) {
            if (message.isSelected())
                list.add(message.getMessage().clone());
        }
        return list;
    }

    public final boolean shouldAddMessage(IMMessage msg) {
        // For system or successful messages: accepted only when the server id is unknown, and then
        // any entry with the same client id, searched from the end, is removed so the delivered
        // copy replaces the pending local one. Example: pending client 55 then success with server
        // 900 removes the old row and adds the new one. Unsent messages are accepted only when
        // their client id is unknown.
        boolean add = false;
        if (convType == EConvType.ECONV_TYPE_SYSTEM || msg.isSuccess()) {
            com.zallavo.im.model.chatmessage.Message external = this.srvMsgMap.get(msg.getSrvMsgId());
            if (external == null) {
                add = true;
            }

            try {
                if (add) {
                    int spos = messages.size() - 1;

                    com.zallavo.im.model.chatmessage.Message message;
                    for (message = null; spos >= 0; --spos) {
                        message = messages.get(spos);
                        if (message.getMessage().getClientMsgId() == msg.getClientMsgId()) {
                            break;
                        }

                        message = null;
                    }

                    if (message != null) {
                        messages.remove(spos);
                        clientMsgMap.remove(msg.getClientMsgId());
                        srvMsgMap.remove(msg.getSrvMsgId());
                    }
                }
            } catch (Exception e) {
                // An exception from the search is printed and the earlier decision still stands.
                e.printStackTrace();
            }
        } else {
            add = clientMsgMap.get(msg.getClientMsgId()) == null;
        }

        return add;
    }

    // Latest group info from the group change stream; null until the first emission.
    public KKGroupInfo groupInfoCache;

    @Override
    public FragmentManager getChatFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_chat);
        ButterKnife.bind(this);
        setBackIconVisible(false);
        ViewGroup titleBar = getTitleBar();
        if (titleBar != null) {
            View backBtn = titleBar.findViewById(R.id.img_back);
            if (backBtn != null) {
                backBtn.setOnClickListener(v -> {
                    finish();
                });
            }
        }
        if (getTitleBar() instanceof KKToolbar) {
            KKToolbar toolbar = ((KKToolbar) getTitleBar());
            toolbar.setSkinDynamic(false);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_deep));
            ThemeManager.applyStatusBarColor(this, ColorUtils.parseColor("#f2f2f3", Color.WHITE));
        }
        // A custom watermark drawable wins when configured; otherwise the layout's own watermark
        // is on only for corporate chats.
        if (ChatConfig.getInstance().getWaterMarkConfig() != null && ChatConfig.getInstance().getWaterMarkConfig().isCustomWaterMark()) {
            activityChatLayout.setCostomWaterMarkDrawable(ChatConfig.getInstance().getWaterMarkConfig().getWaterMarkDrawable(this));
        } else {
            activityChatLayout.setShowWaterMark(WatermarkConfigHolder.getInstance().isChatCorp());
        }
        titleContent = TitleMiddleContent.create(ChatActivity.this);
        mTitleBar.addView(titleContent);
        initData();
        // The stored lock password for this user and chat decides the initial lock state.
        String lockPwd = PreferenceUtils.getMessageLockPreference(PreferenceUtils.messageLockConfigKey(mSelfUid, chatId), "");
        isLocked = !TextUtils.isEmpty(lockPwd);
        inputPanel.setLockState(isLocked, lockPwd);
        messageAdapter = new MessageAdapter(this, messages);
        messageAdapter.setChatMsgCallback(new IChatMsgCallback() {
            @Override
            public void onUnLockMsg(@NonNull IMMessage message) {
                if (messages != null) {
                    com.zallavo.im.model.chatmessage.Message chatMessage = MessageFactory.getMessage(message);
                    int index = messages.indexOf(chatMessage);
                    if (index >= 0) {
                        messages.set(index, chatMessage);
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        initGestureDetector();
        listView.setAdapter(messageAdapter);
        // The 12dp footer space adds one extra row, so setSelection(messages.size()) means the
        // bottom.
        Space space = new Space(mContext);
        space.setLayoutParams(new ViewGroup.LayoutParams(0, DensityUtil.dp2px(12.0F)));
        listView.addFooterView(space);
        swipRefresh = ((SwipeRefreshLayout) this.findViewById(R.id.swip_refresh));
        inputPanel.attachPanelHelper(this.swipRefresh);
        initListListeners();
        inputPanel.setPagerActions(ChatInputActions.getChatActions(convType, chatId, isLocked));
        inputPanel.setInputEventListener(this);
        inputPanel.setVoiceRootPath(UserFile.getInstance().getLocalAudioPath(convType, chatId));
        // Both presenters start here and the chat subscription is opened before the first load
        // below.
        presenceThread = new LoginStatePresenter(this);
        presenceThread.start();
        this.chatPresenter = new ChatPresenter(this, this, chatId, convType);
        this.chatPresenter.subscribeChat();
        this.groupPresenter = new IxriLioCreatePresenter(this);
        this.groupPresenter.start();
        swipRefresh.setOnRefreshListener(this);
        inputPanel.setPhotoSelectCmt(new ChatSelectedPhotoCmd(convType, chatId));
        initUserOrGroup(ContactViews.toContactType(convType), chatId);
        initAuthUser();
        userInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
        // Group chats refresh group info and open the member chooser when the input asks for a
        // mention.
        if (convType == EConvType.ECONV_TYPE_GROUP) {
            KKClient.getService(GroupService.class).refreshGroupInfo(chatId);
            inputPanel.setAtEventListener(new ChatInput.AtListener() {
                @Override
                public void onAtRequested(final boolean reOrder) {
                    AtUserSelector helper = new AtUserSelector(chatId) {
                        @Override
                        public void onUsersSelected(List<AtUser> users) {
                            addAtUser(users, reOrder, true);
                        }
                    };
                    ChooseActivity.startChoose(getContext(), helper, ChooseOptionsFactory.createDefault());
                }
            });
        } else if (convType == EConvType.ECONV_TYPE_SYSTEM) {
            // System chats take the cached app info now, which sets isChannel before the first
            // load decision below.
            appInfo = KKClient.getService(AppInfoService.class).getCachedInfo(chatId);
            updateChannelTabs(appInfo);
        } else if (convType == EConvType.ECONV_TYPE_SINGLE) {
            // Single chats refresh the peer's info and status, fetch the corp type when cached,
            // and send typing status on every edit.
            KKClient.getService(UserService.class).updateUserInfo(chatId);
            KKClient.getService(UserService.class).updateUserStatus(chatId);
            if (userInfo != null)
                KKClient.getService(CorpService.class).getCorpType(userInfo.getmUCid());
            inputPanel.setEditChangedListener(new ChatInput.EditChangedListener() {
                @Override
                public void onInputChanged() {
                    ChatActivity.this.chatPresenter.updateTypingStatus();
                }
            });
        }
        showInputView(canShowInput());
        String refText = getIntent().getStringExtra("refText");
        String msgName = getIntent().getStringExtra("msgName");
        String refSrvMsgId = getIntent().getStringExtra("refSrvMsgId");
        // A numeric refSrvMsgId becomes the located message, and the static flag makes its row
        // draw with the located background.
        if (!TextUtils.isEmpty(refSrvMsgId) && TextUtils.isDigitsOnly(refSrvMsgId)) {
            locationMsgId = Long.parseLong(refSrvMsgId);
            com.zallavo.im.model.chatmessage.Message.isShowCurrentLocatedBackground = true;
        }
        if (!TextUtils.isEmpty(refText)) {
            inputPanel.setReferenceInfo(new ReferenceInfo(locationMsgId, "@" + msgName + "：" + refText));
        }
        swipRefresh.setRefreshing(true);
        // A located message loads history around it; a channel with sub-app ids starts no default
        // page here.
        if (locationMsgId > 0) {
            chatPresenter.loadHistoryMessages(locationMsgId, clientOrder, getLocationBeforeCount(), getLocationAfterCount());
        } else {
            if (!isChannel) {
                chatPresenter.loadMessagesDefault(null, getPageSize(), "firstautoRefresh");
            } else {
                ArrayList<Long> arrayList = appInfo.getSubAppIds();
                if (arrayList == null || arrayList.isEmpty()) {
                    chatPresenter.loadMessagesDefault(null, getPageSize(), "firstautoRefresh");
                }
            }
        }
        // Observes the external images store, so a new screenshot or photo makes the input panel
        // check for a recent image.
        mediaObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 注册监听内容观察者
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);

        MediaUtil.getInstance().setStateListener(new MediaUtil.StateListener() {
            @Override
            public void onStateChanged(AudioOutputMode mode, boolean open, boolean consumed) {
                // When playback output closes, the black overlay and audio tips go and the title
                // bar returns; when it opens and is not consumed, the overlay covers the screen
                // and the title bar hides.
                if (!open) {
                    blackBg.setVisibility(View.GONE);
                    llAudioTips.setVisibility(View.GONE);
                    showTitleBar();
                } else {
                    if (!consumed) {
                        blackBg.setVisibility(View.VISIBLE);
                        hideTitleBar();
                    } else {
                        blackBg.setVisibility(View.GONE);
                        showTitleBar();
                    }
                }
            }

            @Override
            public void onStateSwitched(AudioOutputMode mode, String via, boolean isHeadsetAvailable) {
                // A switch caused by the play mode shows a tip that hides itself after 2 s unless
                // audio is still playing.
                if (TextUtils.equals(via, "playByPlayMode")) {
                    llAudioTips.setVisibility(View.VISIBLE);
                    if (mode == AudioOutputMode.SpeakerOff) {
                        tvAudioTips.setText(R.string.speaker_close_tips);
                    } else {
                        tvAudioTips.setText(R.string.speaker_on_tips);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (!MediaUtil.getInstance().isPlaying2()) {
                                llAudioTips.setVisibility(View.GONE);
                            }
                        }
                    }, 2000L);
                } else {
                    if (isHeadsetAvailable && mode == AudioOutputMode.SpeakerOff) {
                        llAudioTips.setVisibility(View.VISIBLE);
                        if (mode == AudioOutputMode.SpeakerOff) {
                            tvAudioTips.setText(R.string.speaker_close_tips);
                        } else {
                            tvAudioTips.setText(R.string.speaker_on_tips);
                        }
                    } else if (!isHeadsetAvailable) {
                        llAudioTips.setVisibility(View.GONE);
                    }
                }
                // The slider is locked while a headset is available and unlocked otherwise.
                if (isHeadsetAvailable) {
                    lockSlider();
                } else {
                    unLockSlider();
                }
            }
        });

        tvAudioTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAudioTips.setVisibility(View.GONE);
            }
        });

        tvCallTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCallTipsInternal();
            }
        });

        // Unpinning needs a network connection and an auth status of 1; otherwise a status toast
        // explains why.
        iv_msg_top_close.setOnClickListener(view -> {
            if (!NetworkState.isConnected(AppGlobals.appContext)) {
                DialogUtils.showStatusToast(this, AppGlobals.appContext.getString(R.string.kk_network_connect_break_off2), false);
                return;
            }
            if (KKClient.getService(AuthService.class).getCurrentStatus().intValue() != 1) {
                DialogUtils.showStatusToast(this, AppGlobals.appContext.getString(R.string.kk_create_conference_connection_failed_text), false);
                return;
            }
            cancelStickTop();
        });
        if (!FeatureSwitches.isCollection()) {
            tvMultiCollect.setVisibility(View.GONE);
        }
        // Fetches the signed-in user's senior executive info so checkPermissionRequest can read it
        // locally later.
        KKUserInfo cacheUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        Logger.debugRaw("自己uid " + cacheUserInfo.getmUlUid());
        //更新自己高管信息
        KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(cacheUserInfo.getmUlUid()).subscribe();
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            //更新去对方高管信息
            if (userInfo != null) {
                Logger.debugRaw("对方uid " + userInfo.getmUlUid());
                KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(userInfo.getmUlUid()).subscribe();
            }
            // A failed send to a senior executive peer, reported for this peer's uid, adds the
            // ban_message tip locally.
            MPBus.get().toObservable("message_send_senior_executor_fail", KKResult.class)
                    .compose(ChatActivity.this.bindToLifecycle())
                    .map(new LoggingMapper<>("ChatActivity MESSAGE_SEND_SENIOR_EXECUTOR_FAIL "))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<KKResult>() {
                        @Override
                        public void accept(KKResult kkResult) throws Exception {
                            if (kkResult.isbSuccess() && userInfo != null
                                    && kkResult.getLongTypeData() == userInfo.getmUlUid()) {
                                sendSeniorExecutorTip("ban_message");
                            }
                        }
                    }, new PrintErrorConsumer("ChatActivity"));

            MPBus.get().toObservable("close_friend_change_notice", KKResult.class)
                    .compose(ChatActivity.this.bindToLifecycle())
                    .map(new LoggingMapper<>("ChatActivity CLOSE_FRIEND_CHANGE_NOTICE "))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<KKResult>() {
                        @Override
                        public void accept(KKResult result) throws Exception {
                            // The self info refresh runs only when the notice names the signed-in
                            // user's uid.
                            if (result != null && cacheUserInfo.getmUlUid() == result.getLongTypeData()) {
                                KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(cacheUserInfo.getmUlUid())
                                        .subscribe(new Consumer<KKResult>() {
                                            @Override
                                            public void accept(KKResult result) throws Exception {

                                            }
                                        }, new PrintErrorConsumer("ChatActivity"));
                            }
                        }
                    }, new PrintErrorConsumer("ChatActivity"));

            KKClient.getService(UserService.class).getExtContactChangeObservable()
                    .compose(ChatActivity.this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean changed) throws Exception {
                            if (changed) {
                                KKClient.getService(UserService.class).updateUserInfo(chatId);
                            }
                        }
                    }, new PrintErrorConsumer("ChatActivity"));

            // Typing events count only when their conversation id matches this chat and their
            // timestamp, in seconds, is at most 5 s old; example: sent at 100 and received at 104
            // shows the indicator. Parse errors are ignored.
            KKClient.getService(CloudService.class).observableTypingStatus()
                    .compose(ChatActivity.this.bindToLifecycle())
                    .subscribe(new Consumer<FunctionInfo>() {
                        @Override
                        public void accept(FunctionInfo info) throws Exception {
                            try {
                                String content = info.getContent();
                                if (TextUtils.isEmpty(content)) return;
                                ChatTypingContent chatTypingContent = JsonHelper.gson.fromJson(content, ChatTypingContent.class);
                                if (!String.valueOf(chatId).equals(chatTypingContent.getDatas()
                                                                                       .getConversationID()))
                                    return;
                                long time = Long.parseLong(chatTypingContent.getDatas().getTs());
                                long tc = System.currentTimeMillis() / 1000L;
                                long dt = tc - time;
                                if (dt > 5L) return;
                                titleContent.setTopText(getString(R.string.chat_on_typing));
                                // A live thread gets its end time extended; otherwise a new thread
                                // is started, so at most one timer runs at a time.
                                synchronized (threadLock) {
                                    if (typingThread != null && typingThread.isAlive()) {
                                        typingThread.updateTime(time);
                                    } else {
                                        typingThread = new TypingThread(time);
                                        Logger.debugWithTag("ChatActivity", "1111 start thread");
                                        typingThread.start();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new PrintErrorConsumer("ChatActivity"));
        }
        //更新未读消息气泡
        updateUnreadBadge(KKClient.getService(MsgService.class).getAllConversationUnReadCount());
        //更新未读气泡
        KKClient.getService(MsgService.class).conversationCome()
                .compose(ChatActivity.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKConversationHolder>() {
                    @Override
                    public void accept(KKConversationHolder holder) throws Exception {
                        int unreadCount = KKClient.getService(MsgService.class).getAllConversationUnReadCount();
                        updateUnreadBadge(unreadCount);
                    }
                });
    }

    public final void updateUnreadBadge(int unreadCount) {
        // Hidden at 0 and capped at 99+; example: 120 shows 99+, 7 shows 7.
        ViewGroup vg = getTitleBar();
        if (vg != null) {
            TextView unreadView = (TextView) vg.findViewById(R.id.txt_unread_count);
            if (unreadView != null) {
                unreadView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
                String badgeText = String.valueOf(unreadCount);
                if (unreadCount > 99) {
                    badgeText = "99+";
                }
                unreadView.setText(badgeText);
            }
        }
    }

    @Override
    public void onCallCountChanged(final CallCount count) {
        boolean visibility = count != null && count.isEnabled() && count.getTotalCount() > 0;
        if (count != null && EConvType.ECONV_TYPE_SYSTEM == convType && chatId == count.getAppId()) {
            visibility = false;
        }
        if (visibility) {
            llCallTips.setVisibility(View.VISIBLE);
            tvCallTips.setText(String.format(getString(R.string.chat_call_noanswer_count_text), count.getTotalCount()));
            llCallTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(getContext(), count.getAppId(), EConvType.ECONV_TYPE_SYSTEM, count.getAppName());
                }
            });
        } else {
            llCallTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        return super.onContextItemSelected(item);
    }

    @Override
    public void scrollToBottom() {
        messages.clear();
        clientMsgMap.clear();
        srvMsgMap.clear();
        this.messageAdapter.notifyDataSetChanged();
    }

    // Drops cached row views from every pool created by getRecyclerPool.
    public final void clearRecycledPools() {
        if (recycledPools == null) {
            return;
        }
        for (int i = 0; i < recycledPools.size(); i++) {
            RecyclerView.RecycledViewPool pool = recycledPools.valueAt(i);
            if (pool != null) {
                pool.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        clearTempFiles();
        super.onDestroy();
        if (typingThread != null) {
            try {
                typingThread.interrupt();
            } catch (Exception e) {
            }
        }
        this.chatPresenter.release();
        MediaUtil.getInstance().release();
        getContentResolver().unregisterContentObserver(mediaObserver);
        gestureDetector = null;
        clearRecycledPools();
    }

    @Override
    public void onMsgSelectChange(com.zallavo.im.model.chatmessage.Message msg) {
        updateMultiButtons();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        locationMsgId = intent.getLongExtra("locationMsgId", -1L);
        String refText = intent.getStringExtra("refText");
        String msgName = intent.getStringExtra("msgName");
        if (!TextUtils.isEmpty(refText)) {
            if (inputPanel != null)
                inputPanel.setReferenceInfo(new ReferenceInfo(locationMsgId, "@" + msgName + "：" + refText));
        }
        if (locationMsgId > 0) {
            com.zallavo.im.model.chatmessage.Message.isShowCurrentLocatedBackground = true;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMessage().getSrvMsgId() == locationMsgId) {
                    listView.smoothScrollToPosition(i);
                    return;
                }
            }
        }
        chatPresenter.loadHistoryMessages(locationMsgId, clientOrder, getLocationBeforeCount(), getLocationAfterCount());
        firstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaUtil.getInstance().stop2();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (ClickGuard.isDoubleClick()) {
                    return false;
                }
                if (item.getItemId() == R.id.chat_setting_person) {
                    KKClient.getService(UserService.class).getCachedUserInfo(chatId);
                    ChatInfoActivity.start(ChatActivity.this, chatId, convType);
                } else if (item.getItemId() == R.id.chat_setting_group) {
                    GroupSettingActivity.start(ChatActivity.this, chatId);
                } else if (item.getItemId() == R.id.chat_setting_system) {
                    AppInfoSettingActivity.launch(ChatActivity.this, chatId);
                }
                return false;
            }
        };
        switch (convType) {
            case ECONV_TYPE_SINGLE: {
                getMenuInflater().inflate(R.menu.chat_person_menu, menu);
                TitleActionProvider actionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.chat_setting_person));
                actionProvider.setItemTextColor(ContextCompat.getColor(ChatActivity.this, R.color.text_deep));
                actionProvider.setOnMenuItemClickListener(menuClickListener);
                break;
            }
            case ECONV_TYPE_GROUP: {
                getMenuInflater().inflate(R.menu.chat_group_menu, menu);
                TitleActionProvider actionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.chat_setting_group));
                actionProvider.setItemTextColor(ContextCompat.getColor(ChatActivity.this, R.color.text_deep));
                actionProvider.setOnMenuItemClickListener(menuClickListener);
                break;
            }
            case ECONV_TYPE_SYSTEM: {
                MenuItem item = menu.add(R.string.setting).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                IconFontDrawable iconFontDrawable = new IconFontDrawable(mContext, R.string.icon_menu_more);
                iconFontDrawable.setColorRes(R.color.text_deep);
                item.setIcon(iconFontDrawable);
                item.setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (ClickGuard.isDoubleClick()) {
                                    return false;
                                }
                                AppInfoSettingActivity.launch(ChatActivity.this, chatId);
                                return true;
                            }
                        });
                break;
            }
            default:
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        chatPresenter.loadMessagesDefault(messages.size() > 0 ? messages.get(0).getMessage() : null,
                getPageSize(),
                "refresh");
    }

    @Override
    public void setMuted(boolean isMuted) {
        inputPanel.setFrozen(isMuted, convType == EConvType.ECONV_TYPE_SINGLE);
    }

    public boolean isMultiCopyEnabled() {
        // False when nothing is selected; otherwise every selected message must support copying.
        List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
        if (list.isEmpty())
            return false;
        return com.zallavo.im.model.chatmessage.Message.canMultiCopy(list);
    }

    // Set just before the camera is launched with request code 8 and read back in
    // onActivityResult; when no file can be created the plain capture intent runs and no image is
    // sent.
    public File cameraFile;

    public void openCamera() {
        // Camera permission is requested per call and the subscription ends with the screen's
        // destroy event.
        new RxPermissions(ChatActivity.this).request(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                                cameraFile = FileCopier.createFile(FileCopier.FileCategory.IMG, ".jpg");
                                Intent intent = cameraFile != null
                                        ? CameraIntents.createCaptureIntent(getContext(), cameraFile)
                                        : captureIntent;
                                startActivityForResult(intent, 8);
                            }
                        } else {
                            DialogUtils.showPermissionDialog(ChatActivity.this, getString(R.string.func_photo),
                                    getString(R.string.func_photo));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void initData() {
        // Accepts the chat id as a Long or a numeric String under chatId or id, and the type as an
        // EConvType or an index, as String or Integer, into EConvType.values(); example: "2"
        // selects values()[2]. An index above the range leaves convType null.
        Intent intent = getIntent();
        Serializable temp = intent.getSerializableExtra("chatId");
        if (temp == null) {
            temp = intent.getSerializableExtra("id");
        }
        if (temp != null) {
            if (temp instanceof String) {
                this.chatId = Long.valueOf((String) temp);
            } else {
                this.chatId = (Long) temp;
            }
        }
        temp = intent.getSerializableExtra("chatType");
        if (temp == null) {
            temp = intent.getSerializableExtra("type");
        }
        if (temp != null) {
            if (temp instanceof EConvType) {
                convType = (EConvType) temp;
            } else {
                if (temp instanceof String) {
                    int num = Integer.valueOf((String) temp);
                    if (num <= EConvType.values().length - 1)
                        convType = EConvType.values()[num];
                } else {
                    int num = (Integer) temp;
                    if (num <= EConvType.values().length - 1)
                        convType = EConvType.values()[num];
                }
            }
        }
        String chatName = (String) intent.getSerializableExtra("chatName");
        locationMsgId = intent.getLongExtra("locationMsgId", -1L);
        clientOrder = intent.getIntExtra("clientOrder", -1);
        beforeCount = intent.getIntExtra("beforeCount", -1);
        afterCount = intent.getIntExtra("afterCount", -1);
        // Unset counts default to half a page: 10 rows each side, or 3 in system chats.
        if (afterCount == -1) afterCount = getPageSize() / 2;
        if (beforeCount == -1) beforeCount = getPageSize() / 2;

        if (convType == null) {
            DialogUtils.showStatusToast(this, getString(R.string.chat_type_err), false);
            this.finish();
        }
        if (chatId <= 0) {
            DialogUtils.showStatusToast(this, getString(R.string.chat_type_err), false);
            this.finish();
        }
        if (!TextUtils.isEmpty(chatName)) {
            setTitle(chatName);
        }
        // The stored conversation, when present, gives the first unread server id and order for
        // the unread bubble.
        KKConversation conversation = KKClient.getService(MsgService.class).getConversation(convType, chatId);
        if (conversation != null) {
            unreadSvrMsgId = conversation.getmUnreadSvrMsgId();
            unreadClientOrder = conversation.getmUnreadClientOrder();
        }
    }

    @Override
    public boolean isCrossCloud() {
        if (convType == EConvType.ECONV_TYPE_SINGLE && userInfo != null) {
            int cId = userInfo.getCrossCloudId();
            return cId > 0 && cId != mSelfCloudId;
        }

        if (convType == EConvType.ECONV_TYPE_GROUP && groupInfo != null) {
            return groupInfo.isCrossCloud();
        }
        return false;
    }

    @Override
    public boolean isGroupManager() {
        return groupInfo.isManager();
    }

    @Override
    public boolean isInFrozen() {
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            String code = KKClient.getService(CloudService.class).GetLocalCloudUserErrCode(chatId);
            boolean isFrozen = String.valueOf(10021003).equals(code) || String.valueOf(10021011).equals(code) || String.valueOf(10021002).equals(code);
            return isFrozen;
        }
        if (convType == EConvType.ECONV_TYPE_GROUP) {
            String code = KKClient.getService(CloudService.class).GetLocalCloudGroupErrCode(chatId);
            boolean isFrozen = String.valueOf(10021003).equals(code) || String.valueOf(10021011).equals(code);
            return isFrozen;
        }
        return false;
    }

    @Override
    public boolean isMultSelectedMode() {
        return messageAdapter.getTimeEnabled();
    }

    @Override
    public void onModeLeft(ChatInput.InputMode previous) {
        ChatInput.InputMode voiceMode = ChatInput.InputMode.VOICE;
    }

    // Only onDown differs from the default listener.
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (inputPanel.getVisibility() != View.VISIBLE) return false;
            int statusBar = (int) mTitleBar.getY()
                            + mTitleBar.getHeight();
            if (e.getY() < statusBar) return false;
            inputPanel.getLocationOnScreen(inputLocation);
            if (e.getY() > inputLocation[1]) return false;
            inputPanel.hideCurrentPanel();
            return super.onDown(e);
        }
    }

    public boolean canMultiDelete() {
        // False when nothing is selected; otherwise every selected message must be deletable.
        List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
        if (list.isEmpty())
            return false;
        return com.zallavo.im.model.chatmessage.Message.canMultiDelete(list);
    }

    public void openVideoCapture() {
        // Both camera and microphone must be granted; the capture screen saves to the local video
        // path and returns with request code 100.
        new RxPermissions(ChatActivity.this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                 .compose(bindUntilEvent(ActivityEvent.DESTROY))
                 .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    String filename = UserFile.getInstance().getLocalVideoPath();

                    VideoCaptureActivity.startVideoCapture(ChatActivity.this,
                            filename, 100);
                } else {
                    DialogUtils.showPermissionDialog(ChatActivity.this, getString(R.string.func_video_permission_desc),
                            getString(R.string.func_video));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onSend(String send, List<AtUser> atUsers, ReferenceInfo reference) {
        if (TextUtils.isEmpty(send)) {
            return;
        }
        if (TextUtils.isEmpty(send.trim())) {
            //不允许发空白字符串
            showErrDialog(getString(R.string.unable_send_blank_msg));
            return;
        }
        // Every registered conversation listener sees the raw text before it is split.
        List<ConvEventListener> convListener = ListenerRegistry.listeners;
        if (convListener != null) {
            for (ConvEventListener listener : convListener) {
                listener.onConvEvent(convType, chatId, send);
            }
        }
        // Long text is split into several parts; each becomes its own message with the same
        // mentions and reference.
        List<String> splitMsg = MsgUtils.splitMsg(send);
        String lockPwd = PreferenceUtils.getMessageLockPreference(PreferenceUtils.messageLockConfigKey(mSelfUid, chatId), "");
        int isLockOn = isLocked ? 1 : 0;
        for (String splitMsgStr : splitMsg) {
            if (reference != null) {
                String sessionId = String.valueOf(chatId);
                // For single chats the session id is the smaller uid, an underscore and the larger
                // uid; example: chat 42 and self 17 give 17_42.
                if (convType == EConvType.ECONV_TYPE_SINGLE) {
                    long selfUid = KKClient.getService(AuthService.class).getUid();
                    sessionId = Math.min(chatId, selfUid) + "_" + Math.max(chatId, selfUid);
                }
                if (isLocked) {
                    sendMessage(new ReferenceMessage(convType, splitMsgStr, chatId, sessionId, atUsers, reference, isLockOn, lockPwd).getMessage());
                } else {
                    sendMessage(new ReferenceMessage(convType, splitMsgStr, chatId, sessionId, atUsers, reference).getMessage());
                }
            } else {
                if (isLocked) {
                    sendMessage(new TextMessage(convType, splitMsgStr, chatId, atUsers, isLockOn, lockPwd)
                            .getMessage());
                } else {
                    sendMessage(new TextMessage(convType, splitMsgStr, chatId, atUsers).getMessage());
                }
            }
        }
        inputPanel.setText("");
    }

    public boolean canMultiForward() {
        // False when nothing is selected; otherwise every selected message must be forwardable.
        List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
        if (list.isEmpty())
            return false;
        return com.zallavo.im.model.chatmessage.Message.canMultiForward(list);
    }

    public final void checkFileSize(String filePath) {
        // Rejects files larger than 10485760 bytes, 10 x 1048576, and missing files with a toast;
        // it sends nothing itself.
        if (filePath == null) return;
        File file = new File(filePath);
        if (file.exists()) {
            if (file.length() > 10485760L) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(String errorMessage) {
        if (!isResume()) return;
        new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void showNotice(String message, boolean success) {
        if (!isResume() || isFinishing())
            return;
        DialogUtils.showStatusToast(this, message, success);
    }

    @Override
    public void onCreateResult(BaseResponse response) {
        hideLoading();
        if (response != null && response.isSucceed()) {
            DialogUtils.showStatusToast(this, getString(R.string.call_successful), true);
        } else {
            DialogUtils.showStatusToast(this, getString(R.string.call_failure), false);
        }
    }

    public boolean canMultiStore() {
        // False when nothing is selected; otherwise every selected message must support
        // collecting.
        List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
        if (list.isEmpty())
            return false;
        return com.zallavo.im.model.chatmessage.Message.canMultiStore(list);
    }

    public void pickImage() {
        // Original images and videos are allowed; the picker sends through the input panel's photo
        // command, so request code 4 is ignored in onActivityResult.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.isSupportOrig = true;
        option.includeVideo = true;
        PickImageHelper.launch(getContext(),
                4,
                option,
                inputPanel.getPhotoSelectCmd(),
                null);
    }

    public final Observable<Boolean> checkPermissionRequest(final String feature) {
        // Only single chats are checked; others, or a peer or self not cached, pass at once. A
        // self with senior executive flag 1 passes too; otherwise the peer's info is fetched and a
        // failed fetch shows a notice and ends the stream with an error.
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            final KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
            KKUserInfo OUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
            if (selfUserInfo != null && OUserInfo != null) {
                KKSeniorExecutiveInfo localeSenSeniorExecutiveInfo;
                localeSenSeniorExecutiveInfo = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(selfUserInfo.getmUlUid());
                if (localeSenSeniorExecutiveInfo != null && localeSenSeniorExecutiveInfo.getSenior_executive() == 1) {
                    return Observable.just(Boolean.TRUE)
                              .compose(bindToLifecycle())
                              .observeOn(AndroidSchedulers.mainThread());
                }
                return KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(OUserInfo.getmUlUid())
                        .compose(bindToLifecycle())
                        .map(new Function<KKResult, Boolean>() {
                            @Override
                            public Boolean apply(KKResult result) throws Exception {
                                if (!result.isbSuccess()) {
                                    showNotice(getString(R.string.send_msg_fail), false);
                                    throw new IllegalStateException("Internal http request error");
                                }
                                KKSeniorExecutiveInfo seniorExecutiveInfo = (KKSeniorExecutiveInfo) result.getData();
                                if (seniorExecutiveInfo != null) {
                                    // A peer who is not a senior executive always allows the
                                    // feature; a null info denies it.
                                    if (seniorExecutiveInfo.getSenior_executive() != 1) {
                                        //对方没有禁用
                                        return true;
                                    } else {
                                        // Example: authSetting 5 (binary 0101) passes
                                        // "ban_message" and "ban_audio_conference".
                                        // "ban_ixrilio" and "ban_video_conference" then depend
                                        // on the white list.
                                        long authSetting = seniorExecutiveInfo.getmAuthSetting();
                                        int state = -1;
                                        switch (feature) {
                                            case "ban_message":
                                                //AuthSetting取 与0001 => 消息权限  0001
                                                state = 0;
                                                break;
                                            case "ban_ixrilio":
                                                //AuthSetting取 与0010 => 电话权限 0010
                                                state = 1;
                                                break;
                                            case "ban_audio_conference":
                                                //AuthSetting取 与0100 => 语音权限 0100
                                                state = 2;
                                                break;
                                            case "ban_video_conference":
                                                //AuthSetting取 与1000 => 视频权限 1000
                                                state = 3;
                                                break;
                                        }
                                        // Each feature tests its own bit in authSetting; unknown
                                        // feature names keep state -1 and fall straight to the
                                        // white list check.
                                        switch (state) {
                                            case 0:
                                                if ((authSetting & 1L) == 1L) {
                                                    return true;
                                                }
                                                break;
                                            case 1:
                                                if ((authSetting & 2L) == 2L) {
                                                    return true;
                                                }
                                                break;
                                            case 2:
                                                if ((authSetting & 4L) == 4L) {
                                                    return true;
                                                }
                                                break;
                                            case 3:
                                                if ((authSetting & 8L) == 8L) {
                                                    return true;
                                                }
                                                break;
                                        }
                                        //白名单判断
                                        if (seniorExecutiveInfo.getWhite_list() != null) {
                                            if (seniorExecutiveInfo.getWhite_list().contains(selfUserInfo.getmUlUid()))
                                                return true;
                                        }
                                        return false;
                                    }
                                }
                                return false;
                            }
                        })
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean grantable) throws Exception {
                                return Observable.just(grantable);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
            return Observable.just(Boolean.TRUE)
                      .compose(bindToLifecycle())
                      .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Observable.just(Boolean.TRUE)
                      .compose(bindToLifecycle())
                      .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public final void sendMessage(final IMMessage msg) {
        // Single chats with a peer on another cloud send without a check; a cached peer with a
        // positive corp id who is not a bot is checked first and the presenter receives the
        // allowed flag and message; every other case sends directly.
        if (msg == null) {
            return;
        }
        if (EConvType.ECONV_TYPE_SINGLE.equals(msg.getConvType())) {
            int cloudId = KKClient.getService(CloudService.class).GetLocalUserCloudId(chatId);
            if (cloudId != -1 && cloudId != mSelfCloudId) {
                chatPresenter.sendMessageChecked(msg, true, "");
                return;
            }
            final KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
            if (userInfo != null && userInfo.getmUCid() > 0 && !userInfo.isBot()) {
                Observable<SendPermissionChecker.PermissionResult> result = SendPermissionChecker.checkSendPermission(this, chatId, userInfo.getmUCid());
                // When the checker returns null the message is not sent, yet the type is still
                // reported below.
                if (result != null) {
                    result.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<SendPermissionChecker.PermissionResult>() {
                                @Override
                                public void accept(final SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                                    chatPresenter.sendMessageChecked(msg, permissionResult.allowed, permissionResult.message);
                                }
                            });
                }
            } else {
                chatPresenter.sendMessageChecked(msg, true, "");
            }
        } else {
            chatPresenter.sendMessageChecked(msg, true, "");
        }
        // Reported right away, before any asynchronous permission check has finished.
        EventReportKt.reportMessageType(msg.getMsg().getmMsgType());
    }

    public final boolean filterMessage(IMMessage msg, boolean increase, boolean isDelete) {

        if (convType == EConvType.ECONV_TYPE_SYSTEM && appInfo != null) {
            long selectAppId = chatPresenter.getChannelAppId();
            AppConfig config = chatPresenter.getAppConfig();
            ArrayList<KKMsgBizAtt> bizAttList = msg.getMsg().getBizAtts();
            ArrayList<Long> subAppIds = appInfo.getSubAppIds();
            ArrayList<KKAppInfo> subApps = appInfo.getmSubApps();
            subAppIds = subAppIds == null ? new ArrayList<Long>() : subAppIds;
            long appId = msg.getMsg().getAppid();
            KKAppInfo targetApp = null;
            if (selectAppId == -1 && subApps != null) {
                int targetAppIndex = subAppIds.indexOf(appId);
                if (targetAppIndex == -1) {
                    requestAppInfoUpdate();
                } else {
                    targetApp = subApps.get(targetAppIndex);
                }
            }

            // A channel message without business attachments never passes.
            if (bizAttList == null) {
                return false;
            }
            // the result of the last attachment counts, unless one matches the selected app and status
            boolean filterRes = true;
            for (KKMsgBizAtt att : bizAttList) {
                //目标id是否在app列表中
                int targetAppIndex = subAppIds.indexOf(att.getAppId());
                // With increase set, each attachment of a known sub-app adjusts its status's
                // unread count by +1, or -1 when deleting, and the tabs are rebuilt.
                if (targetAppIndex >= 0 && increase) {
                    KKAppInfo subApp = subApps.get(targetAppIndex);
                    int statusType = Integer.valueOf(att.getValue());
                    AppConfig targetConfig = AppInfoUtils.findConfig(subApp.getmConfig(), statusType);
                    if (targetConfig != null) {
                        // add or subtract unread count
                        targetConfig.setCount(targetConfig.getCount() + (isDelete ? -1 : 1));
                        showAppInfo2(appInfo);
                    } else {
                        requestAppInfoUpdate();
                    }
                }
                // Example: selected app 5 with status key 2 passes at once on an attachment of app
                // 5 with value 2; an attachment of another app passes only when no status or key 0
                // is chosen, or in all-app mode when the message's app maps the value to a status
                // whose type equals the key.
                if (att.getAppId() == selectAppId) {
                    filterRes = config == null || Integer.valueOf(att.getValue()).intValue() == config.getKey();
                    if (filterRes) {
                        return true;
                    }
                } else if (config == null || config.getKey() == 0) {
                    filterRes = true;
                } else {
                    filterRes = false;
                    if (selectAppId <= 0L && targetApp != null) {
                        AppConfig targetConfig = AppInfoUtils.findConfig(targetApp.getmConfig(), Integer.valueOf(att.getValue()));
                        if (targetConfig != null && targetConfig.getType() == config.getKey()) {
                            filterRes = true;
                        }
                    }
                }
            }
            return filterRes;
        }
        return true;
    }

    public final void sendSeniorExecutorTip(String feature) {
        // Builds a local-only tips message attributed to the signed-in user, whose key depends on
        // the feature; ban_message, ban_ixrilio and unknown names share the message-not-sent key.
        // It runs only in single chats with both users cached.
        KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        KKUserInfo targetUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
        if (convType == EConvType.ECONV_TYPE_SINGLE && selfUserInfo != null && targetUserInfo != null) {
            long targetUid = targetUserInfo.getmUlUid();
            TipsUser user = new TipsUser(selfUserInfo.getFullName(), selfUserInfo.getmUlUid());
            IMMessage message = MsgUtils.buildLocalTipsMsg(MsgUtils.buildTipsElement(4,
                    "ban_audio_conference".equals(feature) ? "seniorExecutorAudioNotSend"
                    : "ban_video_conference".equals(feature) ? "seniorExecutorVideoNotSend"
                    : "senior_executor_agree".equals(feature) ? "seniorExecutorAgree"
                    : "ban_corp_av".equals(feature) ? "extContactMsgError" : "seniorExecutorMessageNotSend", user, null,
                    null), EConvType.ECONV_TYPE_SINGLE, targetUid);
            // OnlyLocal scope keeps the tip on this device even though it goes through
            // sendMessage.
            message.setSendType(MsgStatusConst.SendScope.OnlyLocal);
            sendMessage(message);
        }
    }

    // The answer comes back through showAppInfo2, which rebuilds the tabs.
    public final void requestAppInfoUpdate() {
        Logger.debugWithTag("ChatActivity", "updateAppInfo request");
        chatPresenter.requestAppInfoUpdate(chatId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IChatInputDelegate getIChatInputDelegate() {
        return this;
    }

    @Override
    public void onStopPage() {
        loadOlderMessages();
    }

    public void loadOlderMessages() {
        // Loads only when the footer row is visible, anchoring at the newest loaded message with
        // the autoScrollbottom context so showSearchResults keeps the list at the bottom.
        if (messages.isEmpty()) {
            return;
        }
        boolean isShowFoot = listView.getLastVisiblePosition() == listView.getCount() - 1;
        if (isShowFoot) {
            chatPresenter.loadChatMessages(messages.size() > 0 ? messages.get(messages.size() - 1).getMessage() : null,
                                    getPageSize(),
                                    false,
                                    "autoScrollbottom");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.chatPresenter.clearUnreadAndRemind();
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        inputPanel.reloadPhotos();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (autoSetRead) {
            Draft draft = new Draft(inputPanel.getText()
                                              .toString(), inputPanel.getReferenceInfo());
            chatPresenter.saveDraft(draft.isEmpty() ? "" : draft.toString());
            chatPresenter.clearUnreadAndRemind();
        }
        boolean meetingRunning = ConferenceManager.getInstance().isInConferenceState();
        if (meetingRunning) { return; }
        if (!MediaUtil.getInstance().isHeadsetAvailable()) {
            MediaUtil.getInstance().changeToSpeaker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                File file = cameraFile;
                if (file != null) {
                    sendMessage(ImageMessageFactory.createImageMessage(file, convType, chatId, this, false));
                }
            }
        } else if (requestCode != 4) {
            if (requestCode == 10) {
                if (resultCode == RESULT_OK && data != null && this.inputPanel != null) {
                    try {
                        // A bad photo list extra is ignored, but the original flag is still
                        // applied.
                        ArrayList photoList = (ArrayList) data.getSerializableExtra("photo_list");
                        this.inputPanel.setSelectedPhotos(photoList);
                    } catch (Exception e) {
                    }
                    this.inputPanel.updatePhotoSelection(data.getBooleanExtra("is_original", false));
                }
            } else if (requestCode == 5) {
                if (resultCode == 2 && data != null) {
                    if (inputPanel != null) {
                        inputPanel.updatePhotoSelection(data.getBooleanExtra("is_original", false));
                    }
                }
            } else if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    checkFileSize(FileCopier.getPath(this, data.getData()));
                }
            } else if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    // The video is renamed to its MD5 in the same folder and the first frame is
                    // copied next to it as the thumbnail, then deleted; example: /x/a.mp4 with md5
                    // m becomes /x/m.mp4 and /x/m_thumb.cnt. videoInfo holds duration, width and
                    // height in that order.
                    String path = data.getStringExtra("path");
                    String firstFrame = data.getStringExtra("firstFrame");
                    File videoFile = new File(path);
                    String[] videoInfo = FileCopier.getVideoInfo(path);
                    Integer duration = Integer.valueOf(videoInfo[0]);
                    Integer width = Integer.valueOf(videoInfo[1]);
                    Integer height = Integer.valueOf(videoInfo[2]);
                    String name = videoFile.getName();
                    String md5 = Md5Util.fileMd5Path(path);
                    String basePath = videoFile.getParent() + File.separator + md5;
                    File renamedVideo = new File(basePath + ".mp4");
                    videoFile.renameTo(renamedVideo);
                    File frameFile = new File(firstFrame);
                    File thumbFile = new File(basePath + "_thumb.cnt");
                    if (frameFile.exists()) {
                        FileCopier.copy(frameFile, thumbFile);
                        frameFile.delete();
                    }
                    sendMessage(new VideoMessage(convType, chatId, renamedVideo.getAbsolutePath(), thumbFile.getAbsolutePath(), md5,
                            TransIdGenerator.next(), "mp4", name, duration.intValue(), width.intValue(),
                            height.intValue()).getMessage());
                }
            } else if (requestCode == 11 && resultCode == RESULT_OK) {
                // A finished forward leaves multi-select mode.
                setMultSelectedMode(false);
            } else {
                if (ChatInputActions.getActionResult() != null) {
                    ChatInputActions.getActionResult().onActionResult(requestCode, resultCode, data);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isMultSelectedMode()) {
            setMultSelectedMode(false);
            return;
        }
        if (editTextBodyLl.getVisibility() == View.VISIBLE) {
            hideEditView();
            return;
        }
        if (inputPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        GestureDetector detector = gestureDetector;
        if (detector != null && detector.onTouchEvent(me)) { return true; }
        return super.onTouchEvent(me);
    }

    /**
     * 监听屏幕截屏
     */
    public class MediaObserver extends ContentObserver {
        public Uri uri;

        public MediaObserver(Uri uri) {
            super(ChatActivity.this.handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            inputPanel.resumeRecentCheck();
        }
    }

    @Override
    public void setMultSelectedMode(boolean msm) {
        messageAdapter.setTimeEnabled(msm);
        if (isMultSelectedMode()) {
            multiRoot.setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
        } else {
            multiRoot.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
            for (com.zallavo.im.model.chatmessage.Message message : messages) {
                message.setSelected(false);
            }
            com.zallavo.im.model.chatmessage.Message.selectedCount = 0;
        }
        messageAdapter.notifyDataSetChanged();
        updateMultiButtons();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleContent != null) {
            titleText = title.toString();
            titleContent.setTopText(title);
        }
    }

    @Override
    public void showEditView(boolean show, final String defaultInputText, final int inputType, int gravity, int maxMsgSize, final TextInputListener listener, View requestor, final int windowHeight) {
        if (show) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    etInput.requestFocus();
                    etInput.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 10L);
            this.showInputView(false);
            InputFilter[] FilterArray = { new InputFilter.LengthFilter(maxMsgSize) };
            this.etInput.setFilters(FilterArray);
            this.etInput.setInputType(inputType);
            this.etInput.setSingleLine(false);
            this.etInput.setHorizontallyScrolling(false);
            this.etInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.sendIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) { listener.onInput(ChatActivity.this.etInput.getText().toString()); }
                    ChatActivity.this.hideEditView();
                }
            });
            listView.smoothScrollBy(-DensityUtil.dp2px(40.0F), 100);
            int[] windowLocation = new int[2];
            editTextBodyLl.getLocationInWindow(windowLocation);
            final int submitHeight = DensityUtil.dp2px(50.0F);
            final int editViewHeight = DensityUtil.dp2px(isLongTitle ? 80.0F : 40.0F);
            // Room under the edit row: screen height minus windowHeight, the known keyboard
            // height, 50dp of send row and the edit height. Example: 2000 - 1500 - 0 - 150 - 120
            // gives 230; a measured keyboard of 800 then scrolls the list by 570.
            int temp = DensityUtil.screenHeight - windowHeight;
            final int currentKeyboardHeight = BaseActivity.keyboardHeight;
            final int bottomHeight = temp - currentKeyboardHeight - submitHeight - editViewHeight;
            // Waits for the first keyboard height above 200 px, then 150 ms more, before the
            // overlay appears and the list is scrolled.
            keyBoardRelay().filter(new Predicate<Integer>() {
                @Override
                public boolean test(Integer aInteger) throws Exception {
                    return aInteger.intValue() > 200;
                }
            }).take(1L)
                    .delay(150L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer height) throws Exception {
                    editTextBodyLl.setVisibility(View.VISIBLE);
                    if (defaultInputText != null) {
                        ChatActivity.this.etInput.setText(defaultInputText);
                        ChatActivity.this.etInput.setSelection(ChatActivity.this.etInput.length());
                    }
                    int distance = bottomHeight;
                    if (currentKeyboardHeight == 0) {
                        //刚开始弹出键盘
                        distance = bottomHeight - height.intValue();
                    }
                    listView.smoothScrollBy(-distance, 100);
                }
            }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
            // When the frame is already more than 500 px shorter than the screen, the list scrolls
            // at once by the distance between windowHeight and the edit row's screen top.
            if (getFrameHeight() < DensityUtil.screenHeight - 500) {
                int[] locations = new int[2];
                editTextBodyLl.getLocationOnScreen(locations);
                int editBodyLocation = locations[1];
                int distance = windowHeight - editBodyLocation;
                listView.smoothScrollBy(distance, 0);
            }
        } else {
            // Hiding clears the overlay, restores the main input as canShowInput allows and hides
            // the keyboard.
            etInput.setText("");
            editTextBodyLl.setVisibility(View.GONE);
            this.showInputView(canShowInput());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    @Override
    public void showInputView(boolean show) {
        inputPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void hideEditView() {
        showEditView(false, null, 0, 0, 0, null, null, 0);
    }

    public final void cancelStickTop() {
        // The dialog text depends on whether the signed-in user is the operator of the first
        // pinned message; the confirm button cancels every pinned id.
        if (stickMsgIds != null && stickMsgIds.size() > 0 && stickOperatorIds != null && stickOperatorIds.size() > 0) {
            String title, layoutTitle, content;
            if (KKClient.getService(AuthService.class).getUid() != stickOperatorIds.get(0).longValue()) {
                title = getString(R.string.removed_from_top_for_group_member_only_self);
                layoutTitle = getString(R.string.chat_close_remove_top_msg);
                content = getString(R.string.stick_top_close);
            } else {
                title = getString(R.string.removed_from_top_for_group_member);
                layoutTitle = getString(R.string.remove_top_msg);
                content = getString(R.string.removed);
            }
            DialogUtils.showConfirmDialog(
                    ChatActivity.this,
                    layoutTitle,
                    title,
                    getString(R.string.cancel),
                    content,
                    (dialog) -> {
                        dialog.cancel();
                    }, (dialog) -> {
                        KKClient.getService(CloudService.class).CancelStickMsg(convType, chatId, stickMsgIds).subscribe();
                    }, true)
                    .show();
        }
    }

    @Override
    public void smoothScrollByList(int dx, int dy) {
        listView.smoothScrollBy(dx, dy);
    }

    @Override
    public void showListResult(KKListResult listResult) {
        if (listResult.getlTargetId() == chatId) {
            if (KKStickMsgInfo.USER_REMOVE_MSG_STICK.equals(listResult.getFrom()) && stickOperatorIds != null && stickOperatorIds.size() > 0) {
                DialogUtils.showStatusToast(ChatActivity.this, KKClient.getService(AuthService.class).getUid() != stickOperatorIds.get(0).longValue() ?
                        getString(R.string.chat_close_from_top) : getString(R.string.removed_from_top), true);
            }
            ll_msg_top.setVisibility(View.GONE);
        }
    }

    public final void setupChannelTabs(KKAppInfo appInfo) {
        // Creates the tab strip once. A located message starts without a status config; the app
        // tab exists only with more than one sub-app, and a stored app that is no longer listed
        // resets to all apps. With exactly one sub-app it is always selected, and with none the
        // app resets to -1.
        if (tabLayout == null) {
            tabLayout = new ChannelMessageTabLayout(mContext);
            addViewBelowTitle(tabLayout);
        }
        long targetAppId = chatPresenter.getChannelAppId();
        AppConfig config = null;
        if (locationMsgId <= 0) {
            config = chatPresenter.getAppConfig();
        }
        AppConfig defaultStatus = AppInfoUtils.getDefaultStatus(appInfo);
        List<Long> appIds = appInfo.getSubAppIds();
        boolean needStatus = true;
        if (appIds != null && appIds.size() > 1) {
            if (tabLayout.indexOfTab("tag_tab_app") == -1) {
                tabLayout.insertTab(0,
                             "tag_tab_app",
                             getString(R.string.k_channel_all_app),
                             v -> showAppChannelTabs());
            } else {
                if (targetAppId > 0 && !appIds.contains(targetAppId)) {
                    targetAppId = -1;
                    config = null;
                }
            }
        } else if (appIds != null && appIds.size() == 1) {
            targetAppId = appIds.get(0);
        } else {
            if (targetAppId >= 0) {
                targetAppId = -1;
                config = null;
            }
        }
        KKAppInfo targetApp = null;
        if (targetAppId > 0) {
            targetApp = AppInfoUtils.findSubApp(this.appInfo, targetAppId);
            // A stored status the app no longer offers is dropped; a still-offered one takes its
            // count, type and value from the app's current config.
            if (config != null && !config.isStatusAll()) {
                if (AppInfoUtils.containsConfig(this.appInfo, targetAppId, config)) {
                    //statuId等于配置状态id
                    if (targetApp != null) {
                        //设置正确的app状态结果
                        AppConfig correctConfig = AppInfoUtils.findConfig(targetApp.getmConfig(), config.getKey());
                        if (config.getKey() == correctConfig.getKey()) {
                            config.setCount(correctConfig.getCount());
                            config.setType(correctConfig.getType());
                            config.setVal(correctConfig.getVal());
                        }
                    }
                } else {
                    config = null;
                }
            }
            // A sub-app without status configs gets no status tab; otherwise its first status is
            // selected when none is set and no message is located.
            if (targetApp != null) {
                //sub app
                List<AppConfig> statusConfigs = targetApp.getmConfig();
                if (statusConfigs == null || statusConfigs.isEmpty()) {
                    needStatus = false;
                } else {
                    if (config == null && locationMsgId <= 0) {
                        config = statusConfigs.get(0);
                    }
                }
            }
        } else if (config == null) {
            if (locationMsgId <= 0) {
                config = defaultStatus;
            }
            if (defaultStatus == null) needStatus = false;
        }
        int index = tabLayout.indexOfTab("tag_tab_status");
        String title = config == null ? getString(R.string.k_channel_all_status) : config.getVal();
        if (index == -1 && needStatus) {
            tabLayout.addTab("tag_tab_status", title, v -> showStatusTabs());
        } else {
            if (!needStatus) {
                tabLayout.removeTab("tag_tab_status");
            }
        }
        // The presenter's config is copied, changed and set back, which is how the selected app
        // and status reach loading.
        ChatPresenter.ChannelConfig channelConfig = chatPresenter.copyChannelConfig();
        channelConfig.setConfig(config);
        channelConfig.setAppId(targetAppId);
        chatPresenter.setCurrentChannelConfig(channelConfig);
    }

    public final void updateChannelTabs(KKAppInfo appInfo) {
        // Channel tabs exist only for system chats whose app info is a channel app; otherwise the
        // strip is emptied and channel filtering turns off.
        if (convType == EConvType.ECONV_TYPE_SYSTEM && AppInfoUtils.isChannelApp(appInfo)) {
            setupChannelTabs(appInfo);
            isChannel = true;
        } else {
            if (tabLayout != null) tabLayout.removeAllViews();
            isChannel = false;
        }
    }

    public final void showStatusTabs() {
        // Uses the service's cached app info. In an app the list shows that sub-app's statuses,
        // falling back to the channel's own configs when the app is not found; in all-app mode the
        // channel configs are shown and the status with key 1 carries the total unread count.
        KKAppInfo currentApp = KKClient.getService(AppInfoService.class).getCachedInfo(chatId);
        List<ChannelTagItem> item = new ArrayList<>();
        boolean hasApps = chatPresenter.getChannelAppId() > 0;
        List<AppConfig> statusConfigs;
        if (hasApps) {
            List<KKAppInfo> apps = currentApp.getmSubApps();
            KKAppInfo targetApp = currentApp;
            for (KKAppInfo app : apps) {
                if (app.getmAppId() == chatPresenter.getChannelAppId()) {
                    targetApp = app;
                    break;
                }
            }
            statusConfigs = targetApp.getmConfig();
        } else {
            statusConfigs = currentApp.getmChannelConfig();
        }
        AppConfig currentStatus = chatPresenter.getAppConfig();
        int position = -1;
        if (statusConfigs != null) {
            for (AppConfig statusConfig : statusConfigs) {
                ChannelTagItem appItem = new ChannelTagItem();
                appItem.setName(statusConfig.getVal());
                if (statusConfig.getType() == 1) {
                    appItem.setUnread(statusConfig.getCount());
                }
                if (!hasApps && statusConfig.getKey() == 1) {
                    appItem.setUnread(AppInfoUtils.getUnreadCount(currentApp));
                }
                appItem.setObject(statusConfig);
                if (ObjectUtils.isEqual(currentStatus, statusConfig)) {
                    position = item.size();
                }
                item.add(appItem);
            }
        }
        if (item.isEmpty()) return;
        // Inside an app an all-status entry is added last and is the one marked when no status
        // matched.
        if (hasApps) {
            ChannelTagItem appItem = new ChannelTagItem();
            appItem.setId(-1L);
            appItem.setObject(AppConfig.getStatusAllConfig(getString(R.string.k_channel_all_status)));
            appItem.setName(getString(R.string.k_channel_all_status));
            if (position == -1) {
                position = item.size();
            }
            item.add(appItem);
        }
        showTagPopup(item, position, "tag_tab_status", new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppConfig config = ((ChannelTagItem) adapter.getData().get(position)).getObject();
                ChatPresenter.ChannelConfig channelConfig = chatPresenter.copyChannelConfig();
                channelConfig.setConfig(config);
                channelConfig.setAppId(chatPresenter.getChannelAppId());
                chatPresenter.setCurrentChannelConfig(channelConfig);
            }
        });
    }

    public final void showAppChannelTabs() {
        // Lists every sub-app with an unread badge, then an all-apps entry with id -1, marked when
        // -1 is selected.
        ArrayList<KKAppInfo> appInfoList = appInfo.getmSubApps();
        ArrayList<ChannelTagItem> items = new ArrayList<>();
        long targetAppId = chatPresenter.getChannelAppId();
        int position = -1;
        for (KKAppInfo app : appInfoList) {
            boolean hasUnread = app.getmConfig() == null ? false : AppInfoUtils.hasUnread(app.getmConfig());
            ChannelTagItem item = new ChannelTagItem().setBadage(hasUnread ? 1 : 0)
                                                      .setId(app.getmAppId())
                                                      .setName(app.getmAppName());
            if (app.getmAppId() == targetAppId) {
                position = items.size();
            }
            items.add(item);
        }
        items.add(new ChannelTagItem().setBadage(0).setId(-1L).setName(getString(R.string.k_channel_all_app)));
        if (targetAppId == -1) {
            position = items.size() - 1;
        }
        showTagPopup(items, position, "tag_tab_app", new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChannelTagItem item = (ChannelTagItem) adapter.getData().get(position);
                long targetAppId = item.getId();
                tabLayout.setTabName("tag_tab_app", item.getName());
                AppConfig config = null;
                String title = getString(R.string.k_channel_all_status);
                // Choosing all apps selects the channel's default status, and a sub-app selects
                // its first status; the status tab title follows, or falls back to all status.
                if (targetAppId == -1) {
                    config = AppInfoUtils.getDefaultStatus(appInfo);
                } else {
                    List<AppConfig> statusConfigs = AppInfoUtils.findSubApp(appInfo, targetAppId).getmConfig();
                    if (statusConfigs != null && !statusConfigs.isEmpty()) {
                        config = statusConfigs.get(0);
                    }
                }
                if (config != null) {
                    title = config.getVal();
                }
                tabLayout.setTabName("tag_tab_status", title);
                ChatPresenter.ChannelConfig channelConfig = chatPresenter.copyChannelConfig();
                channelConfig.setAppId(targetAppId);
                channelConfig.setConfig(config);
                chatPresenter.setCurrentChannelConfig(channelConfig);
            }
        });
    }

    public final void showTagPopup(List<ChannelTagItem> items, int position, final String tag, final OnItemClickListener listener) {
        // An empty list only clears the tab highlight. Otherwise a full-screen popup with a
        // three-column grid drops below the tabs; picking an item closes it before the listener
        // runs, the back key closes it, and any dismissal clears the highlight.
        if (items == null || items.isEmpty()) {
            tabLayout.deactivateAll();
            return;
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                app.helper.DialogUtils.dismissPopup(popupWindow);
            }
        }
        RecyclerView contentView = new RecyclerView(getContext());
        contentView.setPadding(DensityUtil.dp2px(6.0F), DensityUtil.dp2px(10.0F), DensityUtil.dp2px(6.0F), DensityUtil.dp2px(10.0F));
        contentView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ChannelTagAdapter adapter = new ChannelTagAdapter(mContext);
        contentView.setAdapter(adapter);
        adapter.setNewData(items);
        LinearLayout llRoot = new LinearLayout(mContext);
        llRoot.setBackgroundResource(R.color.color_popup_dark_bg);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        llRoot.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llRoot.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        contentView.setBackgroundResource(R.drawable.shape_chat_title_pull);
        popupWindow = new FullPopupWindow(llRoot, -1, -1, true);
        popupWindow.showAsDropDown(tabLayout);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // -1 marks no item.
        adapter.setSelectedPosition(position);
        contentView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                app.helper.DialogUtils.dismissPopup(popupWindow);
                listener.onSimpleItemClick(adapter, view, position);
            }
        });
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (popupWindow != null)) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tabLayout.deactivateAll();
            }
        });
    }

    @Override
    public void setChatInputText(String text) {
        inputPanel.setText(inputPanel.getText() + text);
        inputPanel.getEditView().requestFocus();
        inputPanel.getEditView().setSelection(inputPanel.getEditView().getText().length());
        WplNoticeHelper.showSoftInput(getContext(), inputPanel.getEditView());
    }

    @Override
    public void onVoiceSent(String filePath, String srvMsgId, long time) {
        com.zallavo.im.model.chatmessage.Message msg = new AudioMessage(convType, chatId, filePath, srvMsgId, (int) time);
        if (isLocked) {
            String pwd = PreferenceUtils.getMessageLockPreference(PreferenceUtils.messageLockConfigKey(mSelfUid, chatId), "");
            msg.getMessage().getMsg().setPwd(pwd);
            msg.getMessage().getMsg().setLocked(1);
        }
        sendMessage(msg.getMessage());
    }

    @Override
    public void onTyping() {

    }

    // The connection is being restored (LoginStatePresenter): nothing to do until it is up.
    @Override
    public void onResumePage() {
    }

    // A message row changed its own state (an action button's result): the list is drawn again.
    @Override
    public void refresh() {
        messageAdapter.notifyDataSetChanged();
    }

    // The connection is lost: the list keeps what it has.
    @Override
    public void onPausePage() {
    }

    // Exposes the keyboard height stream that showEditView also waits on.
    @Override
    public Observable<Integer> observerKeyboardHeight() {
        return keyBoardRelay;
    }

    @Override
    public void onVoiceResult(RecordState state) {
        if (state == RecordState.recording && MediaUtil.getInstance().isPlaying2()) {
            MediaUtil.getInstance().stop2();
            messageAdapter.notifyDataSetChanged();
        }
    }

    public final void hideCallTipsInternal() {
        // Does nothing unless the tips are shown; hiding them also clears the receiver count
        // status in IxriLioManager.
        if (llCallTips.getVisibility() != View.VISIBLE) {
            return;
        }
        llCallTips.setVisibility(View.GONE);
        IxriLioManager.getInstance().setReceiverCountStatus(false);
    }

    public final void startAudioOrVideoCall() {
        // With support_video on, an audio call starts with no permission check. Single chats
        // without video conference run the ban_audio_conference check; otherwise a sheet offers
        // audio and video as the switches allow.
        if (!ConferenceCreator.canCreateConference()) {
            return;
        }
        if (FeatureSwitches.isSwitchEnabled("support_video")) {
            InitAttachOption.getDefult().setAudio(true);
            ConferenceActions.startChat(this, convType, chatId);
            return;
        }
        if (convType == EConvType.ECONV_TYPE_SINGLE && !FeatureSwitches.isVideoConference()) {
            checkPermissionRequest("ban_audio_conference").subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean grantable) throws Exception {
                    if (grantable) {
                        InitAttachOption.getDefult().setAudio(true);
                        ConferenceActions.startChat(ChatActivity.this, convType, chatId);
                    } else {
                        sendSeniorExecutorTip("ban_audio_conference");
                    }
                }
            }, new PrintErrorConsumer("ChatActivity"));
            return;
        }
        List<ActionItem> list = new ArrayList<>();
        if (FeatureSwitches.isAudioConference()) {
            list.add(new ActionItem(getString(R.string.input_panel_conference_audio), "audio"));
        }
        if (FeatureSwitches.isVideoConference()) {
            list.add(new ActionItem(getString(R.string.input_panel_conference_video), "video"));
        }
        ProgressDialogHelper.showActionSheet(this, list, new ActionItemListener() {
            @Override
            public void onActionItem(final ActionItem action) {
                final String feature;
                if ("audio".equals(action.getTag())) {
                    feature = "ban_audio_conference";
                } else {
                    feature = "ban_video_conference";
                }
                checkPermissionRequest(feature).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grantable) throws Exception {
                        if (grantable) {
                            if ("audio".equals(action.getTag())) {
                                // The audio flag goes on the shared default attach option before
                                // ConferenceActions.startChat reads it.
                                InitAttachOption.getDefult().setAudio(true);
                            } else {
                                InitAttachOption.getDefult().setAudio(false);
                            }
                            ConferenceActions.startChat(ChatActivity.this, convType, chatId);
                        } else {
                            sendSeniorExecutorTip(feature);
                        }
                    }
                }, new PrintErrorConsumer("ChatActivity"));
            }
        });
    }

    public final int getLocationAfterCount() {
        return afterCount;
    }

    public final int getLocationBeforeCount() {
        return beforeCount;
    }

    @OnClick({ R.id.tv_multi_forward,
               R.id.tv_multi_copy,
               R.id.tv_multi_collect,
               R.id.tv_multi_delete })
    public void onViewClicked(View view) {
        List<IMMessage> selectedMessages = this.getSelectedIMMessages();
        if (selectedMessages.isEmpty()) {
            return;
        }
        int index = view.getId();
        if (index == R.id.tv_multi_copy) {
            if (!isMultiCopyEnabled()) {
                DialogUtils.showConfirmDialog(getContext(), null, getContext().getString(R.string.chat_msg_multi_copy_alert_text), getString(R.string.confirm), null, null, null, true).show();
                return;
            }
            com.zallavo.im.model.chatmessage.Message.copy(com.zallavo.im.model.chatmessage.Message.getMessageCopyText(selectedMessages), this);
            setMultSelectedMode(false);
        } else if (index == R.id.tv_multi_forward) {
            // Cross cloud chats skip the forward sheet and use single forwarding within the same
            // count limit.
            if (isCrossCloud()) {
                List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
                if (list.size() > com.zallavo.im.model.chatmessage.Message.MSG_SELECTED_MAX_COUNT) {
                    DialogUtils.showStatusToast(mContext, mContext.getString(R.string.chat_msg_forward_max_limit), true);
                    return;
                }
                if (!canMultiForward()) {
                    DialogUtils.showConfirmDialog(getContext(),
                            null,
                            getContext().getString(R.string.chat_msg_multi_forward_alert_text),
                            getString(R.string.confirm),
                            null, null, null, true)
                            .show();
                    return;
                }
                ForwardUtils.startForwardInCrossCloud(this, list, 11);
            } else {
                ArrayList<ActionItem> actions = new ArrayList<>();
                actions.add(new ActionItem(getString(R.string.chat_msg_combine_forward), "combineForward"));
                actions.add(new ActionItem(getString(R.string.chat_msg_single_forward), "singleForward"));
                BottomSheetDialog dialog = new BottomSheetDialog(this, actions);
                dialog.setActionListener(new ActionItemListener() {
                    @Override
                    public void onActionItem(ActionItem action) {
                        final List<com.zallavo.im.model.chatmessage.Message> list = getSelectedMessages();
                        if (list.size() > com.zallavo.im.model.chatmessage.Message.MSG_SELECTED_MAX_COUNT) {
                            DialogUtils.showStatusToast(mContext, mContext.getString(R.string.chat_msg_forward_max_limit), true);
                            return;
                        }
                        if ("singleForward".equalsIgnoreCase(action.getTag())) {
                            if (!canMultiForward()) {
                                DialogUtils.showConfirmDialog(getContext(),
                                        null,
                                        getContext().getString(R.string.chat_msg_multi_forward_alert_text),
                                        getString(R.string.confirm),
                                        null,
                                        null,
                                        null,
                                        true)
                                        .show();
                                return;
                            }
                            ForwardUtils.startForward2(ChatActivity.this, list, 11);
                        } else if ("combineForward".equalsIgnoreCase(action.getTag())) {
                            // Combining needs at least one combinable message; when some are not,
                            // a confirm dialog offers to forward only the combinable ones.
                            boolean invalid = true;
                            for (com.zallavo.im.model.chatmessage.Message msg : list) {
                                if (msg.canCombineForward()) {
                                    // 有一条可以合并转发
                                    invalid = false;
                                    break;
                                }
                            }
                            if (invalid) {
                                DialogUtils.showStatusToast(mContext, mContext.getString(R.string.chat_msg_all_forward_unsupported), true);
                                ChatActivity.this.clearSelection();
                                return;
                            }
                            int length = 0;
                            for (com.zallavo.im.model.chatmessage.Message msg : list) {
                                if (!msg.canCombineForward()) {
                                    DialogUtils.showConfirmDialog(getContext(),
                                            null,
                                            getContext().getString(R.string.chat_msg_combine_unsupported),
                                            getString(R.string.cancel),
                                            getString(R.string.confirm),
                                            null,
                                            new DialogUtils.ClickCallback() {
                                                @Override
                                                public void onClick(DialogInterface dialog) {
                                                    List<com.zallavo.im.model.chatmessage.Message> validList = new ArrayList<>();
                                                    int validLength = 0;
                                                    for (com.zallavo.im.model.chatmessage.Message validMsg : list) {
                                                        if (validMsg.canCombineForward()) {
                                                            validList.add(validMsg);
                                                            validLength += validMsg.getMessage()
                                                                                   .toJson()
                                                                                   .length();
                                                        }
                                                    }
                                                    // The combined JSON length must stay under 100000
                                                    // characters; example: 60000 plus 45000 is refused
                                                    // with a too-long toast.
                                                    if (validLength >= 100000) {
                                                        dialog.dismiss();
                                                        DialogUtils.showStatusToast(mContext, mContext.getString(R.string.kk_msg_too_long), false);
                                                        return;
                                                    }
                                                    dialog.dismiss();
                                                    forwardCombined(validList, 11);
                                                }
                                            },
                                            true)
                                            .show();
                                    return;
                                }
                                length += msg.getMessage().toJson().length();
                            }
                            if (length >= 100000) {
                                DialogUtils.showStatusToast(mContext, mContext.getString(R.string.kk_msg_too_long), false);
                                return;
                            }
                            forwardCombined(list, 11);
                        } else {
                            setMultSelectedMode(false);
                        }
                    }
                });
                dialog.show();
            }
        } else if (index == R.id.tv_multi_collect) {
            if (!canMultiStore()) {
                DialogUtils.showConfirmDialog(getContext(),
                        null,
                        getContext().getString(R.string.chat_msg_multi_collect_alert_text),
                        getString(R.string.confirm),
                        null,
                        null,
                        null,
                        true).show();
                return;
            }
            List<IMMessage> imList = getSelectedCloneMessages();
            collectMessages(imList);
        } else if (index == R.id.tv_multi_delete) {
            if (!canMultiDelete()) {
                DialogUtils.showConfirmDialog(getContext(),
                        null,
                        getContext().getString(R.string.chat_msg_multi_delete_alert_text),
                        getString(R.string.confirm),
                        null,
                        null,
                        null,
                        true).show();
                return;
            }
            DialogUtils.showConfirmDialog(getContext(),
                    null,
                    getContext().getString(R.string.chat_msg_multi_delete_confirm_text),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            deleteMessages(getSelectedIMMessages());
                        }
                    },
                    null,
                    true).show();
        }
    }

    public final void deleteMessages(List<IMMessage> selectedMessages) {
        // Shows a progress dialog, asks the service to delete, then leaves multi-select mode; the
        // list itself is not changed here.
        showLoadingDialog(getResources().getString(R.string.processing), true, true);
        KKClient.getService(MsgService.class).deleteMsg(selectedMessages, false)
                                                            .compose(bindToLifecycle())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                hideLoading();
                setMultSelectedMode(false);
            }
        });
    }

    public void forwardCombined(List<com.zallavo.im.model.chatmessage.Message> list, int reqeustCode) {
        // Groups use the group history title; a chat with oneself uses the self title, and other
        // single chats use the peer's cached name, or empty, with the user's own name.
        String title = getString(R.string.chat_history_title_group);
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
            if (chatId == selfUserInfo.getmUlUid()) {
                title = String.format(getString(R.string.chat_history_title_myself), selfUserInfo.getmSName());
            } else {
                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
                title = String.format(getString(R.string.chat_history_title_single), userInfo != null ? userInfo.getmSName() : "", selfUserInfo.getmSName());
            }
        }
        ForwardUtils.startCombineForward(this, list, title, reqeustCode);
    }

    public void clearSelection() {
        // Clears every row's selection and the static count without leaving multi-select mode.
        for (com.zallavo.im.model.chatmessage.Message msg : messages) {
            msg.setSelected(false);
        }
        com.zallavo.im.model.chatmessage.Message.selectedCount = 0;
        messageAdapter.notifyDataSetChanged();
    }

    public final void collectMessages(List<IMMessage> msgs) {
        // LoadingObserver shows progress; success leaves multi-select mode with a toast, and both
        // error kinds show the same network error toast.
        CollectionManager.getInstance()
                         .addCollection(chatId, convType, msgs)
                         .subscribe(new LoadingObserver<AddCollectionResponse>(ChatActivity.this, getString(R.string.processing), true) {
                             @Override
                             public void onNext(AddCollectionResponse value) {
                                 super.onNext(value);
                             }

                             @Override
                             public void onComplete() {
                                 super.onComplete();
                                 setMultSelectedMode(false);
                                 DialogUtils.showStatusToast(mContext, mContext.getString(R.string.chat_msg_collect_success), true);
                             }

                             @Override
                             public void onError(Throwable throwable) {
                                 super.onError(throwable);
                                 throwable.printStackTrace();
                                 if (throwable instanceof ErrorHelper.ResponseThrowable) {
                                     String errorText = "getResponse: " + ((ErrorHelper.ResponseThrowable) throwable).code;
                                     DialogUtils.showStatusToast(mContext, mContext.getString(R.string.network_err), false);
                                 } else {
                                     String errorText = "onError: " + throwable.toString();
                                     DialogUtils.showStatusToast(mContext, mContext.getString(R.string.network_err), false);
                                 }
                             }
                         });
    }

    @Override
    public void attachPresenter(ChatPresenter presenter) {

    }
}
