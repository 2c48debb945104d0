/*
 * Shows one department of a corporate directory as a RecyclerView list of department and member
 * rows, loaded through DeptMemberLoader for the corp and dept ids read from the fragment
 * arguments. The view is inflated and wired up in onCreate rather than onCreateView. The loader
 * reports back through the ContactResultView callbacks: setRefreshing shows the loading state,
 * showEntities refills the items list, and hideLoading3 shows the network-error state, whose retry
 * button calls reloadData. Tapping a department row hands a CorpItem to the optional
 * DeptSelectListener, and tapping a member opens that user's detail page. Each time scrolling
 * stops, the visible range of items is passed to UserStatusUpdater.
 */
package com.zallavo.im.ui.contact.corpTree;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.adapters.corpTreeAdapter.CorpTreeMemberAdapter;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptMember;
import com.zallavo.view.LoadStatusView;

import app.contact.list.DeptMemberLoader;
import app.contact.status.UserStatusUpdater;
import app.common.AuthLogger;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import im.contact.select.contract.ContactResultView;
import app.base.widget.corp.CorpItem;

import java.util.ArrayList;
import java.util.List;

public class CorpTreeFragment extends BaseFragment implements ContactResultView, PermissionView {
    /**
     * Corp and department whose contents are loaded. Both stay 0 when no arguments are set, and
     * readArguments overwrites them in onCreate.
     */
    public long corpId = 0;
    public int deptId = 0;
    public DeptMemberLoader presenter;
    //适配器
    public CorpTreeMemberAdapter adapter;
    /**
     * List handed to the adapter when it is built. This class never reassigns it; reloadData and
     * showEntities empty and refill it in place, and loadVisibleRange passes it along with layout
     * positions.
     */
    public ArrayList<MultiItemEntity> items = new ArrayList<>();

    //界面
    public View rootView;
    /**
     * Host set in onAttach. onCreate inflates the layout and builds the adapter and status view
     * with it, so it must be set first, which the fragment lifecycle ensures by calling onAttach
     * before onCreate.
     */
    public Activity activity;
    public LoadStatusView loadStatusView;
    public LinearLayoutManager layoutManager;
    @BindView(R.id.rv_member)
    public RecyclerView rvMember;

    //回调
    public DeptSelectListener deptListener;
    /**
     * Requests the permission whose grant triggers onPermissionGranted and the optional watermark.
     */
    public PermissionPresenter contactPresenter;

    public CorpTreeFragment() {
    }

    /**
     * Receives the department the user taps, as a CorpItem built from the department's name and
     * id. Nothing is called while no listener is set.
     */
    public interface DeptSelectListener {
        /**
         * 数据返回
         *
         * @param item CorpItem
         */
        public void onDeptSelected(CorpItem item);
    }

    /**
     * Stores the ids under the keys that readArguments reads. It must be called before the
     * fragment is created, because the ids are read and loading starts in onCreate. Example:
     * putCorpAndDeptArgs(f, 12L, 3) makes f load department 3 of corp 12.
     */
    public static void putCorpAndDeptArgs(Fragment f, long corpId, int deptId) {
        Bundle args = new Bundle();
        args.putLong("corp_id", corpId);
        args.putInt("dept_id", deptId);
        f.setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view is inflated here with no parent and returned unchanged by onCreateView.
        // Binding must happen before initRecyclerView, which uses rvMember.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_corp_tree, null);
        ButterKnife.bind(this, rootView);
        //读取参数
        readArguments();
        //初始化presenter
        presenter = new DeptMemberLoader(this);
        // Both presenters must exist before initRecyclerView, which calls requestPermission, and
        // before reloadData, which calls loadDept. The adapter that reloadData notifies is also
        // created in initRecyclerView, so these steps cannot be reordered.
        contactPresenter = new PermissionPresenterImpl(this);
        //初始化界面
        initRecyclerView();
        //加载数据
        reloadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate, so the same instance is handed back each time the
        // view is requested.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the loader and resets the adapter when the fragment is destroyed.
        if (presenter != null) {
            presenter.dispose();
        }
        if (adapter != null) {
            adapter.reset();
        }
    }

    /**
     * The three show methods switch the shared LoadStatusView, which is installed as the adapter's
     * empty view, and log each switch at error level.
     */
    public void showEmptyView() {
        AuthLogger.errorRaw("setEmptyView: ");
        loadStatusView.showState(LoadStatusView.LoadState.EMPTY);
    }

    public void showLoadingView() {
        AuthLogger.errorRaw("setLoadView: ");
        loadStatusView.showState(LoadStatusView.LoadState.LOADING);
    }
    public void showNetErrorView() {
        AuthLogger.errorRaw("setNetErrView: ");
        loadStatusView.showState(LoadStatusView.LoadState.ERR);
    }

    /**
     * Static accessors that the anonymous click and scroll listeners use to reach the adapter and
     * the visible-range refresh.
     */
    public static CorpTreeMemberAdapter getAdapter(CorpTreeFragment f) {
        return f.adapter;
    }

    public static void loadVisibleItems(CorpTreeFragment f) {
        f.loadVisibleRange();
    }

    /**
     * 设置部门选择监听器
     *
     * @param listener DeptSelectListener
     */
    public void setDeptListener(DeptSelectListener listener) {
        this.deptListener = listener;
    }

    /**
     * Called after items is refilled. An empty adapter switches the status view to its empty
     * state, then every group is expanded before the full redraw. With no adapter it does nothing.
     */
    public final void refreshList() {
        if (adapter != null) {
            if (adapter.getData().size() == 0) {
                showEmptyView();
            }
            adapter.expandAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionGranted() {
        if (getContext() != null) {
            // The watermark is added only while the fragment is attached (getContext non-null),
            // and only if WaterMarkHelper reports that it is needed for the host activity.
            final boolean needWaterMark = WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity());
            if (needWaterMark) {
                final ScrollWatermarkDecoration itemDecoration = new ScrollWatermarkDecoration(getContext());
                rvMember.addItemDecoration(itemDecoration);
            }
        }
    }

    public final void readArguments() {
        // Missing arguments or missing keys leave corpId and deptId at 0.
        Bundle args = getArguments();
        if (args != null) {
            corpId = args.getLong("corp_id", 0);
            deptId = args.getInt("dept_id", 0);
        }
    }

    @Override
    public void hideLoading3() {
        // The loader's failure callback maps to the error state, whose retry button reloads.
        showNetErrorView();
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        //移除所有数据
        items.removeAll(items);
        // The list is redrawn empty before the request, so rows from a previous load do not stay
        // on screen while the new department loads. This relies on initRecyclerView having created
        // the adapter.
        adapter.notifyDataSetChanged();
        //请求部门数据
        presenter.loadDept(corpId, deptId);
    }

    /**
     * 初始化状态页面
     */
    public void initStatusView() {
        //空数据页面
        loadStatusView = new LoadStatusView(activity);
        // This status view is later set as the adapter's empty view, so its states show in place
        // of the list rows.
        loadStatusView.setEmptyView(getString(R.string.data_empty), null);
        //加载中
        loadStatusView.setLoadingView(getString(R.string.data_updating), null);
        //错误
        loadStatusView.setErrorView(getString(R.string.data_net_err), getString(R.string.data_update_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests the same corpId and deptId.
                reloadData();
            }
        });
    }

    public final void initRecyclerView() {
        //布局管理器
        layoutManager = new LinearLayoutManager(activity);
        // Vertical LinearLayoutManager; loadVisibleRange asks it for the visible positions.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMember.setLayoutManager(layoutManager);
        //适配器
        adapter = new CorpTreeMemberAdapter(items, activity);
        rvMember.setAdapter(adapter);
        //请求权限
        contactPresenter.requestPermission();
        //状态页面
        initStatusView();
        //空数据时显示状态页面
        adapter.setEmptyView(loadStatusView);
        //点击事件
        rvMember.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //获取到的item内容
                MultiItemEntity item = getAdapter(CorpTreeFragment.this).getItem(position);
                //显示类型
                int itemType = item.getItemType();
                // Item type 3 is a department row and type 2 a member row. Any other type is
                // ignored.
                switch (itemType) {
                    case 3:
                        CorpTreeMemberAdapter.DeptItem deptItem = (CorpTreeMemberAdapter.DeptItem) item;
                        KKDept dept = deptItem.getDept();
                        // Example: a department named Sales with id 7 is reported as
                        // CorpItem("Sales", 7).
                        CorpItem corpItem = new CorpItem(dept.getmSName(), dept.getmUDeptId());
                        //回调部门选中
                        DeptSelectListener listener = deptListener;
                        if (listener != null) {
                            listener.onDeptSelected(corpItem);
                        }
                        break;
                    case 2:
                        //获取成员
                        CorpTreeMemberAdapter.MemberItem memberItem = (CorpTreeMemberAdapter.MemberItem) item;
                        KKDeptMember member = memberItem.getMember();
                        // Opens the detail page for the member's uid, using the tapped view's
                        // context.
                        UserDetailActivity.launch(view.getContext(), member.getUlUid());
                        break;
                }
            }
        });
        //滚动停止时更新状态
        rvMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Statuses are refreshed only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadVisibleItems(CorpTreeFragment.this);
                }
            }
        });
    }


    @Override
    public void setRefreshing(boolean loading) {
        // The loading flag is ignored; every call shows the loading state.
        showLoadingView();
    }

    @Override
    public void showEntities(List<MultiItemEntity> entities) {
        // Replaces the list contents in place, then refreshList shows the empty state if nothing
        // came back.
        items.clear();
        items.addAll(entities);
        refreshList();
    }

    /**
     * Passes the on-screen positions, for example 4 to 11, together with items to
     * UserStatusUpdater. With nothing laid out, LinearLayoutManager returns NO_POSITION (-1) for
     * both ends.
     */
    public final void loadVisibleRange() {
        //显示的第一个item
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        //显示的最后一个item
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //更新数据
        UserStatusUpdater.updateStatusInRange(items, firstItem, lastItem);
    }
}
