/*
 * Shows a list of groups in a vertical RecyclerView and opens the group chat for a tapped row. The
 * fragment owns one list, groups, and the adapter is built on it, so setGroups changes what is
 * shown by refilling that list in place rather than swapping it. Views are bound in onCreateView,
 * which then calls initView; setGroups may run before that, and the data it copies is picked up
 * when the adapter is created.
 */
package com.zallavo.im.ui.chat.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import chat.group.member.GroupInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment {
    @BindView(R.id.recycler_list)
    public RecyclerView recyclerList;

    public Unbinder unbinder;
    public View rootView;
    public Activity activity;

    /**
     * Shared with the adapter built in initView, so it must stay the same instance; only its
     * contents are ever replaced.
     */
    public List<KKGroupInfo> groups = new ArrayList<>();
    public GroupInfoAdapter adapter;


    /**
     * Needs recyclerList bound and activity set by onAttach, so it runs from onCreateView right
     * after ButterKnife.bind.
     */
    public final void initView() {
        adapter = new GroupInfoAdapter(groups);
        recyclerList.setLayoutManager(new LinearLayoutManager(activity));
        recyclerList.setAdapter(adapter);

        recyclerList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes groups directly, which holds because the adapter was built
                // over this same list.
                KKGroupInfo group = groups.get(position);
                ChatActivity.start(activity, group.getmGroupId(), EConvType.ECONV_TYPE_GROUP, group.getmName());
            }
        });
    }

    public void setGroups(List<KKGroupInfo> value) {
        // A null list is ignored and keeps the current groups, while an empty list clears them.
        if (value == null) return;
        groups.clear();
        groups.addAll(value);

        // Before onCreateView the adapter is still null; the copied groups show once initView
        // builds it over this list.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.kk_fragment_group_list, null);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView, so the fragment holds no stale views
        // after its view is gone.
        unbinder.unbind();
    }
}
