package com.zallavo.im.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qihoo.miniapp.utils.TimeUtil;
import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.zallavo.im.model.conversation.Conversation;
import com.zallavo.im.model.conversation.ConversationFactory;
import com.zallavo.im.ui.search.SearchActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.view.LoadStatusView;
import com.zallavo.view.avatar.AvatarImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.call.message.CallCount;
import app.common.ConnectionMonitor;
import app.common.NetworkType;
import app.dialog2.DialogUtils;
import app.ixrilio.presenter.CallCountPresenter;
import app.ixrilio.presenter.CallCountView;
import app.presenter.ConversationPresenter;
import app.ui.contract.ConversationListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The messages tab of the IM home: the recent conversations, pinned ones first, then the newest.
 * ConversationPresenter feeds it from the IM core's conversation stream; a tap opens the chat and a
 * long press offers pin/unpin and delete. Subclasses (the bot list) fill the list themselves and
 * switch off the headers through the hooks below.
 */
@SuppressLint("CheckResult")
public class ConversationFragment extends MainBaseFragment implements ConversationListView, CallCountView,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The shown conversations in display order, and the same objects by conversation id.
     */
    public final List<Conversation> conversations = new ArrayList<>();
    public final Map<String, Conversation> conversationMap = new HashMap<>();

    public ListView listView;
    public LoadStatusView statusViewHelper;
    public TextView searchHeader;
    public TextView networkNotice;
    public TextView callCountTip;
    public ConversationAdapter adapter;
    public ConversationPresenter presenter;
    public CallCountPresenter callCountPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kk_fragment_conversation, container, false);
        listView = view.findViewById(R.id.conversation_list);
        statusViewHelper = view.findViewById(R.id.load_status_view);
        searchHeader = view.findViewById(R.id.tv_conversation_search);
        networkNotice = view.findViewById(R.id.tv_network_notice);
        callCountTip = view.findViewById(R.id.tv_call_count);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasSearchHeader()) {
            searchHeader.setOnClickListener(v -> SearchActivity.startSearch(getContext()));
        } else {
            searchHeader.setVisibility(View.GONE);
        }
        statusViewHelper.setErrorLayout(R.layout.load_err, getString(R.string.net_err), getString(R.string.kk_click_reload), v -> reloadData());
        statusViewHelper.setLoadingView(getString(R.string.loading_text), null);
        presenter = new ConversationPresenter(this);
        presenter.refreshConversations();
        presenter.loadConversations();
        callCountPresenter = new CallCountPresenter(this);
        callCountPresenter.start();
        showNetworkNotice();
        registerUserStatusListener();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.disposeSubscriptions();
        }
        super.onDestroyView();
    }

    public void onTitleBackClick() {
        finish();
    }

    /**
     * Whether a conversation row marks a chat of another cloud with its tag.
     */
    public boolean shouldShowCloudIcon() {
        return false;
    }

    public boolean hasSearchHeader() {
        return true;
    }

    /**
     * Follows the connection: the notice bar shows while there is no network.
     */
    public void showNetworkNotice() {
        ConnectionMonitor.getInstance().typeRelay
                .compose(this.<NetworkType>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type -> refreshOnlineTips(), Throwable::printStackTrace);
    }

    public void refreshOnlineTips() {
        if (networkNotice == null) {
            return;
        }
        boolean offline = ConnectionMonitor.getInstance().getCurrentType() == NetworkType.none;
        networkNotice.setVisibility(offline ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the list when a single-chat partner's presence changes.
     */
    public void registerUserStatusListener() {
        KKClient.getService(UserService.class).observerUserStatus()
                .toObservable()
                .compose(this.<KKUserStatus>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKUserStatus>() {
                    @Override
                    public void accept(KKUserStatus status) {
                        for (Conversation conversation : conversations) {
                            if (conversation.getConvType() == EConvType.ECONV_TYPE_SINGLE
                                    && conversation.getTargetId() == status.getUid()) {
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onCallCountChanged(CallCount callCount) {
        boolean show = callCount != null && callCount.enabled && callCount.getTotalCount() > 0;
        callCountTip.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            callCountTip.setText(getString(R.string.kk_conversation_call_count, callCount.getTotalCount()));
        }
    }

    /**
     * Only conversations that the list shows pass; subclasses narrow it down.
     */
    public boolean isValidConversation(Conversation conversation) {
        return conversation != null;
    }

    public void reloadData() {
        presenter.loadConversations();
    }

    @Override
    public void showConversations(List<KKConversation> conversationList) {
        conversations.clear();
        conversationMap.clear();
        for (KKConversation kkConversation : conversationList) {
            addConversationIfAbsent(kkConversation);
        }
        refresh();
        if (!conversations.isEmpty()) {
            hideLoadStatus();
        }
    }

    /**
     * Merges changed or fetched conversations into the list.
     */
    @Override
    public void showConversationList(List<KKConversation> list, boolean isFetchHistory) {
        for (KKConversation kkConversation : list) {
            Conversation known = conversationMap.get(kkConversation.getId());
            if (known != null) {
                updateConversation(known, kkConversation);
            } else {
                addConversationIfAbsent(kkConversation);
            }
        }
        refresh();
        if (!conversations.isEmpty()) {
            hideLoadStatus();
        }
    }

    public void updateConversation(Conversation conversation, KKConversation kkConversation) {
        Conversation fresh = ConversationFactory.getConversation(kkConversation);
        if (fresh == null) {
            return;
        }
        if (!isValidConversation(fresh)) {
            removeConversation(conversation.getId());
            return;
        }
        conversation.conversation = kkConversation;
        conversation.update(fresh);
    }

    public void addConversationIfAbsent(KKConversation kkConversation) {
        if (conversationMap.containsKey(kkConversation.getId())) {
            return;
        }
        Conversation conversation = ConversationFactory.getConversation(kkConversation);
        if (isValidConversation(conversation)) {
            addConversation(conversation);
        }
    }

    public void addConversation(Conversation conversation) {
        conversations.add(conversation);
        conversationMap.put(conversation.getId(), conversation);
    }

    public void removeConversation(String id) {
        Conversation removed = conversationMap.remove(id);
        if (removed != null) {
            conversations.remove(removed);
        }
    }

    /**
     * Sorts in the IM core's conversation order (pinned first, then the newest) and redraws.
     */
    public void refresh() {
        Collections.sort(conversations);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        if (conversations.isEmpty()) {
            onLoadStart();
        }
    }

    @Override
    public void onLoadStart() {
        statusViewHelper.setVisibility(View.VISIBLE);
        statusViewHelper.showState(LoadStatusView.LoadState.LOADING);
    }

    /**
     * Loading ended without any conversation: the empty view, or the error view when offline.
     */
    @Override
    public void onLoadFinish() {
        if (!conversations.isEmpty()) {
            hideLoadStatus();
            return;
        }
        statusViewHelper.setVisibility(View.VISIBLE);
        boolean offline = ConnectionMonitor.getInstance().getCurrentType() == NetworkType.none;
        statusViewHelper.showState(offline ? LoadStatusView.LoadState.ERR : LoadStatusView.LoadState.EMPTY);
    }

    public void hideLoadStatus() {
        statusViewHelper.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conversation = conversations.get(position);
        conversation.clearUnReadCount();
        conversation.onItemClick(getContext());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Conversation conversation = conversations.get(position);
        List<String> actions = Arrays.asList(
                getString(conversation.isStick() ? R.string.kk_conversation_unstick : R.string.kk_conversation_stick),
                getString(R.string.delete));
        DialogUtils.showListDialog(getContext(), actions, conversation.getName(), (dialog, which) -> {
            if (which == 0) {
                conversation.stick(!conversation.isStick());
            } else {
                conversation.delete();
                removeConversation(conversation.getId());
                refresh();
            }
        }).show();
        return true;
    }

    /**
     * The rows: avatar, name, time, last message summary (or draft) and unread count.
     */
    public class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_item_conversation, parent, false);
            }
            Conversation conversation = getItem(position);
            AvatarImageView avatar = convertView.findViewById(R.id.conversation_icon);
            avatar.setAvatarInfo(conversation.getName(), conversation.getMediaId(), conversation.getTargetId());
            String name = conversation.getName();
            String label = conversation.getTargetLabel();
            if (shouldShowCloudIcon() && label != null && !label.isEmpty()) {
                name = name + " [" + label + "]";
            }
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(name);
            long time = conversation.getLastMsgTime();
            ((TextView) convertView.findViewById(R.id.conversation_time))
                    .setText(time > 0 ? TimeUtil.getChatTimeStr(time) : "");
            String draft = conversation.getDraft();
            ((TextView) convertView.findViewById(R.id.conversation_content))
                    .setText(draft != null && !draft.isEmpty() ? draft : conversation.getLastMsgSummary(parent.getContext()));
            TextView unread = convertView.findViewById(R.id.conversation_unread);
            long count = conversation.getUnReadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            convertView.setBackgroundColor(conversation.isStick() ? 0xFFF5F5F5 : 0xFFFFFFFF);
            return convertView;
        }
    }
}
