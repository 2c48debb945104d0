/*
 * Shows a list of clusters and opens a member list for the one tapped. onCreate inflates the
 * layout, attaches a ClusterAdapter with an empty view and a click handler, and then asks
 * ClusterListPresenterImp to refresh. The presenter's results come back through showItems into the
 * adapter. A tap on a ClusterMemberEntity pushes a ChooseClusterMemberFragment set up with that
 * cluster's name, id and both callbacks, and then tells the presenter the id. Both callbacks are
 * read at click time, so they must be set before the user taps.
 */
package com.zallavo.im.ui.choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;

import app.contact.adapter.ClusterAdapter;
import app.contact.list.ClusterListPresenterImp;
import im.contact.select.contract.UserChangeListener;
import im.contact.select.contract.ContactListView;
import app.contact.choose.ChooseStatusListener;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class ChooseClusterFragment extends BaseChooseFragment implements ContactListView {
    @Nullable
    public ChooseListFragment.ChooseCallback listCallback;
    @Nullable
    public ChooseStatusListener chooseCallback;
    @Nullable
    public UserChangeListener presenter;
    @Nullable
    public ClusterAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Cleared when the view is destroyed; a null map is tolerated.
     */
    public HashMap cache;

    public ChooseClusterFragment() {
    }

    @Nullable
    public final ChooseStatusListener getChooseCallback() {
        return this.chooseCallback;
    }

    public final void setListCallback(@Nullable ChooseListFragment.ChooseCallback callback) {
        this.listCallback = callback;
    }

    public final void setChooseCallback(@Nullable ChooseStatusListener callback) {
        this.chooseCallback = callback;
    }

    /**
     * Static helper that lets the click listener push through the given fragment's showFragment.
     */
    public static final void pushFragment(ChooseClusterFragment fragment, Fragment targetFragment, String tag) {
        fragment.showFragment(targetFragment, tag);
    }

    public final void showFragment(Fragment targetFragment, String tag) {
        if (targetFragment != null) {
            // Uses the manager that holds this fragment, not its child manager, so the new
            // fragment replaces fragment_content in the host's hierarchy. A missing manager throws
            // a NullPointerException.
            FragmentManager fragmentManager = this.getFragmentManager();
            if (fragmentManager == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.fragment_content, targetFragment);
            // Throws if the transaction builder returned null.
            Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager!!.beginT\u2026agment_content, fragment)");
            if (tag != null) {
                transaction.addToBackStack(tag);
            }

            // Commits even after state is saved; such a transaction is not restored later.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    @Nullable
    public View createContentView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is only assigned in onCreate, so calling this earlier throws instead of
        // returning null.
        View root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        return root;
    }


    @Nullable
    public final UserChangeListener getPresenter() {
        return this.presenter;
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public void showItems(@Nullable List<MultiItemEntity> list) {
        // Before onCreate the adapter is null, and the list is dropped.
        ClusterAdapter clusterAdapter = this.adapter;
        if (clusterAdapter != null) {
            clusterAdapter.setNewData(list);
        }

    }

    @Nullable
    public final View createEmptyView() {
        // The cast below assumes tv_empty_label is a TextView; its text becomes the cluster_empty
        // string.
        View emptyView = View.inflate(this.getContext(), R.layout.load_empty, null);
        View labelView = emptyView.findViewById(R.id.tv_empty_label);

        ((TextView) labelView).setText(R.string.cluster_empty);
        return emptyView;
    }

    @Nullable
    public final ChooseListFragment.ChooseCallback getListCallback() {
        return this.listCallback;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.activity_cluster_list, null);
        Intrinsics.checkNotNullExpressionValue(root, "LayoutInflater.from(cont\u2026ivity_cluster_list, null)");
        this.rootView = root;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }

        // If the layout lacks this id, recyclerView is null and the null checks below skip the
        // layout manager and adapter.
        this.recyclerView = (RecyclerView) root.findViewById(R.id.list);
        this.presenter = new ClusterListPresenterImp(this);
        this.adapter = new ClusterAdapter();
        RecyclerView layoutTarget = this.recyclerView;
        if (layoutTarget != null) {
            layoutTarget.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContext())));
        }

        RecyclerView adapterTarget = this.recyclerView;
        if (adapterTarget != null) {
            adapterTarget.setAdapter(this.adapter);
        }

        ClusterAdapter clusterAdapter = this.adapter;
        BaseQuickAdapter.OnItemClickListener itemClickListener;
        if (clusterAdapter != null) {
            // Opening a cluster shows its members and tells the presenter which cluster was picked
            itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Object item = adapter.getItem(position);
                    // Only cluster entries open a member list; taps on other item types are
                    // ignored.
                    if (item instanceof ClusterAdapter.ClusterMemberEntity) {
                        adapter.notifyDataSetChanged();
                        ChooseClusterMemberFragment fragment = new ChooseClusterMemberFragment();
                        fragment.setChooseSource(ChooseClusterFragment.this.getListCallback());
                        String name = ((ClusterAdapter.ClusterMemberEntity) item).getName();
                        Intrinsics.checkNotNullExpressionValue(name, "item.name");
                        fragment.setName(name);
                        fragment.setClusterId(((ClusterAdapter.ClusterMemberEntity) item).getId());
                        fragment.setListener(ChooseClusterFragment.this.getChooseCallback());
                        // The cluster's name doubles as the back-stack tag.
                        pushFragment(ChooseClusterFragment.this, fragment, fragment.getName());
                        UserChangeListener clusterPresenter = ChooseClusterFragment.this.getPresenter();
                        if (clusterPresenter != null) {
                            // The presenter learns the chosen cluster id only after the member
                            // fragment has been pushed.
                            clusterPresenter.onUserChanged(((ClusterAdapter.ClusterMemberEntity) item).getId());
                        }
                    }

                }
            };
            clusterAdapter.setOnItemClickListener(itemClickListener);
        }

        clusterAdapter = this.adapter;
        if (clusterAdapter != null) {
            // Shown by the adapter whenever it has no items.
            clusterAdapter.setEmptyView(this.createEmptyView());
        }

        UserChangeListener refreshPresenter = this.presenter;
        if (refreshPresenter != null) {
            // Refresh runs last, after the adapter, listener and empty view are in place, so
            // results delivered to showItems find the adapter ready.
            refreshPresenter.onRefresh();
        }

    }

}
