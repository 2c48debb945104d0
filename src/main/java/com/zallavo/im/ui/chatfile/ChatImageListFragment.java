/*
 * Lists the image messages of one conversation and reloads when an unlocked image arrives in a
 * single chat. onCreateView builds the view only once and caches it in rootView. It reads the
 * conversation from the host activity's intent and starts a MessagePresenter that loads recent
 * messages. The presenter calls back onMessagesLoaded. That method turns the messages into image
 * rows, refreshes the adapter and scrolls to the focus message. A message stream subscription tied
 * to the fragment lifecycle triggers reloads, and tapping an image opens a lock dialog for that
 * message.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ChatFileDataUtils;
import com.zallavo.im.model.chatfile.ChatImageListItem;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.LoadStatusView;
import com.zallavo.view.dialog.MessageLockSettingDialog;

import app.ui.contract.LoadingView;
import app.ui.contract.MessageListView;
import app.presenter.MessagePresenter;
import app.chat.media.ChatImageAdapter;
import app.chat.media2.MessageUnlockListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片列表界面
 */

public class ChatImageListFragment extends BaseFragment implements MessageListView, LoadingView {

    public View rootView;

    @BindView(R.id.loadstatus)
    public LoadStatusView loadstatus;
    @BindView(R.id.list)
    public RecyclerView list;

    public ChatImageAdapter adapter;
    public LinearLayoutManager layoutManager;

    public MessagePresenter loader;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called.
     */
    public List<ChatImageListItem> imageItems = new ArrayList<>();

    public EConvType convType;
    public long chatId;
    public long focusMsgId;// 初始滚动到该消息所在的位置

    @Override
    public void onLoadStart() {
        loadstatus.setVisibility(View.VISIBLE);
        loadstatus.showState(LoadStatusView.LoadState.EMPTY);
    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * Returns the first row whose item contains msgId, or 0 when none does; for example, a focus
     * id missing from the loaded messages scrolls to the top.
     */
    public int indexOfMessage(long msgId) {
        for (int i = 0; i < imageItems.size(); i++) {
            ChatImageListItem item = imageItems.get(i);
            if (item.contains(msgId)) {
                return i;
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built and the presenter started only on the first call; later calls return
        // the cached view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_image_list, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new ChatImageAdapter(getContext(), imageItems);
            adapter.setClickListener((obj, message) -> {
                // Opens the unlock dialog for the tapped message with its lock key;
                // MessageUnlockListener receives this fragment and the message.
                MessageLockSettingDialog dialog = MessageLockSettingDialog.newInstance("", 2);
                dialog.setKey(message.getLockKey());
                dialog.setListener(new MessageUnlockListener(this, message));
                dialog.show(getChildFragmentManager(), "MessageLockSettingDialog");
            });

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            list.setLayoutManager(layoutManager);
            list.setAdapter(adapter);

            Intent intent = getActivity().getIntent();
            convType = (EConvType) intent.getSerializableExtra("chatType");
            chatId = intent.getLongExtra("chatId", 0);
            focusMsgId = intent.getLongExtra("currMsgId", 0);

            loader = new MessagePresenter(this);
            loader.start();
            loader.loadRecentMessages(convType, chatId);
            loadstatus.setEmptyView(getString(R.string.data_image_empty), null);

            KKClient.getService(MsgService.class).msgCome()
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<KKMessageHolder>() {
                        @Override
                        public void accept(KKMessageHolder holder) {
                            // Events arriving after the fragment is detached are ignored.
                            if (getContext() == null) return;
                            // Multi-message changes pass this filter for any chat, but the reload
                            // check below still needs this chat's id and a single-chat type.
                            if (!holder.isMultiMsgChange() && (holder.getConvType() != convType || chatId != holder.getTargetId()))
                                return;
                            // reload when an unlocked image message arrives in this single chat
                            if (holder.getMask() == 1
                                    && holder.getTargetId() == chatId
                                    && holder.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                                // Set when at least one incoming message carries an image and a
                                // lock but is not locked; a single match is enough.
                                boolean lockMsgAdd = false;
                                if (holder.getMessageList() != null) {
                                    for (IMMessage message : holder.getMessageList()) {
                                        if (message.isContainImageElement() && message.isMsgWithLock() && !message.isLockedMsg()) {
                                            lockMsgAdd = true;
                                            break;
                                        }
                                    }
                                }
                                if (lockMsgAdd) {
                                    loader.loadRecentMessages(convType, chatId);
                                }


                            }
                        }
                    });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter started in onCreateView.
        loader.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onMessagesLoaded(List<IMMessage> list) {
        // A null or empty result shows the empty state and leaves the existing rows untouched.
        if (list == null || list.isEmpty()) {
            onLoadStart();
        } else {
            loadstatus.setVisibility(View.GONE);
            imageItems.clear();
            imageItems.addAll(ChatFileDataUtils.getAllChatImags(list));
            adapter.notifyDataSetChanged();
            // Scrolling needs the new rows in place, so it runs after the list is refilled and the
            // adapter notified.
            if (focusMsgId > 0) {
                int index = indexOfMessage(focusMsgId);
                this.list.scrollToPosition(index);
            }
        }
    }
}
