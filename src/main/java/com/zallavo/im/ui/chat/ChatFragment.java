/*
 * Hosts a chat screen. It keeps the loaded messages in one ordered list, with two maps from client
 * id and server id to the same Message objects, and shows them through a MessageAdapter built on
 * that list. ChatPresenter loads and sends messages, and the results come back through ChatView
 * callbacks. Those callbacks merge, dedupe, sort and reposition the list, and they then notify the
 * adapter. Input events from ChatInput become text, reference, audio, name-card or red-packet
 * messages. A multi-select mode, read-receipt syncing, camera and video capture, and a call
 * request made through IxriLioCreatePresenter are also handled here.
 */
package com.zallavo.im.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.model.chatmessage.AudioMessage;
import com.zallavo.im.model.chatmessage.IChatInputDelegate;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.chatmessage.NameCardMessage;
import com.zallavo.im.model.chatmessage.RedPacketMessage;
import com.zallavo.im.model.chatmessage.ReferenceMessage;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.im.ui.BaseFragment;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.msg.model.KKMsgActionExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.AppConfig;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.chatInput.ChatInput;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;
import com.zallavo.view.util.MediaUtil;
import com.zallavo.view.video.VideoCaptureActivity;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.jakewharton.rxrelay2.PublishRelay;
import app.chat.message.MessageAdapter;
import app.ixrilio.presenter.IxriLioView;
import app.ixrilio.presenter.IxriLioCreatePresenter;
import app.chat.forward.GroupShareChooser;
import app.common.FileCopier;
import app.common.Logger;
import app.common.WplNoticeHelper;
import app.common.density.ClipboardUtils;
import app.common.density.DensityUtil;
import app.ui.contract.ChatView;
import app.ui.contract.PageLifecycleView;
import app.chat.plus.item.ActionItem2;
import app.chat.voicerecord.RecordState;
import app.chat.voicerecord.TextInputListener;
import app.dialog2.DialogUtils;
import app.activity.tracker.ActivityTracker;
import app.activity.tracker.KeyboardVisibilityWatcher;
import app.call.message.CallCount;
import app.net.api2.CallApi;
import app.core.ui.camera.CameraIntents;
import app.presenter.ChatPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Abstract base for a chat page. It wires the list, the input panel and the multi-select bar to
 * the presenter callbacks, and it leaves several view hooks empty so that a subclass can override
 * them.
 */
@Deprecated
public abstract class ChatFragment extends BaseFragment implements ChatView, SwipeRefreshLayout.OnRefreshListener, ChatInput.InputEventListener, IChatMsgDelegate, IChatInputDelegate, PageLifecycleView, IxriLioView {
    @BindView(R.id.img_rec_send)
    public SwipeRefreshLayout swipRefresh;
    @BindView(R.id.chat_list)
    public ListView listView;
    @BindView(R.id.chat_input)
    public ChatInput inputPanel;
    @BindView(R.id.img_input_mask)
    public TextView tvUnreadCount;
    @BindView(R.id.img_chat_parent)
    public RelativeLayout activityChat;
    @BindView(R.id.chat_multi_root)
    public LinearLayout multiRoot;
    @BindView(R.id.chat_multi_copy)
    public TextView tvMultiCopy;
    @BindView(R.id.chat_multi_delete)
    public TextView tvMultiDelete;
    @BindView(R.id.chat_multi_forward)
    public TextView tvMultiForward;
    @BindView(R.id.chat_multi_collect)
    public TextView tvMultiCollect;
    @BindView(R.id.img_msg_cancelbg)
    public View blackBg;
    @BindView(R.id.ll_audio_record_tips)
    public LinearLayout llAudioTips;
    @BindView(R.id.tv_audio_record_tips)
    public TextView tvAudioTips;
    @BindView(R.id.tv_audio_record_tips_close)
    public TextView tvAudioTipsClose;

    @BindView(R.id.ll_call_tips)
    public View llCallTips;
    @BindView(R.id.tv_call_tips)
    public TextView tvCallTips;
    @BindView(R.id.tv_call_tips_close)
    public TextView tvCallTipsClose;

    /**
     * Inflated once and then cached, so that a later onCreateView returns the same view with the
     * same bindings.
     */
    public View rootView;

    /**
     * Empty in this class, so the presenter is never stored here; messageController and
     * conversationPresenter must be set by other code before any send or load method runs.
     */
    @Override
    public void attachPresenter(ChatPresenter controller) {

    }

    /**
     * Carries each keyboard height reported by the watcher attached in onCreateView. A
     * PublishRelay keeps no last value, so a subscriber only sees changes made after it
     * subscribes.
     */
    public PublishRelay<Integer> keyboardHeightSubject = PublishRelay.create();
    /**
     * The same list instance is handed to the MessageAdapter, so every change to it has to be
     * followed by notifyDataSetChanged. All position-based lookups below index into this list.
     */
    public List<Message> messages = new ArrayList<>();
    /**
     * Index by client message id, used by addMessage to dedupe and by appendMessages to find the
     * message being updated. Its entries are kept in step with messages by addMessage and
     * removeMessage.
     */
    public Map<Long, Message> messagesByClientId = new HashMap<>();
    /**
     * Index by server message id. addMessage only fills it once a message reports success, and
     * appendMessages adds the entry later if a message turns successful through an update.
     */
    public Map<Long, Message> messagesBySrvId = new HashMap<>();
    public ChatPresenter messageController;
    public IxriLioCreatePresenter conversationPresenter;
    public File captureFile;


    public MessageAdapter messageAdapter;
    public EConvType convType = EConvType.ECONV_TYPE_SINGLE;
    public long targetId;
    public long firstMsgId;//会话的刚打开的第一条消息，徽标第一条
    public long lastMsgId;

    /**
     * When this is greater than zero, showPinnedMessages drops incoming messages unless the list
     * already sits at its bottom or the message was sent from this device. At -1 it never blocks
     * anything.
     */
    public long pendingScrollId = -1;

    /**
     * A what value of 0 runs markVisibleRead on the main thread. The same handler also runs the
     * delayed focus and scroll Runnables posted further down.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    markVisibleRead();
                    break;
            }
        }
    };

    @Override
    public void onCallCountChanged(final CallCount callCount) {
        // The banner shows only for an enabled count above zero. For example, a count of 3 is
        // shown, but it is hidden again when this page is already the system conversation of that
        // same app.
        boolean isShow = callCount != null && callCount.isEnabled() && callCount.getTotalCount() > 0;
        if (callCount != null && EConvType.ECONV_TYPE_SYSTEM == convType && targetId == callCount.getAppId())
            isShow = false;
        if (isShow) {
            llCallTips.setVisibility(View.VISIBLE);
            tvCallTips
                    .setText(String.format(getString(R.string.chat_call_noanswer_count_text), callCount.getTotalCount()));
            llCallTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the system conversation of the app that produced
                    // the count, using the appId captured from this callCount.
                    ChatActivity.start(getActivity(), callCount.getAppId(), EConvType.ECONV_TYPE_SYSTEM, callCount.getAppName());
                }
            });
        } else {
            llCallTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void freezeConversation() {
        // setMuted is empty in this class, so freezing has no effect unless a subclass overrides
        // setMuted.
        setMuted(true);
    }

    @Override
    public IChatInputDelegate getIChatInputDelegate() {

        return this;
    }

    @Override
    public boolean isInFrozen() {
        return false;
    }

    @Override
    public boolean isCrossCloud() {
        return false;
    }

    /**
     * The multi-select flag is stored in the adapter's time-enabled flag and read back from it, so
     * the adapter is the only holder of this state.
     */
    @Override
    public boolean isMultSelectedMode() {
        return messageAdapter.getTimeEnabled();
    }

    @Override
    public void setMultSelectedMode(boolean blnmultSelected) {
        messageAdapter.setTimeEnabled(blnmultSelected);
        if (isMultSelectedMode()) {
            multiRoot.setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
        } else {
            multiRoot.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
            // 回复所有消息为未选中状态
            for (Message msg : messages) {
                msg.setSelected(false);
            }
        }
        messageAdapter.notifyDataSetChanged();
        refreshMultiButtons();
    }

    @Override
    public void onModeLeft(ChatInput.InputMode mode) {

    }

    @Override
    public void setChatInputText(String msg) {
        inputPanel.setText(msg);
        inputPanel.getEditView().requestFocus();
        // Places the cursor after the last character so that further typing appends to the text
        // just set.
        inputPanel.getEditView().setSelection(inputPanel.getEditView().getText().length());
        WplNoticeHelper.showKeyboard(getContext(), inputPanel.getEditView());
    }

    @Override
    public void addAtUser(List<AtUser> atUsers, boolean firstFlag, boolean secondFlag) {
        inputPanel.addAtUsers(atUsers, firstFlag, secondFlag);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPanel.getEditView().requestFocus();
                WplNoticeHelper.showKeyboard(getContext(), inputPanel.getEditView());
            }
        }, 300L);
    }

    @Override
    public void addReference(ReferenceInfo referenceInfo) {
        inputPanel.setReferenceInfo(referenceInfo);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPanel.getEditView().requestFocus();
                WplNoticeHelper.showKeyboard(getContext(), inputPanel.getEditView());
            }
        }, 300L);
    }

    /**
     * Anchors the load on the oldest held message, or on null when the list is empty, and asks for
     * unreadCount messages with the given tip. The tip is what tells showSearchResults how to
     * place the list afterwards.
     */
    public void loadMessagesAround(int unreadCount, String tip) {
        IMMessage imMessage = null;
        if (messages.size() > 0) {
            imMessage = messages.get(0).getMessage();
        }
        loadMessagesFrom(imMessage, unreadCount, tip);
    }

    /**
     * Walks the whole list in order, so the result follows display order. It returns an empty list
     * when nothing is selected.
     */
    public List<Message> getSelectedMessages() {
        List<Message> results = new ArrayList<>();
        for (Message msg : messages) {
            if (msg.isSelected()) {
                results.add(msg);
            }
        }
        return results;
    }

    @Override
    public void scrollToBottom() {
        messages.clear();
        messagesByClientId.clear();
        messagesBySrvId.clear();
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showInputView(boolean show) {
        inputPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of the four bar buttons is enabled or disabled from its own Message check over the
     * current selection, so the buttons can be enabled independently of each other.
     */
    public final void refreshMultiButtons() {
        List<Message> selectedMessages = getSelectedMessages();
        if (Message.hasCanMultiCopyMsg(selectedMessages)) {
            tvMultiCopy.setEnabled(true);
        } else {
            tvMultiCopy.setEnabled(false);
        }
        if (Message.hasCanMultiDeleteMsg(selectedMessages)) {
            tvMultiDelete.setEnabled(true);
        } else {
            tvMultiDelete.setEnabled(false);
        }
        if (Message.hasCanMultiForwardMsg(selectedMessages)) {
            tvMultiForward.setEnabled(true);
        } else {
            tvMultiForward.setEnabled(false);
        }
        if (Message.hasCanMultiStoreMsg(selectedMessages)) {
            tvMultiCollect.setEnabled(true);
        } else {
            tvMultiCollect.setEnabled(false);
        }
    }

    @Override
    public void onVoiceSent(String filePath, String audioCvt, long duration) {
        // The recorded duration is narrowed from long to int when the AudioMessage is built.
        Message message = new AudioMessage(convType, targetId, filePath, audioCvt, (int) duration);
        messageController.sendMessage(message.getMessage());
    }

    @Override
    public void onSend(String text, List<AtUser> atUsers, ReferenceInfo referenceInfo) {
        // Empty text is dropped silently. Text made only of whitespace is refused with an error
        // dialog instead of being sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(text.trim())) {
            showErrDialog(getString(R.string.unable_send_blank_msg));
            return;
        }
        // The literal text "://id" shows the target id in a toast and copies it to the clipboard.
        // The text then still goes through the split-and-send loop below like any other message.
        if (text.equals("://id")) {
            Toast.makeText(getContext(), getString(R.string.chat_cpoy_id) + targetId, Toast.LENGTH_LONG).show();
            ClipboardUtils.copyToClipboard(getContext(), targetId + "");
        }
        // MsgUtils.splitMsg may return several parts, and each part is sent as its own message
        // with the same at-users and the same reference.
        List<String> datas = MsgUtils.splitMsg(text);
        for (int i = 0; i < datas.size(); i++) {
            String t = datas.get(i);
            if (referenceInfo != null) {//是否是引用消息
                String convId = String.valueOf(targetId);
                // In a single chat the conversation id is built from both user ids, smaller first,
                // so both sides compute the same key. For example, targetId 42 and my uid 7 give
                // "7_42". Other conversation types use the target id alone.
                if (convType == EConvType.ECONV_TYPE_SINGLE) { //1_1
                    long myUid = KKClient.getService(AuthService.class).getUid();
                    long min = Math.min(targetId, myUid);
                    long max = Math.max(targetId, myUid);
                    convId = min + "_" + max;
                }
                Message message = new ReferenceMessage(convType, t, targetId, convId, atUsers, referenceInfo);
                messageController.sendMessage(message.getMessage());
            } else {
                Message message = new TextMessage(convType, t, targetId, atUsers);
                messageController.sendMessage(message.getMessage());
            }
        }
        // The input is cleared only after every part has been handed to the presenter.
        inputPanel.setText("");
    }

    @Override
    public void onCreateResult(BaseResponse flag) {
        // This is the callback for the request started in requestCall, so it closes the loading
        // dialog that requestCall opened. A null response counts as a failure.
        hideLoading();
        if (null != flag && flag.isSucceed()) {
            DialogUtils.showStatusToast(getContext(), getString(R.string.call_successful), true);
        } else {
            DialogUtils.showStatusToast(getContext(), getString(R.string.call_failure), false);
        }
    }

    /**
     * The page size for refresh and bottom loads. showMemberCount uses half of it, 10, for history
     * around the first message.
     */
    public int getPageSize() {
        return 20;
    }

    @Override
    public void onTyping() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, its bindings, the adapter and the keyboard watcher are all created only on the
        // first call. Repeated calls reuse them, which avoids attaching a second keyboard watcher.
        // The cast requires the fragment to be hosted in an Activity.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kk_activity_chat, null);
            ButterKnife.bind(this, rootView);
            messageAdapter = new MessageAdapter(this, messages);
            KeyboardVisibilityWatcher.attach((Activity) getContext(), new KeyboardVisibilityWatcher.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardChanged(int keyboardHeight, boolean isVisible) {
                    keyboardHeightSubject.accept(keyboardHeight);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onMsgSelectChange(Message msg) {
        refreshMultiButtons();
    }

    /**
     * Pull-to-refresh asks for one page anchored on the oldest held message, or on null when the
     * list is empty, with the tip "refresh".
     */
    @Override
    public void onRefresh() {
        IMMessage firstMsg = null;
        if (messages.size() > 0) {
            firstMsg = messages.get(0).getMessage();
        }
        messageController.loadMessagesDefault(firstMsg, getPageSize(), "refresh");
    }

    @Override
    public void onResumePage() {

    }

    /**
     * Stopping the page triggers a load after the newest message, but only when the last row is on
     * screen.
     */
    @Override
    public void onStopPage() {
        scrollToBottomLoad();
    }

    @Override
    public void onPausePage() {

    }

    @Override
    public FragmentManager getChatFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void showAppConfig(long id, AppConfig appConfig) {
    }

    @Override
    public void showAppInfo2(KKAppInfo appInfo) {
    }

    @Override
    public void setMuted(boolean mute) {
    }

    /**
     * Both permissions must be granted before capture starts. The subscription ends when the
     * fragment is destroyed, and a denial or an error does nothing.
     */
    public void openVideoCapture() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            String path = UserFile.getInstance().getLocalVideoPath();
                            // The result comes back to this fragment's onActivityResult under
                            // request code 100.
                            VideoCaptureActivity.startVideoCaptureFromFragment(ChatFragment.this, path, 100);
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

    public void openImagePicker() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.isSupportOrig = true;
        PickImageHelper.launch(getContext(), 4, option, inputPanel.getPhotoSelectCmd(), null);
    }

    @Override
    public void onPagerAction(ActionItem2 actionItem) {
        // The tag picks the built-in action. "attachment" and "file" do nothing here, and any
        // unknown tag is handed to the item's own onClick with this fragment.
        String tag = actionItem.getTag();
        Logger.log("ChatActivity", "onVideoLongClick Click :" + tag);
        switch (tag) {
            case "image":
                openImagePicker();
                break;
            case "capture_image":
                openCamera();
                break;
            case "video":
                openVideoCapture();
                break;
            case "attachment":
            case "file":
                break;
            case "nameCard":
                // Sends the user's own name card into this conversation. Nothing is sent if the
                // self info is not available yet.
                KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                if (null != selfUserInfo) {
                    NameCardMessage nameCardMessage = new NameCardMessage(convType, targetId, selfUserInfo.getmUlUid(), selfUserInfo.getmSName(), selfUserInfo.getmSAvatar());
                    messageController.sendMessage(nameCardMessage.getMessage());
                }
                break;
            case "redPacket":
                RedPacketMessage redPackMessage = new RedPacketMessage(convType, targetId, "新春快乐，万事大吉", UUID.randomUUID().toString());
                messageController.sendMessage(redPackMessage.getMessage());
                break;
            case "force_call":
                // In a single chat a dialog asks for up to 60 characters, and an empty entry falls
                // back to the hint text. In a group chat the share chooser opens instead. Other
                // conversation types do nothing.
                if (convType == EConvType.ECONV_TYPE_SINGLE) {
                    EditText editText = new EditText(getContext());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
                    editText.setHint(getString(R.string.call_text));
                    DialogUtils.showCustomViewDialog(getContext(),
                            getContext().getString(R.string.take_a_word),
                            editText,
                            getContext().getString(R.string.cancel),
                            getContext().getString(R.string.confirm),
                            null,
                            new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    String s = editText.getText().toString();
                                    if (TextUtils.isEmpty(s)) {
                                        s = editText.getHint().toString();
                                    }
                                    requestCall(s);
                                }
                            },
                            true).show();
                } else if (convType == EConvType.ECONV_TYPE_GROUP) {
                    new GroupShareChooser(targetId, convType, null)
                            .openChooser(getContext());
                }

                break;
            default:
                actionItem.onClick(this);
                break;
        }
    }


    /**
     * Shows a loading dialog, looks up the target's corp ids, and takes only the first emission so
     * that the request is built once. Success is reported through onCreateResult. On error only
     * the dialog is closed, and no toast is shown.
     */
    public final void requestCall(final String content) {
        showLoadingDialog(getResources().getString(R.string.picker_processing), true, false);
        KKClient.getService(UserService.class)
                .getUserCorp(0, new long[]{targetId})
                .take(1)
                .compose(this.<List<KKUserCorp>>bindToLifecycle())
                .subscribe(new Consumer<List<KKUserCorp>>() {
                    @Override
                    public void accept(List<KKUserCorp> userCorps) throws Exception {
                        List<KKIdUser> kkIdUsers = new ArrayList<>();
                        // Each returned user is paired with its corp id. The sender is built the
                        // same way from the logged-in uid and cid.
                        for (KKUserCorp kkUserCorp : userCorps) {
                            kkIdUsers.add(new KKIdUser(kkUserCorp.getmUlUid(), kkUserCorp.getmUCid()));
                        }
                        CallApi.CallRequestBuilder builder = new CallApi.CallRequestBuilder();
                        AuthService authService = KKClient.getService(AuthService.class);
                        long corpId = authService.getCid();
                        builder.setToUsers(kkIdUsers);
                        builder.setFromUser(new KKIdUser(authService.getUid(), corpId));
                        builder.setContent(content);
                        builder.setConvType(convType);
                        builder.setTargetId(targetId);
                        conversationPresenter.createIxriLio(builder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                });
    }

    @Override
    public void showEditView(boolean visible, String text, int maxEms, int inputType, int minLins, TextInputListener inputListener, View view, int layoutType) {
    }

    @Override
    public void showGroupInfo(KKGroupInfo groupInfo) {
    }

    /**
     * Despite its name, this puts the given string into the input box and focuses it, without
     * showing the keyboard.
     */
    @Override
    public void showTitle2(String title) {
        inputPanel.setText(title);
        inputPanel.getEditView().requestFocus();

    }

    @Override
    public void showUnreadCount(final int unreadCount) {

    }

    @Override
    public void showMemberCount(final int memberCount) {
        // The pop-up shows only above 20. For example, with 50 a tap hides the pop-up and, if
        // firstMsgId is set, loads history around it with a window of 10. Otherwise it loads 50
        // messages before the oldest held one.
        if (memberCount > 20) {
            tvUnreadCount.setVisibility(View.VISIBLE);
            tvUnreadCount.setText(String.format(getResources().getString(R.string.chat_unRead_pop_text), memberCount));
            tvUnreadCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvUnreadCount.setVisibility(View.GONE);
                    if (firstMsgId > 0) {
                        messageController.loadHistoryMessages(firstMsgId, (int) lastMsgId, getPageSize() / 2, memberCount);
                    } else if (memberCount > 0) {
                        loadMessagesAround(memberCount, "showUnReadCountPo");
                    }

                }
            });
        }
    }


    /**
     * Wraps the raw message with MessageFactory and drops it when its client id is already held.
     * It then returns null, so callers treat null as a duplicate. The server-id index is filled
     * only for successful messages. The message is appended at the end, so callers must sort it
     * when order matters.
     */
    public final Message addMessage(IMMessage imMessage) {
        Message message = MessageFactory.getMessage(imMessage);
        Message existMessage = messagesByClientId.get(message.getMessage().getClientMsgId());
        if (existMessage == null) {
            messages.add(message);
            messagesByClientId.put(message.getMessage().getClientMsgId(), message);
            if (message.getMessage().isSuccess()) {
                messagesBySrvId.put(message.getMessage().getSrvMsgId(), message);
            }
            return message;
        }
        return null;
    }

    @Override
    public void appendMessages(List<IMMessage> msgs, boolean isNetReqData) {
        if (msgs == null) {
            return;
        }
        boolean changed = false;
        List<Long> syncSrcIds = new ArrayList<>();
        for (IMMessage imMsg : msgs) {
            Message msg;
            if (imMsg.getClientMsgId() > 0) {
                msg = findByClientId(imMsg.getClientMsgId());
            } else {
                msg = findBySrvId(imMsg.getSrvMsgId());
            }
            if (msg != null) {
                changed = true;
                if (imMsg.isDelete()) {
                    removeMessage(msg);
                } else {
                    // 1048576: update mask bit checked for read info
                    if (msg.getMessage().hasValidMask(imMsg.getUpdateStateMask(), 1048576)) {
                        // A matching read-info update is not merged. Its server id is collected
                        // for one batch read-status request instead, and updateState is skipped
                        // for it.
                        syncSrcIds.add(msg.getMessage().getSrvMsgId());
                        continue;
                    }
                    msg.getMessage().updateState(imMsg);
                    // A message that just became successful is indexed by server id here, because
                    // addMessage skipped it while it was still pending.
                    if (msg.getMessage().isSuccess() && messagesBySrvId.get(imMsg.getSrvMsgId()) == null) {
                        messagesBySrvId.put(msg.getMessage().getSrvMsgId(), msg);
                    }

                    if (msg.getMessage().getMsg().isRecallStatu() || msg.getMessage().isUpdateJson()) {
                        // A recalled or JSON-updated message is removed and rebuilt through
                        // MessageFactory, which can yield a different Message subtype. It is then
                        // re-sorted into place.
                        removeMessage(msg);
                        msg = addMessage(msg.getMessage());
                        sortMessages();
                    }
                }
            }
        }
        if (!syncSrcIds.isEmpty()) {
            messageController.requestReadStatus(syncSrcIds);
        }

        // The adapter is notified once after the whole batch, and only if at least one held
        // message matched.
        if (changed) {
            messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showHistoryMessages(List<IMMessage> msgs, long srvMsgId, int count) {
        swipRefresh.setRefreshing(false);
        messages.clear();
        messagesByClientId.clear();
        messagesBySrvId.clear();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            addMessage(msgs.get(i));
        }
        sortMessages();
        messageAdapter.notifyDataSetChanged();
        int position = 0;
        if (srvMsgId > 0) {
            position = findPositionBySrvId(srvMsgId, count);
        }
        if (position > 0) {
            listView.setSelection(position);
        }
    }

    @Override
    public void showSearchResults(List<IMMessage> msgs, String tip) {
        swipRefresh.setRefreshing(false);
        if (msgs == null) {
            return;
        }
        int oldSize = messages.size();
        if (msgs.isEmpty()) {
            return;
        }
        if (messages.isEmpty()) {
            messageController.clearUnreadAndRemind();
        }
        // The first visible row and its top offset are captured before adding, so the same content
        // can be kept under the user's finger afterwards.
        final int firstVisiblePosition = getFirstVisiblePosition();
        int top = 0;
        if (listView.getChildCount() > 0) {
            top = listView.getChildAt(0).getTop();
        }
        for (int i = msgs.size() - 1; i >= 0; i--) {
            addMessage(msgs.get(i));
        }
        System.currentTimeMillis();
        // A batch made only of duplicates leaves the size unchanged, so nothing is re-sorted and
        // the scroll position is left alone.
        if (oldSize != messages.size()) {
            sortMessages();
            messageAdapter.notifyDataSetChanged();
            if (TextUtils.equals(tip, "showUnReadCountPo")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                }, 300L);
            } else if (TextUtils.equals(tip, "autoScrollbottom")) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(firstVisiblePosition + 1);
                    }
                });
            } else {
                // keep the previously first visible item in place
                int position = messages.size() - oldSize + firstVisiblePosition;
                if (position > 2) {
                    position = position - 1;
                }
                int offset = top + DensityUtil.dip2px(20.0F);
                listView.setSelectionFromTop(position, offset);
            }
        }
    }

    /**
     * Returns the index of the last row with this server id, or 0 when none matches, so a match at
     * the first row is indistinguishable from no match.
     */
    public int findPositionBySrvId(long srvId, int count) {
        int position = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getSrvMsgId() == srvId) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public void showPinnedMessages(List<IMMessage> msgs) {
        if (msgs == null) {
            return;
        }
        if (msgs.isEmpty()) {
            return;
        }
        // A single message sent from this device always forces a jump to the bottom. Otherwise the
        // jump happens only when the user was already at the last row.
        boolean isSelfSent = false;// true表示这个消息是本设备发送的
        boolean needScrollToBottom = isLastItemVisible();//true表示需要滚动到最底部
        if (msgs.size() == 1 && msgs.get(0).getMsg().isThisDevSend()) {
            needScrollToBottom = true;
            isSelfSent = true;
        }

        if (pendingScrollId <= 0 || needScrollToBottom) {
            for (int i = 0; i < msgs.size(); i++) {
                // Duplicates come back as null and are skipped. New messages are marked read
                // automatically only while this activity is the resumed one.
                Message msg = addMessage(msgs.get(i));
                if (msg != null) {
                    if (ActivityTracker.getInstance().isResumedActivity(getActivity())) {
                        msg.autoSetMsgRead();
                    }
                }
            }
            messageAdapter.notifyDataSetChanged();
            //是否需要滚动到最近一条
            if (needScrollToBottom || isSelfSent) {
                listView.setSelection(messages.size());
            }
        }
    }

    /**
     * Shows the refresh spinner before asking the presenter. The spinner is stopped by
     * showSearchResults or showHistoryMessages.
     */
    public void loadMessagesFrom(IMMessage imMessage, int count, String tip) {
        swipRefresh.setRefreshing(true);
        messageController.loadMessagesDefault(imMessage, count, tip);

    }

    @Override
    public View getListVisbleViewByDataPositon(int position) {
        // Converts a data position into a child index of the visible window. For example, data row
        // 12 with the first visible row at 10 gives child 2.
        int childPosition = position - listView.getFirstVisiblePosition();
        if (childPosition > listView.getChildCount()) {
            return null;

        }
        return listView.getChildAt(childPosition);
    }

    @Override
    public Message getMessageByDataPositon(int localPosition) {
        // Returns null for a position past the end of the list.
        if (localPosition > messages.size() - 1) {
            return null;
        }
        return messages.get(localPosition);
    }

    /**
     * Linear scan over the list. It returns 0 both for a match at the first row and when no
     * message has this client id.
     */
    @Override
    public int getMessagePositionByClientId(long clientId) {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getMessage().getClientMsgId() == clientId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * False on an empty list. Otherwise it is true only when the list's last visible position
     * equals the index of the newest held message.
     */
    public final boolean isLastItemVisible() {
        if (messages.isEmpty()) {
            return false;
        }
        int lastVisiblePosition = getLastVisiblePosition();
        if (lastVisiblePosition == messages.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the message from the list and from both indexes, so that later lookups and
     * addMessage dedupes do not see it.
     */
    public final void removeMessage(Message msg) {
        messages.remove(msg);
        messagesByClientId.remove(msg.getMessage().getClientMsgId());
        messagesBySrvId.remove(msg.getMessage().getSrvMsgId());
    }

    public final int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public final int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }


    @Override
    public void smoothScrollByList(int dx, int dy) {
        listView.smoothScrollBy(dx, dy);
    }

    public final void sortMessages() {
        // Relies on Message's natural ordering. Every path that appends out of order calls this
        // before notifying the adapter.
        Collections.sort(messages);
    }


    public Message findByClientId(long clientId) {
        Message message = messagesByClientId.get(clientId);
        return message;
    }

    public Message findBySrvId(long srvId) {
        return messagesBySrvId.get(srvId);
    }


    /**
     * Collects read receipts only for the rows currently on screen, and only while this activity
     * is the resumed one. The last position is clamped to the list size.
     */
    public void
    markVisibleRead() {
        if (messages.isEmpty()) {
            return;
        }
        if (!ActivityTracker.getInstance().isResumedActivity(getActivity())) {
            return;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        if (lastVisiblePosition > messages.size() - 1) {
            lastVisiblePosition = messages.size() - 1;

        }
        List<KKMsgReadInfo> syncSrvIds = new ArrayList<>();
        List<Long> srcIds = new ArrayList<>();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i < messages.size()) {
                Message message = messages.get(i);
                // Messages flagged for auto-read are reported with sender, server id and server
                // order. Messages that track read counts are queried instead.
                if (message.isAutoSetRead()) {
                    syncSrvIds.add(new KKMsgReadInfo(message.getMessage().getFromUid(), message.getMessage().getSrvMsgId(), message.getMessage().getMsg().getmSrvOrder()));
                }
                if (message.isAutoSycnMsgReadNum()) {
                    srcIds.add(message.getMessage().getSrvMsgId());
                }
                // Only in the notice app's conversation does an unread action-attachment notice
                // get its own mark-read call, keyed by server id and attachment id.
                boolean noticeApp = TextUtils.equals(ChatPluginManager.NOTICE_APP_ID, String.valueOf(targetId));
                if (noticeApp) {
                    KKElement firstElement = message.getMessage().getFirstElement();
                    KKMsgExtData extData = message.getMessage().getExtData();
                    if (extData != null && firstElement != null && firstElement instanceof KKActionAttachmentElement && extData instanceof KKMsgActionExtData) {
                        boolean noticeReaded = ((KKMsgActionExtData) extData).getNoticeReaded();
                        if (!noticeReaded) {
                            messageController.markNoticeRead(message.getMessage().getSrvMsgId(), ((KKActionAttachmentElement) firstElement).getId());
                        }
                    }
                }
            }
        }

        // Each of the two lists is sent as one batch, and an empty list triggers no call.
        if (syncSrvIds.size() > 0) {
            messageController.updateReadStatus(syncSrvIds);
        }
        if (srcIds.size() > 0) {
            messageController.requestReadStatus(srcIds);
        }
    }

    /**
     * Runs only when the last row is visible. It loads a page after the newest held message, and
     * the "autoScrollbottom" tip makes showSearchResults keep the position.
     */
    public void scrollToBottomLoad() {
        if (messages.isEmpty()) {
            return;
        }
        // Compares against the list view's own item count, so that a load happens only when the
        // very last row is on screen.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            IMMessage lastMsg = null;
            if (messages.size() > 0) {
                lastMsg = messages.get(messages.size() - 1).getMessage();
            }
            messageController.loadChatMessages(lastMsg, getPageSize(), false, "autoScrollbottom");
        }
    }


    @Override
    public Observable<Integer> observerKeyboardHeight() {
        return keyboardHeightSubject;
    }

    @Override
    public void onVoiceResult(RecordState state) {
        // When recording starts, any audio that is playing is stopped and the rows are redrawn, so
        // that play indicators reset.
        if (state == RecordState.recording) {
            if (MediaUtil.getInstance().isPlaying2()) {
                MediaUtil.getInstance().stop2();
                messageAdapter.notifyDataSetChanged();
            }
        }
    }


    public void openCamera() {

        // Requires camera permission only. The subscription ends when the fragment is destroyed.
        new RxPermissions(getActivity())
                .request(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // Nothing happens when no app can handle image capture. If the output
                            // file cannot be created, the plain capture intent is launched without
                            // a target file.
                            if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                captureFile = FileCopier.createFile(FileCopier.FileCategory.IMG, ".jpg");
                                if (captureFile != null) {
                                    cameraIntent = CameraIntents.createCaptureIntent(getContext(), captureFile);
                                }
                                // The result comes back under request code 8, and the photo, if
                                // any, is written to captureFile.
                                startActivityForResult(cameraIntent, 8);
                            }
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


}
