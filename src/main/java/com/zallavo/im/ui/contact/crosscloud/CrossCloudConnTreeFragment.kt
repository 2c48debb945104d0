/*
 * Shows one connected cloud's list inside a RecyclerView, with the layout chosen by the
 * "is_my_shared_member" argument. Flag 0 starts with two fixed share-type nodes and then loads
 * members. Flags 1 and 2 load peer-shared or my-shared users, which replace the whole list.
 * DeptMemberPresenter reports back through showPeerCount, showMyCount and showUserList, which
 * change the single `items` list the adapter was built on and then notify it. onViewCreated must
 * fill the nodes, build the adapter and only then load. Clicks on nodes and departments go to
 * OnCloudSelectListener, and when scrolling stops the visible range is sent to UserStatusUpdater.
 */
package com.zallavo.im.ui.contact.crosscloud

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlaren.library.adapter.base.BaseQuickAdapter
import com.torlaren.library.adapter.base.entity.MultiItemEntity
import com.torlaren.library.adapter.base.listener.OnItemClickListener
import com.quaralia.ccim.R
import com.zallavo.im.adapters.crosscloud.CrossCloudConnTreeAdapter
import com.zallavo.im.ui.BaseFragment
import com.zallavo.im.ui.common.UserDetailActivity
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo
import com.zallavo.view.LoadStatusView
import app.contact.cloud.DeptMemberPresenter
import app.contact.cloud.DeptMemberView
import app.contact.status.UserStatusUpdater
import app.permission.contract.PermissionPresenter
import app.permission.contract.PermissionView
import app.permission2.PermissionPresenterImpl
import app.watermark.ScrollWatermarkDecoration
import app.watermark.WaterMarkHelper
import app.base.widget.corp.CorpItem

/**
 * 跨云互联树形结构Fragment
 * 显示互联云的用户列表
 */
class CrossCloudConnTreeFragment : BaseFragment(), DeptMemberView, PermissionView {
    private var recyclerView: RecyclerView? = null
    private var presenter: DeptMemberPresenter? = null
    private var dataPresenter: PermissionPresenter? = null
    private var adapter: CrossCloudConnTreeAdapter? = null
    private var statusView: LoadStatusView? = null

    /**
     * Only node and department clicks use this listener; while it is null those clicks do nothing.
     */
    private var listener: OnCloudSelectListener? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Read from the arguments once on first access; -1 when there are no arguments or the key is
     * absent.
     */
    private val connCloudIdLazy = lazy {
        arguments?.getInt("conn_cloud_id", -1) ?: -1
    }
    private val connCloudId by connCloudIdLazy

    /**
     * 0 (also the default) builds the two-node tree, 1 lists peer-shared users and 2 lists
     * my-shared users; any other value loads members with no nodes, because initData adds nodes
     * only for 0.
     */
    private val sharedMemberFlagLazy = lazy {
        arguments?.getInt("is_my_shared_member", 0) ?: 0
    }
    private val sharedMemberFlag by sharedMemberFlagLazy
    /**
     * This same instance is handed to the adapter, so every callback mutates it in place;
     * assigning a new list here would detach it from what the adapter shows.
     */
    private val items = ArrayList<MultiItemEntity>()

    companion object {
        /**
         * 创建新的跨云互联树形结构Fragment
         * @param connCloudId 互联云ID
         */
        fun newInstance(connCloudId: Int, deptId: Int, isMySharedMember: Int): CrossCloudConnTreeFragment {
            val fragment = CrossCloudConnTreeFragment()
            val args = Bundle().apply {
                putInt("conn_cloud_id", connCloudId)
                putInt("dept_id", deptId)
                putInt("is_my_shared_member", isMySharedMember)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 加载数据
     * 按共享类型加载相应数据
     */
    private fun loadData() {
        // For example, flag 2 calls showMySharedUsers(connCloudId), whose result arrives later
        // through showUserList.
        when (sharedMemberFlag) {
            1 -> {
                presenter?.showPeerSharedUsers(connCloudId)
            }

            2 -> {
                presenter?.showMySharedUsers(connCloudId)
            }

            else -> {
                presenter?.loadMembers(connCloudId)
            }
        }
    }

    /**
     * 上报当前可见项的状态
     * 当用户停止滑动时调用
     */
    private fun reportVisibleItems() {
        // Adapter positions are used directly as indices into items, which holds because the
        // adapter wraps this same list and has no header.
        layoutManager?.let { layoutManager ->
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            UserStatusUpdater.updateStatusInRange(items, firstVisibleItem, lastVisibleItem)
        }
    }

    /**
     * 重试加载数据
     * 在「数据加载失败」视图中点击时调用
     */
    private fun retryLoad() {
        // Repeats the same flag-based branch, so a retry requests exactly what the first load did.
        loadData()
    }

    fun setListener(listener: OnCloudSelectListener?) {
        this.listener = listener
    }

    fun getListener(): OnCloudSelectListener? {
        return listener
    }

    override fun onPermissionGranted() {
        // The watermark decoration is added only when the fragment still has a context and
        // WaterMarkHelper allows it for the current activity.
        if (context != null && WaterMarkHelper.applyWaterMarkOptionTwo(
                activity
            )
        ) {
            // 在列表上增加水印
            val scrollWatermarkDecoration = ScrollWatermarkDecoration(
                context!!
            )
            recyclerView?.addItemDecoration(scrollWatermarkDecoration)
        }
    }

    /**
     * 显示对端互联人数
     * @param count 对端互联人数
     */
    override fun showPeerCount(count: Int) {
        // Index 0 is the peer node created by initData. The type check skips the update once
        // showUserList has replaced the nodes with PersonItems, for example in flag 1 or 2 mode.
        if (items.size > 0 && items[0] is CrossCloudConnTreeAdapter.TreeConnItem) {
            (items[0] as CrossCloudConnTreeAdapter.TreeConnItem).number = count
            if ((adapter?.itemCount
                    ?: 0) > 0
            ) adapter?.notifyItemChanged(0)
        }
    }

    /**
     * 显示我的人数
     * @param count 我的共享人数
     */
    override fun showMyCount(count: Int) {
        // Index 1 is the "my shared" node, so this needs at least two items; for example, a count
        // of 5 becomes that node's number and only row 1 is redrawn.
        if (items.size > 1 && items[1] is CrossCloudConnTreeAdapter.TreeConnItem) {
            (items[1] as CrossCloudConnTreeAdapter.TreeConnItem).number = count
            if ((adapter?.itemCount
                    ?: 0) > 1
            ) adapter?.notifyItemChanged(1)
        }
    }

    /**
     * 显示用户列表
     */
    override fun showUserList(list: List<KKShareUserBaseInfo>?) {
        // A null list leaves the current items unchanged. A non-null list replaces everything,
        // including the tree nodes, and an empty one leaves the adapter to show statusView as its
        // empty view.
        list?.let {
            val personItems = it.map { userInfo ->
                CrossCloudConnTreeAdapter.PersonItem(userInfo)
            }
            items.clear()
            items.addAll(personItems)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears first so repeated calls do not duplicate the nodes. Both nodes carry connCloudId in
     * level, and checked marks which share type each one stands for.
     */
    fun initData() {
        items.clear()
        if (sharedMemberFlag == 0) {
            items.add(CrossCloudConnTreeAdapter.TreeConnItem().apply {
                name = getString(R.string.cross_cloud_peer_shared)
                level = connCloudId
                checked = true
            })
            items.add(CrossCloudConnTreeAdapter.TreeConnItem().apply {
                name = getString(R.string.cross_cloud_my_shared)
                level = connCloudId
                checked = false
            })
        }
    }

    /**
     * 创建空数据，加载异常，加载视图
     */
    private fun createStatusView() {
        // The error view's button calls retryLoad; the empty and loading views have no action.
        statusView = LoadStatusView(activity)
        statusView?.apply {
            setEmptyView(getString(R.string.data_empty), null)
            setLoadingView(getString(R.string.data_updating), null)
            setErrorView(
                getString(R.string.data_net_err),
                getString(R.string.data_update_now)
            ) { retryLoad() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_corp_tree, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the presenter here stops its callbacks from reaching a fragment that is being
        // destroyed.
        presenter?.release()
        adapter?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_member)
        // If the view is recreated while this fragment instance survives, the previous presenter
        // is released before a new one is created.
        presenter?.release()
        presenter = DeptMemberPresenter(this)
        dataPresenter = PermissionPresenterImpl(this)
        // initData must run before setupRecyclerView so the adapter starts with the nodes, and
        // loadData runs last so callbacks find a ready adapter.
        initData()
        setupRecyclerView()
        loadData()
    }

    /**
     * 初始化 RecyclerView 设置
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView?.layoutManager = layoutManager

        adapter = CrossCloudConnTreeAdapter(items)
        recyclerView?.adapter = adapter
        // The permission is requested only after the RecyclerView has its adapter, so
        // onPermissionGranted has a list to decorate.
        dataPresenter?.requestPermission()
        createStatusView()
        adapter?.emptyView = statusView

        recyclerView?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // The callback's own adapter parameter hides the field, so the fragment's adapter
                // is named explicitly.
                val item = this@CrossCloudConnTreeFragment.adapter?.getItem(position) as MultiItemEntity?
                val itemType = item?.itemType
                when (itemType) {
                    0 -> {
                        // 无点击操作
                    }

                    1 -> {
                        // 无点击操作
                    }

                    //部门
                    3 -> {
                        // Type 3 is assumed to be a DeptItem; its department name and id become
                        // the CorpItem passed to the listener.
                        val dept = (item as CrossCloudConnTreeAdapter.DeptItem).dept
                        if (dept != null) {
                            val corpItem = CorpItem(dept.getmSName(), dept.getmUDeptId())
                            listener?.onCloudSelected(corpItem)
                        }
                    }

                    //互联云列表人员
                    2 -> {
                        if (item is CrossCloudConnTreeAdapter.PersonItem) {
                            // Person rows open the user detail screen directly and do not go
                            // through the listener.
                            UserDetailActivity.launch(view.context, item.userInfo.getUserId())
                        }
                    }

                    //互联云列表节点
                    4 -> {
                        if (item is CrossCloudConnTreeAdapter.TreeConnItem) {
                            // The node's name and its level (the cloud id) are passed on. checked
                            // true (peer node) becomes share type 1, false (my node) becomes 2 and
                            // null becomes 0, the same numbers loadData uses for the peer and
                            // my-shared lists.
                            val corpItem = CorpItem(item.name, item.level).apply {
                                setShareType(
                                    when (item.checked) {
                                        true -> 1
                                        false -> 2
                                        null -> 0
                                    }
                                )
                            }
                            listener?.onCloudSelected(corpItem)
                        }
                    }

                    else -> {}
                }
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 当滑动停止时，上报状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        })
    }


    /**
     * 您选择云时的 Listener
     */
    interface OnCloudSelectListener {
        /**
         * 在云选择时触发
         *
         * @param corpItem 选定的公司
         */
        fun onCloudSelected(corpItem: CorpItem?)
    }
}
