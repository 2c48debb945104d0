/*
 * Shows a list of clusters in a RecyclerView whose entries come from a ClusterListPresenterImp,
 * which calls back into showItems with the items to display. onCreate binds the views with
 * ButterKnife, builds the presenter and adapter, wires the click handler and empty view, and only
 * then asks the presenter to refresh, because showItems writes straight into the adapter. Tapping
 * a member entry opens CorpTreeActivity for that entry's id and name and reports the id to the
 * presenter. An always-visible Add menu item opens ExtContactSearchActivity.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;

import app.contact.adapter.ClusterAdapter;
import app.contact.list.ClusterListPresenterImp;
import im.contact.select.contract.ContactListView;
import im.contact.select.contract.UserChangeListener;
import app.helper.EventReportKt;

import java.util.List;

public class ClusterListActivity extends BaseActivity implements  ContactListView {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that and after the binding is cleared.
     */
    @BindView(R.id.list)
    public RecyclerView list;

    public ClusterAdapter adapter;
    /**
     * Typed as the UserChangeListener interface; onCreate assigns a ClusterListPresenterImp, which
     * also receives this activity as its ContactListView.
     */
    public UserChangeListener presenter;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ClusterListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the view the adapter shows when it holds no items: the load_empty layout with its
     * label set to the cluster-empty string.
     */
    public View createEmptyView() {
        View inflate = View.inflate(this, R.layout.load_empty, null);
        TextView emptyLabel = inflate.findViewById(R.id.tv_empty_label);
        emptyLabel.setText(R.string.cluster_empty);
        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster_list);
        ButterKnife.bind(this);
        presenter = new ClusterListPresenterImp(this);
        adapter = new ClusterAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only ClusterMemberEntity rows react; any other item type in the adapter's
                // multi-item list is ignored.
                Object item = adapter.getItem(position);
                if (item instanceof ClusterAdapter.ClusterMemberEntity) {
                    ClusterAdapter.ClusterMemberEntity deptInfo = (ClusterAdapter.ClusterMemberEntity) item;
                    // Clears the row's selected flag and redraws the whole list before opening the
                    // department tree.
                    deptInfo.setSelected(false);
                    adapter.notifyDataSetChanged();
                    CorpTreeActivity.startWithDeptName(view.getContext(), deptInfo.getId(), deptInfo.getName());
                    presenter.onUserChanged(deptInfo.getId());
                }
            }
        });
        adapter.setEmptyView(createEmptyView());
        // Runs last so the adapter, click listener and empty view are in place when results arrive
        // through showItems.
        presenter.onRefresh();
        setTitle(R.string.my_cluster);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding a second Add item.
        menu.clear();
        menu.add(R.string.add)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        EventReportKt.reportAddContacts();
                        ExtContactSearchActivity.launch(ClusterListActivity.this);
                        return true;
                    }
                })
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showItems(List<MultiItemEntity> data) {
        // Replaces the adapter's whole data set; an empty list shows the view from
        // createEmptyView.
        adapter.setNewData(data);

    }

    @Override
    public void onTitleBackClick() {
        finish();
    }
}
