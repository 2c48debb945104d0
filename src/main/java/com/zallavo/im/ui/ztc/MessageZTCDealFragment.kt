/*
 * Shows one tab of a paged "deal later" list, filtered by a status ordinal, and pages through it
 * with a next-order cursor from DealLaterRepository. onCreateView wires the views, reads the
 * status from the arguments and asks for the first page. onDataLoaded adds the results and sets
 * load-more, the empty state and the host activity's title menu. A long press opens a ListDialog
 * whose actions mark the item processed or delete it; each then posts a StatusEvent on RxBus, and
 * any tab whose status matches, or every tab for `all`, reloads from the start.
 */
package com.zallavo.im.ui.ztc

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlaren.library.adapter.base.BaseQuickAdapter
import com.torlaren.library.adapter.base.BaseViewHolder
import com.quaralia.ccim.R
import com.zallavo.im.ui.BaseFragment
import com.zallavo.im.ui.ztc.model.ZTCDEalListBaseBean
import com.zallavo.im.ui.ztc.model.ZTCDealLaterListBean
import com.zallavo.view.LoadStatusView
import com.zallavo.view.dialog.aciondialog.ActionItem
import com.zallavo.view.dialog.aciondialog.ListDialog
import app.common.AuthLogger
import app.common.NetworkState
import app.bus.RxBus
import app.ui.dialog.action.ActionItemListener
import ztc.deallater.adapter.DealLaterListAdapter
import ztc.deallater.api.DealLaterRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * The constructor argument only goes into the arguments Bundle; the `status` field stays 0 until
 * initData copies it back.
 */
class MessageZTCDealFragment(status: Int) : BaseFragment() {

    /**
     * Holds a DealStatus ordinal; the default 0 equals `untreated.ordinal`, so before initData
     * runs this behaves as the untreated tab.
     */
    var status: Int = 0
    /**
     * Paging cursor: 0 asks for the first page, and a returned 0 means there are no further pages.
     */
    private var nextOrderId: Long = 0
    lateinit var adapter: DealLaterListAdapter
    private lateinit var list: RecyclerView
    private var cache: HashMap<Any, Any>? = null
    lateinit var loadView: LoadStatusView
    private var pageSize = 20

    /**
     * Stores the tab status in the arguments, from which initData reads it.
     */
    init {
        val args = Bundle()
        args.putInt("status", status)
        this.arguments = args
    }

    // The title menu is only shown on the untreated tab while it has items
    fun refreshTabState() {
        // The menu belongs to the shared host activity, so only the tab the user can see may
        // change it.
        if (activity is MessageZTCDealLaterActivity && userVisibleHint) {
            if (this.status == DealStatus.untreated.ordinal) {
                if (activity is MessageZTCDealLaterActivity) {
                    (activity as MessageZTCDealLaterActivity).setTitleMenuVisibility(if (adapter.itemCount == 0) View.GONE else View.VISIBLE)
                }
            } else {
                (activity as MessageZTCDealLaterActivity).setTitleMenuVisibility(View.GONE)
            }
        }
    }

    fun onDataLoaded(data: ZTCDealLaterListBean) {
        nextOrderId = data.next_order_id.toLong()
        // An empty adapter means a first load or a load after refresh() cleared it, so the page
        // replaces the data; otherwise it is appended below the existing items.
        if (adapter.itemCount == 0) {
            adapter.setNewData(data.datas)
        } else {
            // Throws if a later page arrives with null `datas`.
            adapter.addData(data.datas!!)
        }

        // Example: a first page of 5 items with next_order_id 0 turns load-more off, skips the
        // empty branch because the count is 5, and the line below hides the load view.
        if (nextOrderId == 0L) {
            adapter.setEnableLoadMore(false)
            if (adapter.itemCount == 0) {
                loadView.showState(LoadStatusView.LoadState.EMPTY)
                loadView.visibility = View.VISIBLE
                if (activity is MessageZTCDealLaterActivity && this.status == DealStatus.untreated.ordinal) {
                    (activity as MessageZTCDealLaterActivity).setTitleMenuVisibility(View.GONE)
                }
            }
        }

        // Hides any earlier empty or error state once there is something to show.
        if (adapter.itemCount > 0) loadView.visibility = View.GONE

        if (activity != null) {
            DealStatus.untreated.ordinal
        }
        refreshTabState()
    }

    @SuppressLint("CheckResult")
    fun markDealProcessed(dealId: String, position: Int) {
        if (!NetworkState.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        // bindToLifecycle drops the result if the fragment's lifecycle ends first, so the
        // callbacks never touch a dead view.
        DealLaterRepository.INSTANCE.markDealLaterDone(dealId.toLong())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSucceed) {
                        // `position` was captured when the dialog opened, so it points at the row
                        // that was long-pressed at that time.
                        adapter.remove(position)
                        if (adapter.itemCount == 0 && activity is MessageZTCDealLaterActivity) {
                            (activity as MessageZTCDealLaterActivity).setTitleMenuVisibility(View.GONE)
                            loadView.showState(LoadStatusView.LoadState.EMPTY)
                            loadView.visibility = View.VISIBLE
                        }
                    }
                    // Posted whether or not the call succeeded; the processed tab reloads, but
                    // this untreated tab (ordinal 0 ≠ 1) does not, so it depends on the local
                    // removal above.
                    RxBus.getInstance().post(MessageZTCDealLaterActivity.StatusEvent(DealStatus.processed))
                }, Consumer { throwable ->
                    Toast.makeText(activity, R.string.kk_server_err, Toast.LENGTH_SHORT).show()
                    AuthLogger.warnWithTag("deal deal error", throwable.toString())
                })
    }

    @SuppressLint("CheckResult")
    fun deleteDeal(dealId: String, position: Int) {
        if (!NetworkState.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        // Unlike parseLong in markDealProcessed's toLong, both throw NumberFormatException on a
        // non-numeric id before any request is made.
        DealLaterRepository.INSTANCE.removeDealLater(java.lang.Long.parseLong(dealId))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSucceed) {
                        adapter.remove(position)
                    }
                    // Posting `all` makes every tab, this one included, reload from the first page
                    // after the local removal.
                    RxBus.getInstance().post(MessageZTCDealLaterActivity.StatusEvent(DealStatus.all))
                }, Consumer { throwable ->
                    Toast.makeText(activity, R.string.kk_server_err, Toast.LENGTH_SHORT).show()
                    AuthLogger.warnWithTag("delete deal error", throwable.toString())
                })
    }

    /**
     * The tags "deal" and "delete" are what DealActionListener matches on; the untreated tab gets
     * two entries and any other tab gets only delete.
     */
    fun buildActionItems(): ArrayList<ActionItem> {
        val actionItems = ArrayList<ActionItem>()
        if (status == DealStatus.untreated.ordinal) {
            actionItems.add(ActionItem(getString(R.string.kk_processed), "deal"))
        }
        actionItems.add(ActionItem(getString(R.string.kk_delete), "delete"))
        return actionItems
    }

    fun initData() {
        val bundle = this.arguments
        if (bundle != null) {
            this.status = bundle.getInt("status")
        }
    }

    fun initView() {
        adapter = DealLaterListAdapter()
        list.layoutManager = LinearLayoutManager(this.context)
        list.adapter = adapter
        // Each load-more asks for the page after the current `nextOrderId`.
        adapter.setOnLoadMoreListener({ this.loadNextPage() }, list)
        DealStatus.untreated.ordinal

        loadView.setEmptyView(getString(R.string.data_empty2), null)
        // Retry hides the error view and reloads from the first page.
        loadView.setErrorView(
                this.getString(R.string.data_net_err),
                this.getString(R.string.data_update_now)
        ) { view ->
            loadView.visibility = View.GONE
            refresh()
        }
        adapter.setOnItemLongClickListener(DealLongClickListener(this))
    }

    @SuppressLint("CheckResult")
    fun loadNextPage() {
        // Uses the `status` field, so initData must have run before the first call.
        DealLaterRepository.INSTANCE.getDealLaterList(nextOrderId, pageSize, status)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Consumer { b ->
                    onDataLoaded(b!!)
                }, Consumer { throwable ->
                    kotlin.run {
                        AuthLogger.errorWithThrowable("dealLater error", throwable)
                        // When rows are already shown, a failed page is only logged and the
                        // existing rows stay visible.
                        if (adapter.itemCount == 0) {
                            loadView.showState(LoadStatusView.LoadState.ERR)
                            loadView.visibility = View.VISIBLE
                        }
                    }
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to the lifecycle so the subscription ends with the fragment. Example: the
        // processed tab (1) reloads on a `processed` or an `all` event and ignores `untreated`.
        RxBus.getInstance().observe(MessageZTCDealLaterActivity.StatusEvent::class.java)
                .compose(bindToLifecycle())
                .subscribe(Consumer { b ->
                    if (b.status == DealStatus.all || b.status.ordinal == this.status) {
                        refresh()
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Order matters: initView creates the adapter that onDataLoaded uses, and initData sets
        // the status before loadNextPage sends it.
        val view = inflater.inflate(R.layout.fragment_chat_file, null)
        list = view.findViewById(R.id.rv_list)
        loadView = view.findViewById(R.id.lsv_load)
        initView()
        initData()
        loadNextPage()
        return view
    }

    /**
     * Resetting the cursor and emptying the adapter makes the next onDataLoaded take the replace
     * path.
     */
    fun refresh() {
        nextOrderId = 0
        adapter.setNewData(null)
        loadNextPage()
    }

    /**
     * Re-applies the title menu state whenever this tab becomes the visible one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) refreshTabState()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * The ordinals 0, 1 and 2 are the values held in `status` and sent to getDealLaterList.
     */
    enum class DealStatus {
        untreated,
        processed,
        all
    }

    class DealLongClickListener(private val fragment: MessageZTCDealFragment) : BaseQuickAdapter.OnItemLongClickListener {
        override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
            // The long press is consumed even when no fragment manager is available to show the
            // dialog.
            val manager = fragment.fragmentManager ?: return true
            val item = adapter.getItem(position) as ZTCDEalListBaseBean
            val dialog = ListDialog.newInstance(fragment.buildActionItems())
            dialog.setActionListener(DealActionListener(item, this, adapter, position))
            dialog.show(manager, "dialog")
            return true
        }

        /**
         * Keeps the item and its position from the long press so the chosen action acts on that
         * row.
         */
        class DealActionListener(private val bean: ZTCDEalListBaseBean, private val listener: DealLongClickListener, adapter: BaseQuickAdapter<Any, BaseViewHolder>, private val position: Int) : ActionItemListener {
            override fun onActionItem(item: ActionItem) {
                when (item.tag) {
                    "deal" -> listener.fragment.markDealProcessed(bean.deal_id.toString(), position)
                    "delete" -> listener.fragment.deleteDeal(bean.deal_id.toString(), position)
                }
            }
        }
    }

}
