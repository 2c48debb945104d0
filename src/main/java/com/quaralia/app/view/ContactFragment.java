/*
 * Browses a tree of organisation units and their users, plus a recent-contacts list, inside a host
 * page. newInstance builds the fragment through the router; onActivityCreated inflates the layout,
 * registers for EventBus events, then creates and starts the presenter registered as
 * ContactPresenter with this fragment as its view. The presenter calls back showGroupTree,
 * showMembers and showGroups: the unit list and the recent list share ouRecyclerView, each adapter
 * is made once and later reattached and refreshed, and a horizontal list of parent units serves as
 * a path. Taps either move the presenter between units or open ContactDetailActivity, while
 * EventBus codes and pull-to-refresh ask it to reload.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import shared.mobile.app.databinding.FragmentContactBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.GroupListView;
import app.image.util.ViewStyleUtils;
import frame.lib.ui.page.control.ListLayoutHelper;
import frame.lib.ui.widget.recycler.ScrollListener;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;
import app.event.AppEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/contact")
public class ContactFragment extends FrmBaseFragment implements GroupListView, ItemClickListener, OnRefreshListener {
    public IContact.IPresenter presenter;
    public CustomRefreshLayout refreshLayout;
    public ParentOuAdapter parentOuAdapter;
    public OuAndUserAdapter ouAndUserAdapter;
    public OuAndUserAdapter recentAdapter;
    public FragmentContactBinding binding;

    /**
     * 第一次进入加载数据
     */
    public boolean firstLoad = true;

    /**
     * 构造方法
     *
     * @param type 联系人展示类型
     */
    public static ContactFragment newInstance(int type, String ouguid, String ouname, boolean positiveGetData) {
        // pageStyle is always -1; ouguid and ouname are stored only when ouguid is non-empty, so
        // an ouname passed with an empty ouguid is dropped.
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        bundle.putBoolean("positiveGetData", positiveGetData);
        if (!TextUtils.isEmpty(ouguid)) {
            bundle.putString("ouguid", ouguid);
            bundle.putString("ouname", ouname);

        }
        // The router builds the fragment for this route from the bundle, and the result is cast
        // back to this class.
        return (ContactFragment) PageRouter.getsInstance().build("/fragment/contact").withBundle(bundle).navigation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = FragmentContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    public void initView() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
        // The host page's bar holds the title; the fragment's own bar stays hidden.
        pageControl.getNbBar().hide();
        ViewStyleUtils.clearText(pageControl);
        refreshLayout.setOnRefreshListener(this);


        binding.ouRecyclerView.addOnScrollListener(new ScrollListener());

        // The status page wraps the fl_status frame and the unit list, so pageControl can show
        // list states over ouRecyclerView.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_status);
        ListLayoutHelper listLayoutHelper = new ListLayoutHelper(pageControl, frameLayout, binding.ouRecyclerView);
        pageControl.setStatusPage(listLayoutHelper);

        // Title and parent path start hidden; showMembers shows the path once it receives a
        // non-empty list.
        binding.titleView.setVisibility(View.GONE);
        binding.parentRecyclerView.setVisibility(View.GONE);
        initData();
    }

    public void initData() {
        presenter = (IContact.IPresenter) ModuleFactory.presenterFactory.createInstance("ContactPresenter",
                pageControl, this);
        presenter.start();
    }

    /**
     * Back handling moves up one unit through the presenter; its boolean result goes to the caller
     * unchanged.
     */
    public boolean onBackPressed() {
        return presenter.locate2ParentOU();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Adapters, refresh layout and pageControl are dropped before the presenter is told to
        // shut down.
        if (ouAndUserAdapter != null) {
            ouAndUserAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (recentAdapter != null) {
            recentAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent msg) {
        int code = msg.code;
        // Codes 4102 and 4098 share one path: the first such event loads everything with
        // updateData and clears firstLoad, and later ones only refresh the user's own unit.
        // RecentUpdate reloads the recent list, 4113 refreshes the own unit, and other codes are
        // ignored.
        if (4102 == code || 4098 == code) {
            if (firstLoad) {
                presenter.updateData();
                firstLoad = false;
            } else {
                presenter.refreshMyOu();
            }
        } else if (ContactDetailPresenter.RecentUpdate == code) {
            presenter.updateRecent();
        } else if (4113 == code) {
            presenter.refreshMyOu();
        }
    }

    @Override
    public void stopRefreshing() {
        // refreshLayout is cleared in onDestroy, so a late stop request is skipped.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 显示用户树
     *
     * @param parentList 父级目录
     * @param SonList    子级目录（含单位下的用户）
     */
    @Override
    public void showGroupTree(@NonNull List<Map<String, String>> parentList, @NonNull List<Map<String, String>> SonList) {
        // The parent path is updated first. The first call builds the unit adapter around SonList;
        // later calls don't hand SonList to it, but reattach the adapter if the recent list had
        // replaced it, refresh it and scroll to the top.
        showMembers(parentList);
        if (ouAndUserAdapter == null) {
            ouAndUserAdapter = createOuAndUserAdapter(SonList);
        } else {
            if (binding.ouRecyclerView.getAdapter() != ouAndUserAdapter) {
                binding.ouRecyclerView.setAdapter(ouAndUserAdapter);
            }
            ouAndUserAdapter.notifyDataSetChanged();
            binding.ouRecyclerView.scrollToPosition(0);
        }
    }

    public OuAndUserAdapter createOuAndUserAdapter(final List<Map<String, String>> data) {
        // Every adapter made here gets this fragment as click listener and a fresh vertical layout
        // manager, and is attached to ouRecyclerView at once, so the adapter set last is the one
        // shown.
        OuAndUserAdapter ouAndUserAdapter = (OuAndUserAdapter) ModuleFactory.adapterFactory.createInstance("OuAndUserAdapter", getContext().getApplicationContext(), data);
        ouAndUserAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        binding.ouRecyclerView.setLayoutManager(linearLayoutManager);
        binding.ouRecyclerView.setAdapter(ouAndUserAdapter);
        return ouAndUserAdapter;
    }

    /**
     * 显示（最近联系人列表）
     */
    @Override
    public void showGroups(@NonNull List<Map<String, String>> list) {
        binding.parentRecyclerView.setVisibility(View.GONE);
        if (recentAdapter == null) {
            recentAdapter = createOuAndUserAdapter(list);
            // Only the recent list handles long clicks; they are ignored once the activity is
            // finishing, otherwise the presenter gets the position.
            recentAdapter.setOnItemLongClickListener(new OnItemLongClickListener2() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {

            if (binding.ouRecyclerView.getAdapter() != recentAdapter) {
                binding.ouRecyclerView.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMembers(List<Map<String, String>> list) {
        // A null or empty list hides both path and title. Otherwise the path is hidden when the
        // presenter's type is 2 and shown for any other type.
        if (list != null && !list.isEmpty()) {
            if (presenter.getType() == 2) {
                binding.parentRecyclerView.setVisibility(View.GONE);
            } else {
                binding.parentRecyclerView.setVisibility(View.VISIBLE);
            }
            if (parentOuAdapter == null) {
                // The path adapter is built once under the factory key ParentOuAdapterOld with a
                // horizontal layout; later calls only refresh it and scroll to the last entry,
                // e.g. position 2 for a list of three.
                parentOuAdapter = (ParentOuAdapter) ModuleFactory.adapterFactory.createInstance("ParentOuAdapterOld", getContext().getApplicationContext(), list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                parentOuAdapter.setOnItemClickListener(this);
                binding.parentRecyclerView.setLayoutManager(linearLayoutManager);
                binding.parentRecyclerView.setAdapter(parentOuAdapter);
            } else {
                parentOuAdapter.notifyDataSetChanged();
                binding.parentRecyclerView.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);
            }
        } else {
            binding.parentRecyclerView.setVisibility(View.GONE);
            binding.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The source adapter is told apart by identity: a path entry moves the presenter to that
        // unit. Any other adapter is a unit-and-user list, from the tree or the recent list; items
        // of view type 1 open ContactDetailActivity with their userguid, and other non-null items
        // move the presenter into that unit.
        if (adapter == parentOuAdapter) {
            Map<String, String> ouItem = parentOuAdapter.getItem(position);
            if (ouItem != null) {
                presenter.locate2OU(ouItem);
            }
        } else {
            OuAndUserAdapter ouAndUserAdapter = (OuAndUserAdapter) adapter;
            Map<String, String> item = ouAndUserAdapter.getItem(position);
            if (adapter.getItemViewType(position) == 1) {
                ContactDetailActivity.go(getContext(), item.get("userguid"));
            } else if (item != null) {
                presenter.locate2OU(item);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads everything; stopRefreshing is the view call that ends the
        // spinner.
        presenter.updateData();
    }
}
