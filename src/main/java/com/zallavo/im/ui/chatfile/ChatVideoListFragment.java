/*
 * Shows the video messages of one conversation in a four-column grid and plays a video when its
 * cell is tapped. onCreateView builds and caches the view. It sets up the grid, reads the
 * conversation from the host activity's intent and asks a MessagePresenter for messages of type 6.
 * onMessagesLoaded converts them into grid items and refreshes the adapter. The same converted
 * list is also copied into items, which the span lookup and the click handler index by position.
 * Views are rebound on every onCreateView call and unbound in onDestroyView, so view fields can be
 * null between those calls.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ChatFileDataUtils;
import com.zallavo.im.model.chatfile.ChatVideoItem;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.view.video.VideoPlayerActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;
import com.zallavo.view.LoadStatusView;

import app.ui.contract.LoadingView;
import app.ui.contract.MessageListView;
import app.presenter.MessagePresenter;
import app.chat.media.ChatVideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天视频文件列表
 */

public class ChatVideoListFragment extends BaseFragment implements MessageListView, LoadingView {

    /**
     * Holds the binding made on the latest onCreateView call; onDestroyView releases it.
     */
    public Unbinder unbinder;
    public View rootView;

    @BindView(R.id.loadstatus)
    public LoadStatusView loadstatus;
    @BindView(R.id.list)
    public RecyclerView list;
    public ChatVideoAdapter adapter;
    public GridLayoutManager layoutManager;

    public MessagePresenter loader;
    /**
     * Mirrors the adapter's data position by position; the span lookup and click handler read it,
     * so it must be refilled together with the adapter.
     */
    public List<MultiItemEntity> items = new ArrayList<>();
    public EConvType convType;
    public long chatId;
    public long currMsgId;

    @Override
    public void onLoadStart() {
        loadstatus.setVisibility(View.VISIBLE);
        loadstatus.showState(LoadStatusView.LoadState.EMPTY);
    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * Looks only at type-0 items, comparing client message ids; returns 0 when nothing matches, so
     * the list stays at the top.
     */
    public int indexOfMessage(long msgId) {
        for (int i = 0; i < items.size(); i++) {
            MultiItemEntity item = items.get(i);
            if (item.getItemType() == 0 && ((ChatVideoItem) item).getMessage().getClientMsgId() == msgId) {
                return i;
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_image_list, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new ChatVideoAdapter();

            // Four columns; with the span lookup, a type-1 item occupies a row alone while type-0
            // items fill up to four per row.
            layoutManager = new GridLayoutManager(getContext(), 4);
            list.setLayoutManager(layoutManager);
            list.setAdapter(adapter);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // items of type 1 take the whole row
                    if (items.get(position).getItemType() == 1) {
                        return 4;
                    } else {
                        return 1;
                    }
                }
            });

            Intent intent = getActivity().getIntent();
            convType = (EConvType) intent.getSerializableExtra("chatType");
            chatId = intent.getLongExtra("chatId", 0);
            currMsgId = intent.getLongExtra("currMsgId", 0);

            loader = new MessagePresenter(this);
            loader.start();
            loader.loadMessagesByType(convType, chatId, 6);
            loadstatus.setEmptyView(getString(R.string.data_video_empty), null);

            list.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only type-0 items are playable; type-0 items must hold a message whose first
                    // element is a KKVideoElement, or the cast below fails.
                    MultiItemEntity multiItemEntity = items.get(position);
                    if (multiItemEntity.getItemType() == 0) {
                        IMMessage msg = ((ChatVideoItem) multiItemEntity).getMessage();
                        KKVideoElement videoElement = (KKVideoElement) msg.getFirstElement();
                        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("VIDEO_MEDIA_ID", videoElement.getMediaId());
                        intent.putExtra("VIDEO_PATH", videoElement.getLocalPath());
                        intent.putExtra("VIDEO_MD5", videoElement.getMd5());
                        intent.putExtra("VIDEO_THUMB_URI", VideoMessage.getThumbUri(videoElement));
                        intent.putExtra("VIDEO_MESSAGE", (Parcelable) msg);
                        // The player receives the media id, local path, md5, thumbnail and the
                        // message itself, with its action controls turned off.
                        intent.putExtra("VIDEO_HAS_ACTION", false);
                        startActivity(intent);
                    }
                }
            });
        }

        // Rebinding here restores loadstatus and list after onDestroyView cleared them, because a
        // cached rootView skips the bind inside the block above.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loader.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears loadstatus and list, so callbacks that arrive later must check them for null.
        unbinder.unbind();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onMessagesLoaded(List<IMMessage> list) {
        if (list == null || list.isEmpty()) {
            // loadstatus may already be unbound when results arrive after onDestroyView.
            if (loadstatus != null) {
                onLoadStart();
            }
        } else {
            List<MultiItemEntity> videoList = ChatFileDataUtils.converToVideoList(list);
            items.clear();
            items.addAll(videoList);
            // Receives the same videoList that was just copied into items, keeping the adapter and
            // items aligned.
            adapter.setNewData(videoList);
            if (currMsgId > 0 && this.list != null) {
                int index = indexOfMessage(currMsgId);
                this.list.scrollToPosition(index);
            }
        }
    }
}
