package com.quaralia.app.v820.main.message_refactor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.databinding.RefactorMessageItemBinding;
import com.quaralia.app.v820.basemessage.BaseMessageFragment;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.router2.Router;
import app.ui.style.ImManager;
import framework.mobile.app.factory.ModuleFactory;
import io.reactivex.disposables.CompositeDisposable;

/**
 * One page of the message centre's pager (chats, or notices): the messages of its mode in a list,
 * newest first; a tap opens the chat, or the history of a kind of notice. The page's unread count
 * goes to the main screen's tab.
 */
public abstract class RefactorMessageItemFragment extends BaseMessageFragment {

    /** The presenter's mode (see BaseMessageFragment): set by the centre before the page is shown. */
    public int mode = 3;
    private RefactorMessageItemBinding binding;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public final MessageListAdapter adapter = new MessageListAdapter();
    /** The pinned messages above the list, collapsed; its "more" item opens the centre's drag layer. */
    public RefactorMessageTopAdapter topAdapter;

    /** Builds the page's layout around {@link #getBinding()} and hands it to setLayout. */
    public abstract void initData();

    public RefactorMessageItemBinding getBinding() {
        return binding;
    }

    public void setBinding(RefactorMessageItemBinding binding) {
        this.binding = binding;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public int getPageType() {
        return mode;
    }

    /** 1 when the page keeps the status bar's height above its list, 0 when the centre's title does. */
    public int applyStatusBarPadding() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pageControl.getNavBar().hide();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        topAdapter = (RefactorMessageTopAdapter) ModuleFactory.create("RefactorMessageTopAdapter", getContext(), 0);
        binding.topRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), topAdapter.getMaxVisibleCount()));
        binding.topRecyclerView.setAdapter(topAdapter);
        topAdapter.clickListener = new RefactorMessageTopAdapter.OnTopItemClickListener() {
            @Override
            public void onMessageClick(@NonNull BaseMessageBean message) {
                open(message);
            }

            @Override
            public void onMoreClick() {
                if (getParentFragment() instanceof RefactorMessageCenterFragment) {
                    ((RefactorMessageCenterFragment) getParentFragment()).showDragView(RefactorMessageItemFragment.this, topAdapter.getMessages());
                }
            }
        };
    }

    /** Pinned messages go to the grid above the list, the others to the list. */
    public void showMessageList(@Nullable ArrayList<BaseMessageBean> list) {
        List<BaseMessageBean> pinned = new ArrayList<>();
        adapter.messages = new ArrayList<>();
        for (BaseMessageBean bean : list == null ? new ArrayList<BaseMessageBean>() : list) {
            (bean.isTop() ? pinned : adapter.messages).add(bean);
        }
        adapter.notifyDataSetChanged();
        if (topAdapter != null) {
            topAdapter.setMessages(pinned);
            binding.topRecyclerView.setVisibility(pinned.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** Unpins a message (the message or IM plugin's setMsgTop); the page then shows the new list. */
    public void unpin(@NonNull BaseMessageBean message) {
        if (getPresenter() == null) {
            return;
        }
        if (message.getEmsgType() == 1) {
            getPresenter().loadGroupSync(message);
        } else {
            getPresenter().loadPrivateSync(message);
        }
    }

    /** Puts the page's unread count on the main screen's tab of the centre. */
    public void updateParentTipCount(int count) {
        Fragment parent = getParentFragment();
        if (getActivity() instanceof MainActivity && parent != null) {
            ((MainActivity) getActivity()).showFragment(parent, count);
        }
    }

    /** Scrolls to the next row after the first one shown that has unread messages, from the top again past the end. */
    public void locateUnread() {
        LinearLayoutManager manager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        int first = manager == null ? -1 : manager.findFirstVisibleItemPosition();
        int size = adapter.messages.size();
        for (int step = 1; step <= size; step++) {
            int index = (first + step + size) % size;
            if (unread(adapter.messages.get(index)) > 0) {
                if (manager != null) {
                    manager.scrollToPositionWithOffset(index, 0);
                }
                return;
            }
        }
    }

    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void finishRefresh() {
        hideProgress();
    }

    @Override
    public void onMessageListLoaded(@Nullable ArrayList<BaseMessageBean> list) {
        showMessageList(list);
        int count = 0;
        if (list != null) {
            for (BaseMessageBean bean : list) {
                if (!bean.isBlocked()) {
                    count += unread(bean);
                }
            }
        }
        updateParentTipCount(count);
    }

    @Override
    public void onStateChanged(int state, @NonNull String msg) {
        onImStatusChanged(state, msg);
    }

    @Override
    public void onDeviceLoginState(@NonNull String state, @NonNull String device, @NonNull String mutmobilenoti) {
        onPcStatusChanged(state, device, mutmobilenoti);
    }

    /** IM state, as BaseMessageFragment's showImState; a page without a status bar ignores it. */
    public void onImStatusChanged(int status, @NonNull String msg) {
    }

    /** Desktop login state; a page without the desktop notice ignores it. */
    public void onPcStatusChanged(@NonNull String state, @NonNull String device, @NonNull String mutmobilenoti) {
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    static int unread(BaseMessageBean bean) {
        try {
            return Integer.parseInt(bean.getTips().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens a row: an IM conversation in the IM plugin, a kind of notice in its history. */
    void open(BaseMessageBean bean) {
        if (bean.getEmsgType() == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goChatting");
            params.put("sequenceid", bean.getMsgId());
            params.put("name", bean.getMsgTitle());
            params.put("usertype", bean.getMsgType());
            Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", params, null);
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", bean.getTypeId())
                    .withString("typename", bean.getTypeName()).navigation(getContext());
        }
    }

    /** The rows: title and unread count over the latest message and its time. */
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<BaseMessageBean> messages = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseMessageBean bean = messages.get(position);
            int count = unread(bean);
            String title = TextUtils.isEmpty(bean.getMsgTitle()) ? bean.getTypeName() : bean.getMsgTitle();
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(count > 0 ? title + " (" + (count > 99 ? "99+" : count) + ")" : title);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(bean.getMsgContent() + "  " + bean.getMsgDateTime());
            holder.itemView.setOnClickListener(v -> open(bean));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
