/*
 * Shows one conversation's file messages as a vertical list and keeps it current. On the first
 * view creation it reads the conversation type and id from the host activity's intent, starts a
 * MessagePresenter and asks for messages of type 13. Results come back through onMessagesLoaded,
 * which rebuilds fileItems or shows the empty state. A subscription to incoming message events
 * asks for a reload when a lockable file message in this single chat arrives unlocked. Tapping an
 * entry opens a lock dialog whose successful verification unlocks that message.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.LoadStatusView;
import com.zallavo.view.dialog.MessageLockSettingDialog;

import app.chat.media.ChatFileAdapter;
import app.chat.media.ChatImageAdapter;
import app.presenter.MessagePresenter;
import app.ui.contract.LoadingView;
import app.ui.contract.MessageListView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChatFileListFragment extends BaseFragment implements MessageListView, LoadingView {

    @BindView(R.id.file_list)
    public RecyclerView fileList;
    @BindView(R.id.loadstatus)
    public LoadStatusView loadstatus;
    /**
     * fileItems is handed to the adapter at construction and afterwards only cleared and refilled,
     * never reassigned.
     */
    public ChatFileAdapter adapter;
    public List<FileItem> fileItems = new ArrayList<>();
    /**
     * Kept across onDestroyView, so a recreated view reuses the same layout, adapter, presenter
     * and subscription instead of building them again.
     */
    public View rootView;
    public EConvType convType;
    public long targetId;
    public Unbinder unbinder;
    public MessagePresenter loader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls after the view was destroyed skip
        // straight to rebinding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_file_list, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new ChatFileAdapter(getContext(), fileItems);
            adapter.setClickListener(new ChatImageAdapter.ImageClickListener() {
                @Override
                public void onImageClick(View view, final IMMessage imMessage) {
                    MessageLockSettingDialog messageLockSettingDialog = MessageLockSettingDialog.newInstance("", 2);
                    messageLockSettingDialog.setKey(imMessage.getLockKey());
                    messageLockSettingDialog.setListener(new MessageLockSettingDialog.LockDialogListener() {
                        @Override
                        public void onConfirm(@NonNull String password) {

                        }

                        @Override
                        public void onVerifySuccess() {
                            // The message's local lock state is changed and the list redrawn
                            // before the message is passed to unlockMsg.
                            imMessage.getMsg().setLocked(2);
                            adapter.notifyDataSetChanged();
                            KKClient.getService(MsgService.class).unlockMsg(imMessage);
                        }
                    });
                    messageLockSettingDialog.show(getChildFragmentManager(), "MessageLockSettingDialog");
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fileList.setLayoutManager(linearLayoutManager);
            fileList.setAdapter(adapter);
            // The host intent must carry chatType and chatId; a missing chatId becomes 0 and a
            // missing chatType becomes null, so no event's conversation type would equal it.
            Intent intent = getActivity().getIntent();
            convType = (EConvType) intent.getSerializableExtra("chatType");
            targetId = intent.getLongExtra("chatId", 0);
            loader = new MessagePresenter(this);
            loader.start();
            // Uses the same type number that onMessagesLoaded filters on, so any other types
            // returned are discarded there.
            loader.loadMessagesByType(convType, targetId, 13);
            loadstatus.setEmptyView(getString(R.string.data_file), null);
            KKClient.getService(MsgService.class).msgCome().compose(bindToLifecycle()).subscribe(new Consumer<KKMessageHolder>() {
                @Override
                public void accept(@NonNull KKMessageHolder kkMessageHolder) {
                    // Events can still arrive while the fragment is detached; getContext() is null
                    // then and the event is ignored.
                    if (getContext() == null) {
                        return;
                    }
                    // An event for another conversation stops here unless it is flagged as a
                    // multi-message change.
                    if (!kkMessageHolder.isMultiMsgChange() && (kkMessageHolder.getConvType() != convType || targetId != kkMessageHolder.getTargetId())) {
                        return;
                    }
                    // Only a mask-1 event for this exact target in a single chat can reload, so a
                    // multi-message change for a group or another id still ends here.
                    if (kkMessageHolder.getMask() == 1 && kkMessageHolder.getTargetId() == targetId && kkMessageHolder.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                        boolean needRefresh = false;
                        if (kkMessageHolder.getMessageList() != null) {
                            for (IMMessage imMessage : kkMessageHolder.getMessageList()) {
                                // The first file message that has a lock but is not currently
                                // locked is enough to reload; a null message list never reloads.
                                if (imMessage.isFileElement() && imMessage.isMsgWithLock() && !imMessage.isLockedMsg()) {
                                    needRefresh = true;
                                    break;
                                }
                            }
                        }
                        if (needRefresh) {
                            loader.loadMessagesByType(convType, targetId, 13);
                        }
                    }
                }
            });
        }
        // Runs on every call, including when rootView is reused, so view fields are rebound and
        // onDestroyView always has a current unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // The presenter stops only when the fragment itself is destroyed, not when just its
            // view goes; loader stays null if onCreateView never ran.
            loader.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the view fields bound in onCreateView; the presenter and the event
        // subscription are not touched here.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraw the last selected item
        int selectedPosition = adapter.getSelectedPosition();
        // -1 means nothing is selected; otherwise only that row is redrawn, e.g. position 3
        // rebinds just the fourth item.
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onMessagesLoaded(List<IMMessage> messages) {
        // A null or empty result leaves the previous fileItems and adapter untouched and only
        // shows the empty state.
        if (messages == null || messages.isEmpty()) {
            if (loadstatus != null) {
                onLoadStart();
            }
            return;
        }
        if (loadstatus != null) {
            loadstatus.setVisibility(View.GONE);
        }
        fileItems.clear();
        for (IMMessage messageItem : messages) {
            int msgType = messageItem.getMsg().getmMsgType();
            // Only type 13 messages become entries; each takes its watermark flag and its isDNL
            // flag from SafetyDataManager, judged on the message's first element.
            if (msgType == 13) {
                boolean showWatermark = SafetyDataManager.getInstance().isShowWaterMark(messageItem.getFirstElement());
                boolean noForward = SafetyDataManager.getInstance().isDNL(messageItem.getFirstElement());
                fileItems.add(new FileItem(messageItem, messageItem.getMsg().getOriginalUid(),
                        showWatermark, noForward));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadStart() {
        // Called from onMessagesLoaded when nothing is returned, so here it shows the status view
        // in its EMPTY state.
        loadstatus.setVisibility(View.VISIBLE);
        loadstatus.showState(LoadStatusView.LoadState.EMPTY);
    }

    @Override
    public void onLoadFinish() {

    }
}
