/*
 * Shows the items chosen so far as a sectioned list and lets the user drop entries from it. A
 * caller passes the items and the choose options through ObjectHolder, and only their keys travel
 * in the intent. loadData takes both back out of the holder and flags the items that an option
 * matcher accepts. ChooseSectionBuilder then turns the items into header and item rows in members,
 * which the adapter shows. A tap goes to onItemSelected, which edits members in place and reports
 * each removal to the builder.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.adapters.choose.ChooseResultAdapter;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import app.choose.list.DataPredicate;
import app.choose.list.presenter.ChooseSectionBuilder;
import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;
import app.common.ObjectHolder;
import ui.choose.contract.ChooseMarker;

import java.util.ArrayList;
import java.util.List;

public class ChooseResultActivity extends BaseActivity implements ChooseMarker {

    @BindView(R.id.rv_member)
    public RecyclerView rvMember;
    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;

    public ChooseResultAdapter adapter;
    public List<TreeItem> members = new ArrayList<>();
    public ChooseOptions chooseOption;
    public ChooseSectionBuilder presenter;

    /**
     * Only string keys go into the Intent, so the list and options themselves are never
     * serialized; they wait in ObjectHolder until loadData takes them out.
     */
    public static void start(Activity activity, List<TreeItem> data, ChooseOptions option, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseResultActivity.class);
        String dataId = ObjectHolder.getInstance().putAndGenerateKey(data);
        String opName = ObjectHolder.getInstance().putAndGenerateKey(option);
        intent.putExtra("data_list_id", dataId);
        intent.putExtra("choose_option", opName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * An item counts as selected when at least one matcher accepts it; with no matchers the loop
     * is skipped and the result is false.
     */
    public boolean isSelected(TreeItem item, ChooseOptions options) {
        for (DataPredicate matcher : options.getMatchers()) {
            if (matcher.test(item)) return true;
        }
        return false;
    }

    public void loadData() {
        String dataId = getIntent().getStringExtra("data_list_id");
        // remove both reads and discards the entry, so each key works once; for that reason
        // onSaveInstanceState stores the data under fresh keys instead of reusing these.
        List<TreeItem> items = (List<TreeItem>) ObjectHolder.getInstance().remove(dataId);
        String opName = getIntent().getStringExtra("choose_option");
        this.chooseOption = (ChooseOptions) ObjectHolder.getInstance().remove(opName);
        for (TreeItem item : items) {
            // The expanded flag marks items accepted by a matcher, and onItemSelected refuses to
            // remove any item with it set.
            item.setExpanded(isSelected(item, chooseOption));
        }
        members.clear();
        // Clearing first makes a repeat call replace the rows rather than append; the adapter
        // built later wraps this same list object.
        members.addAll(presenter.buildSections(items));
    }

    public final void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvMember.setLayoutManager(manager);
        adapter = new ChooseResultAdapter(members);
        rvMember.setAdapter(adapter);
        rvMember.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemSelected(position);
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemSelected(position);
            }
        });
        adapter.expandAll();
    }

    public void onItemSelected(int position) {
        // A tap on a header removes nothing but still reaches the refresh at the end.
        if (!(adapter.getItem(position) instanceof ChooseResultAdapter.HeaderItem)) {
            TreeItem item = adapter.getItem(position);
            if (item.isExpanded()) return;
            // Neighbours are clamped into range, so at either end the missing neighbour becomes
            // the item itself. With rows [H1, A, H2, B], tapping B (3) gives pre 2 = H2 and next
            // clamped to 3 = B, so H2 and B go and [H1, A] is left; tapping A (1) gives H1 and H2,
            // so H1 and A go.
            int preIndex = position - 1;
            int nextIndex = position + 1;
            if (preIndex == -1) preIndex = 0;
            if (nextIndex == members.size())
                nextIndex = members.size() - 1;
            MultiItemEntity targetPre = members.get(preIndex);
            MultiItemEntity targetNext = members.get(nextIndex);
            // Drop the section header as well when the removed item is the only one under it
            if (targetPre instanceof ChooseResultAdapter.HeaderItem
                    && (targetNext instanceof ChooseResultAdapter.HeaderItem || targetNext == item)) {
                members.remove(targetPre);
            }
            members.remove(item);
            // The builder hears of the removal only after members has been edited.
            presenter.publishRemoval(item);
        }
        // The whole list is redrawn because up to two rows may have gone.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the keys saved in onSaveInstanceState are copied into the intent, so
        // loadData finds the restored entries just as on a fresh start.
        if (savedInstanceState != null && savedInstanceState.containsKey("data_list_id")) {
            getIntent().putExtra("data_list_id", savedInstanceState.getString("data_list_id"));
            getIntent().putExtra("choose_option", savedInstanceState.getString("choose_option"));
        }
        setContentView(R.layout.fragment_corp_tree);
        ButterKnife.bind(this);
        // The builder must exist before loadData, which calls buildSections on it.
        presenter = new ChooseSectionBuilder(this);
        loadData();
        setupRecyclerView();
        setTitle(getString(R.string.choose_result));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Headers are left out because loadData rebuilds them from the plain items on restore.
        List<TreeItem> remaining = new ArrayList<>();
        for (TreeItem entry : members) {
            if (!(entry instanceof ChooseResultAdapter.HeaderItem)) remaining.add(entry);
        }
        outState.putString("data_list_id", ObjectHolder.getInstance().putAndGenerateKey(remaining));
        outState.putString("choose_option", ObjectHolder.getInstance().putAndGenerateKey(chooseOption));
    }

}
