/*
 * Shows the user's collected items as the view side of CollectionListPresenter, which calls back
 * into showRefreshedItems, appendItems, showMessages, showError and removeItem. The collections
 * list is shared with the adapter, so each callback changes it and then notifies the adapter. At
 * startup, locally stored collections appear at once, then a refresh fetch starts with the spinner
 * on. Load more, paged by PAGE_SIZE, is enabled only after a refresh returns a full page.
 * Long-pressing an item offers removal and, for some items, forwarding.
 */
package com.zallavo.im.ui.setting.collect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.view.webview.WebErrView;

import app.common.AuthLogger;
import app.collection.CollectionDetailAdapter;
import app.collection.media.MediaPlayerHelper;
import app.chat.collection.item.CollectionItemBase;
import app.chat.collection.item.OnItemClickListener2;
import app.helper.DialogUtils;
import app.collection3.CollectionListPresenter;
import app.collection.view.CollectionListView;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements CollectionListView, OnItemClickListener2 {
    @BindView(R.id.list_collect)
    public RecyclerView listCollect;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    public CollectionDetailAdapter collectAdapter;
    /**
     * Filled from the local store in setupList, then from presenter callbacks that add to it and
     * clear it in place.
     */
    public List<CollectionDetailAdapter.CollectionEntry> collections = new ArrayList<>();
    public CollectionListPresenter presenter;


    @Override
    public void showMessages(List<IMMessage> collectionEntries) {
        // Updates message status in place. Each incoming message is matched by client message id
        // against every message of every listed entry, and the adapter is refreshed once at the
        // end. A null or empty batch changes nothing.
        if (collectAdapter != null && collectionEntries != null && collectionEntries.size() > 0) {
            for (IMMessage entry : collectionEntries) {
                for (CollectionDetailAdapter.CollectionEntry old : collectAdapter.getData()) {
                    if (old.getMessages() != null) {
                        for (IMMessage msg : old.getMessages()) {
                            AuthLogger.errorRaw("refreshStatus: old " + msg.getClientMsgId() + " new " + entry.getClientMsgId()
                                    + " type " + (int) entry.getMsg().getmAttachStatus());

                            if (msg.getClientMsgId() == entry.getClientMsgId()) {
                                msg.updateState(entry);
                            }
                        }
                    }
                }
            }
            collectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<CollectionItemBase> itemBases) {
        collections.addAll(itemBases);
        collectAdapter.notifyDataSetChanged();
        collectAdapter.loadMoreComplete();
        // A page shorter than PAGE_SIZE is taken as the last page, so load more stops.
        if (itemBases.size() < CollectionListPresenter.PAGE_SIZE) {
            collectAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showRefreshedItems(List<CollectionItemBase> itemBases) {
        collections.clear();
        collections.addAll(itemBases);
        collectAdapter.notifyDataSetChanged();
        // Posted so it runs after the setRefreshing(true) that setupRefresh posts, which keeps the
        // spinner from being turned back on.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // Load more is offered only after a full first page; a shorter refresh result turns it
        // off.
        if (collections.size() >= CollectionListPresenter.PAGE_SIZE) {
            collectAdapter.setEnableLoadMore(true);
        } else {
            collectAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void showError(int rc, String rd) {
        Toast.makeText(this, rd, Toast.LENGTH_SHORT).show();
        // -1 is a failed fetch; removal replies also come here and leave the list state alone.
        if (rc != -1) {
            return;
        }
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // Marks the pending load more as failed, so the footer shows the failure state.
        collectAdapter.loadMoreFail();
    }

    @Override
    public void removeItem(long id) {
        collectAdapter.removeItemById(id);
    }

    public void setupList() {
        listCollect.setLayoutManager(new LinearLayoutManager(this));
        // Locally stored collections show right away, before any fetch completes. The presenter
        // must exist before this runs.
        collections.addAll(presenter.loadLocalCollections());
        collectAdapter = new CollectionDetailAdapter(this, collections);
        listCollect.setAdapter(collectAdapter);
        collectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadCollections(false);
            }
        }, listCollect);
        // Load more triggers when half a page of items remains, and stays disabled until
        // showRefreshedItems gets a full page.
        collectAdapter.setAutoLoadMoreSize(CollectionListPresenter.PAGE_SIZE / 2);
        collectAdapter.setEnableLoadMore(false);
        WebErrView errView = new WebErrView(this);
        errView.setErrImageResource(R.drawable.icon_collect_empty);
        errView.setErrMessage(getString(R.string.collect_empty));
        collectAdapter.setEmptyView(errView);
    }

    public void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The spinner is turned on by a posted call so it takes effect after layout. The first
        // fetch is a refresh that replaces the local items.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadData();
    }

    public void loadData() {
        // true asks the presenter for a refresh from the start; load more passes false for the
        // next page.
        presenter.loadCollections(true);
    }

    @Override
    public void onItemClick(CollectionDetailAdapter.CollectionEntry entry) {
        CollectionDetailActivity.launch(this, entry.getId());
    }

    @Override
    public void onItemLongClick(CollectionDetailAdapter.CollectionEntry entry) {
        List<ActionItem> list = new ArrayList<>();
        ActionItem forward = new ActionItem(getString(R.string.chat_msg_forward), "forward");
        // Forwarding is offered only for an entry holding a single item whose type is not 2.
        // Removal is always offered.
        if (((CollectionItemBase) entry).getItemCount2() == 1 && entry.getItemType() != 2) {
            list.add(forward);
        }
        list.add(new ActionItem(getString(R.string.collection_remove), "cancel"));
        ActionAlertDialog dialog = new ActionAlertDialog(getContext(), list);
        dialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                // The entry is cast to CollectionItemBase to reach its messages for forwarding.
                CollectionItemBase base = (CollectionItemBase) entry;
                if (TextUtils.equals(item.getTag(), "cancel")) {
                    // Removal needs confirmation, and this dialog can only be closed with its
                    // buttons.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.collection_remove_cofirm_text)
                            .setCancelable(false).setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtils.dismissDialog(dialog);
                                    presenter.removeCollection(entry);
                                }
                            })
                            .show();
                } else if (TextUtils.equals(item.getTag(), "forward")) {
                    ForwardUtils.startForwordAndFilter(getContext(), base.getMessages(), "");
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing media is released when the screen leaves the foreground.
        MediaPlayerHelper.releaseMedia();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);
        setTitle(R.string.collection_title);
        // The presenter is created before setupList, which reads local collections from it.
        // setupRefresh runs last because its fetch results go to the adapter that setupList
        // creates.
        presenter = new CollectionListPresenter(this);

        setupList();
        setupRefresh();
    }
}
