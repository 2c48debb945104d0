/*
 * Lists the user's groups and returns the tapped group to the caller as JSON, then closes. Groups
 * load from GroupService's first emission, both at start and on pull-to-refresh. The subscription
 * is kept in disposable so that a reload or onDestroy cancels a load still in flight. Both load
 * callbacks stop the refresh spinner and hide the loading view.
 */
package com.quaralia.ccim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.ccim.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.Gson;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lib.platform.core.util.common.ResultSender;
import app.chat.choose.GroupChooseAdapter;
import lib.shared.ui.widget.listener.ItemClickListener;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题：群组选择<br>
 */
public class IMGroupChooseActivity extends FrmBaseActivity implements ItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public List<KKGroupInfo> groupList = new ArrayList<>();
    public GroupChooseAdapter adapter;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public Disposable disposable;

    public Gson gson;

    /**
     * Two overloads cover starting from an Activity and from a platform android.app.Fragment.
     * Either way the result comes back under REQUEST_CODE.
     */
    public static void go(Activity context, int REQUEST_CODE) {
        Intent intent = new Intent(context, IMGroupChooseActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void go(Fragment context, int REQUEST_CODE) {
        Intent intent = new Intent(context.getActivity(), IMGroupChooseActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.im_recyclerlist_activity);
        initView();

    }

    /**
     * Shows the empty page when no groups are loaded, and hides the status page otherwise.
     */
    public final void updateEmptyState() {
        if (groupList.isEmpty()) {
            pageControl.getStatusPage().showEmpty(R.mipmap.img_person_none_bg, "暂无群组");
        } else {
            pageControl.getStatusPage().hide();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        // Gson is created lazily on the first tap.
        if (gson == null) {
            gson = new Gson();
        }

        // The result is a one-element list. For group 123 named Dev it gives
        // [{"type":"5","sequenceid":"123","displayname":"Dev"}], though HashMap may order the keys
        // differently.
        List<Map> dataList = new ArrayList<>();

        Map map = new HashMap();
        map.put("type", "5");
        map.put("sequenceid", groupList.get(position).getmGroupId() + "");
        map.put("displayname", groupList.get(position).getmName());
        dataList.add(map);

        ResultSender.sendResult(this, gson.toJson(dataList));
        finish();
    }

    public final void loadGroups() {
        // Cancelling the previous load means only the latest request updates the list.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // take(1) uses only the first list emitted and then ends the subscription.
        disposable = KKClient.getService(GroupService.class).getGroupList().take(1).subscribe(new Consumer<List<KKGroupInfo>>() {
            @Override
            public void accept(List<KKGroupInfo> kkGroupInfos) throws Exception {
                refreshLayout.setRefreshing(false);
                hideLoading();
                // A null list stops the indicators but leaves the current groups and empty state
                // as they were.
                if (kkGroupInfos != null) {
                    groupList.clear();
                    groupList.addAll(kkGroupInfos);
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the indicators stop and the shown list stays unchanged.
                refreshLayout.setRefreshing(false);
                hideLoading();
            }
        });
    }

    public void initView() {
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.addOnScrollListener(new ScrollListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(IMGroupChooseActivity.this));
        setTitle("群组选择");

        adapter = new GroupChooseAdapter(getContext(), groupList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The loading view shown here is hidden by whichever load callback runs.
        showLoading();
        loadGroups();
    }


    @Override
    public void onRefresh() {
        loadGroups();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
