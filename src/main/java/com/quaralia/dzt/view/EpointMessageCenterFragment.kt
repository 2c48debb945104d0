/*
 * Shows the message list as a fragment: the presenter of BaseMessageFragment loads messages, and
 * this class groups, sorts and binds them to a swipe adapter inside a pull-to-refresh layout. The
 * view is built in three steps. onCreateView builds the refresh layout and binding. onViewCreated
 * sets up the nav buttons, popup and adapter. onActivityCreated adds the scroll listener. Each
 * onResume and each pull reloads the list, and onMessageListLoaded sorts it on an io thread before
 * binding it on the main thread. Separately it sums unread tips for MainActivity. Scroll position
 * and style changes are broadcast as AppEvent codes over EventBus. IM state callbacks drive a
 * relogin banner and a desktop-login banner.
 */
package com.quaralia.dzt.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.quaralia.app.v820.basemessage.BaseMessageFragment
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.view.MainActivity
import com.quaralia.app.view.MessageHistoryFragment
import com.quaralia.dzt.adapter.EpointSwipeMessageAdapter
import com.quaralia.dzt.utils.CustomLinearLayoutManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.quaralia.ui.component.scan.ScanCaptureActivity
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.quaralia.valvirio.epoint.oa.R

import app.ui.style.AppConfig2 as AppConfigKeys
import app.ui.style.ImManager
import app.ui.style.NavigationHelper
import com.frame.app.util.ViewTintHelper
import app.ui.style.AppConfig2 as AppConfig
import app.common.AppContext
import com.platform.common.util.device.DensityUtils
import app.event.AppEvent
import app.net.api.ApiCallback
import app.robot.helper.RobotHelper
import app.contact.presenter.ContactDetailPresenter2
import com.frame.data.convert.integer
import app.valvirio.binding.HeaderPopBinding
import com.frame.im.ui.layout.binding.MessageCenterBinding
import app.router2.Router
import app.log.LogFormatter
import app.log.LogTags
import app.provider.ServiceLocator
import frame.lib.ui.page.control.ListLayoutHelper
import framework.core.ui.widget.dialog.DialogUtil
import app.widget.dialog.PickerDialog
import frame.lib.ui.widget.recycler.ScrollListener

import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import timber.log.Timber

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * onStyleClick and onStyleSelected compare the stored style path against this same route string to
 * mark and switch the active style.
 */
@Route(path = "/fragment/separateMessageCustom")
class EpointMessageCenterFragment : BaseMessageFragment() {

    /**
     * Assigned in initLayout, which runs inside onCreateView, so any binding use before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MessageCenterBinding

    /**
     * Built in initPopup and shown from onNbRight index 0. Each menu handler dismisses it before
     * navigating.
     */
    private var popup: QMUIPopup? = null
    /**
     * Stays null if the fragment had no context when initAdapter ran, which is why every use is
     * guarded.
     */
    var adapter: EpointSwipeMessageAdapter? = null
        private set
    lateinit var customRefreshLayout: CustomRefreshLayout
    /**
     * Loaded in initLayout and started only by showReloginLoading.
     */
    var loadingAnimation: Animation? = null
        private set

    /**
     * Holds the sort and tip-count subscriptions. It is disposed in onDestroy so that no result is
     * bound after the fragment is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Last scroll state that was broadcast. It is compared with listState so that event 56277
     * fires only on a change.
     */
    var pageStatus = 0
    /**
     * 0 while position 0 is the first visible row, otherwise 1.
     */
    var listState = 0

    private val iCommonInfoProvider: ICommonInfoProvider? = ServiceLocator.getService(ICommonInfoProvider::class.java)

    override fun getPageType(): Int = 2

    /**
     * Wraps the inflated binding root in a refresh layout and hands that to setLayout as the page
     * content. A pull calls onRefresh, and finishRefresh ends the spinner when the list arrives.
     */
    @SuppressLint("AutoDispose")
    fun initLayout() {
        binding = MessageCenterBinding.inflate(layoutInflater)

        val rl = CustomRefreshLayout(context)

        rl.setBackgroundResource(com.quaralia.ui.R.color.base_bg)
        rl.addView(binding.getRoot(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rl.setOnRefreshListener { refreshLayout -> this.onRefresh(refreshLayout) }
        this.customRefreshLayout = rl

        loadingAnimation = AnimationUtils.loadAnimation(context, com.quaralia.ui.R.anim.frm_loading_animation)

        this.setLayout(customRefreshLayout)
    }

    /**
     * Besides setting the text, this forces the title visible and applies the sp size from an
     * integer resource, black colour and bold face each time it is called.
     */
    override fun setTitle(str: String?) {
        this.pageControl.pageLayout.viewHolder.titleView.visibility = View.VISIBLE
        this.pageControl.pageLayout.viewHolder.titleView.text = str
        this.pageControl.pageLayout.viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.base_title_font_size).toFloat())
        this.pageControl.pageLayout.viewHolder.titleView.setTextColor(ContextCompat.getColor(AppContext.getInstance(), com.quaralia.ui.R.color.text_black))
        this.pageControl.pageLayout.viewHolder.titleView.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Runs from onViewCreated, after initLayout has created binding. nbRight slot 0 (more) and
     * slot 1 (search) match the indexes handled in onNbRight.
     */
    fun initView() {
        nbViewHolder.nbRight[0].setImageResource(R.drawable.msg_btn_more)
        nbViewHolder.nbRight[0].clearColorFilter()
        nbViewHolder.nbRight[0].visibility = View.VISIBLE
        nbViewHolder.nbRight[1].setImageResource(R.drawable.msg_btn_search)
        nbViewHolder.nbRight[1].clearColorFilter()
        nbViewHolder.nbRight[1].visibility = View.VISIBLE
        setTitle(getString(R.string.tab_message))
        tintNavButtons(24)
        initPopup()
        pageControl.setLayoutHelper(ListLayoutHelper(pageControl, binding.contentLayout, binding.recyclerView))
        // The empty page shows until showMessages receives rows and hides it.
        pageControl.statusPage.showEmpty(R.mipmap.load_icon_wxx, AppContext.getInstance().getString(R.string.msg_empty))
        // The banner starts non-clickable. onStateChanged makes it clickable only after a login
        // error, and onRetryClick clears the flag again so one error allows one retry.
        binding.loadingView.isClickable = false
        binding.loadingView.setOnClickListener(View.OnClickListener { onRetryClick(it) })
        binding.desktopStatusView.setOnClickListener(View.OnClickListener { onLogoutPcClick(it) })
        initAdapter()
    }

    /**
     * Click and long click are both routed by the bean's msgType in onRvClick and onRvLongClick.
     */
    fun initAdapter() {
        val context = context

        adapter = if (context == null) null else EpointSwipeMessageAdapter(context)
        if (adapter != null) {
            adapter!!.setSelectMode(true)
            adapter!!.setOnItemClickListener(this::onRvClick)
            adapter!!.setOnItemLongClickListener(this::onRvLongClick)
        }
        // With zero durations and no change animation, rows are rebound in place without
        // crossfades or slide-ins.
        val defaultItemAnimator = DefaultItemAnimator()
        defaultItemAnimator.supportsChangeAnimations = false
        defaultItemAnimator.addDuration = 0L
        defaultItemAnimator.removeDuration = 0L
        defaultItemAnimator.moveDuration = 0L
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(binding.recyclerView.context, RecyclerView.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.itemAnimator = defaultItemAnimator
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.addOnScrollListener(ScrollListener())
    }

    /**
     * i indexes the adapter's current messages. Beans with an empty msgType open their history;
     * typed beans open a chat.
     */
    fun onRvClick(adapter: RecyclerView.Adapter<*>, view: View, i: Int) {
        if (this.adapter != null) {
            val messageBean = this.adapter!!.messages[i]
            if (TextUtils.isEmpty(messageBean.msgType)) {
                openHistory(messageBean)
            } else {
                openChat(messageBean)
            }
        }
    }

    /**
     * Same split as onRvClick: empty msgType gets the three-option notify menu, any other gets the
     * two-option top menu.
     */
    fun onRvLongClick(adapter: RecyclerView.Adapter<*>, view: View, i: Int) {
        if (this.adapter != null) {
            val messageBean = this.adapter!!.messages[i]
            if (TextUtils.isEmpty(messageBean.msgType)) {
                showNotifyMenu(messageBean)
            } else {
                showTopMenu(messageBean)
            }
        }
    }

    /**
     * The event is posted only on a transition. For example, scrolling until row 3 is first posts
     * status 1 once. Further scrolling posts nothing, and returning to row 0 posts status 0.
     */
    fun initScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i1: Int) {
                super.onScrolled(recyclerView, i, i1)
                // The cast throws ClassCastException unless the manager set in initAdapter is a
                // LinearLayoutManager.
                val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                val findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                listState = if (findFirstVisibleItemPosition == 0) 0 else 1
                if (pageStatus != listState) {
                    pageStatus = listState
                    val map = mapOf("status" to pageStatus)
                    EventBus.getDefault().post(AppEvent(56277, map))
                }
            }
        })
    }

    /**
     * The popup content is 120dp wide with wrap-content height (-2). The create-chat row is hidden
     * when no IM plugin is present, although its listener is still attached.
     */
    fun initPopup() {
        val headerPopBinding = HeaderPopBinding.inflate(layoutInflater)
        val layoutParams = FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(headerPopBinding.getRoot().context, 120), -2)
        headerPopBinding.getRoot().layoutParams = layoutParams
        headerPopBinding.linScan.setOnClickListener { onScanClick(it) }
        if (!ImManager.getInstance().hasImPlugin()) {
            headerPopBinding.linCreatChat.visibility = View.GONE
        }
        headerPopBinding.linCreatChat.setOnClickListener { onCreateGroupClick(it) }
        headerPopBinding.linNoticeSetting.setOnClickListener { onNoticeSettingClick(it) }
        headerPopBinding.linMessageCenter.setOnClickListener { onStyleClick(it) }
        popup = QMUIPopup(pageControl.context, -2, -2).preferredDirection(1)
        popup?.offsetYIfBottom(DensityUtils.dp(-10.0f))
        popup?.view(headerPopBinding.getRoot())
    }

    /**
     * A scan result with ScanCaptureActivity.REQUEST_CODE is handled in onActivityResult, which
     * opens the scanned text.
     */
    private fun onScanClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
    }

    private fun onCreateGroupClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
    }

    private fun onNoticeSettingClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/activity/notice_setting").navigation()
    }

    /**
     * The current style gets a "√" prefix and the other a space, so the labels line up. A stored
     * path of "/fragment/separateMessageCustom" gives ["√"+v7, " "+m8]. Any other value, including
     * none, marks m8.
     */
    private fun onStyleClick(view: View) {
        popup?.dismiss()
        val centerPath = AppConfig.store.get("message_center_style_path")
        val items = if (centerPath == "/fragment/separateMessageCustom") arrayOf("√" + getString(R.string.style_v7), " " + getString(R.string.style_m8)) else arrayOf(" " + getString(R.string.style_v7), "√" + getString(R.string.style_m8))
        val pickerDialog = PickerDialog(pageControl.activity)
        pickerDialog.setItems(*items)
        pickerDialog.setOnItemClickListener { i, view -> onStyleSelected(centerPath, i, view) }
        pickerDialog.show()
    }

    /**
     * Index 0 stores the custom route and index 1 stores "/fragment/separateMessage". Event 999999
     * is posted only when the pick differs from the stored path, so choosing the current style
     * again does nothing beyond the store write. When the list is scrolled away from the top,
     * status 1 is re-posted after that event.
     */
    private fun onStyleSelected(centerPath: String?, i: Int, view: View) {
        var needRefresh = true

        if (i == 0) {
            if (centerPath == "/fragment/separateMessageCustom") {
                needRefresh = false
            }

            AppConfig.store.put("message_center_style_path", "/fragment/separateMessageCustom")
        }

        if (i == 1) {
            if (centerPath == "/fragment/separateMessage") {
                needRefresh = false
            }

            AppConfig.store.put("message_center_style_path", "/fragment/separateMessage")
        }

        if (needRefresh) {
            val appEvent = AppEvent(999999)
            EventBus.getDefault().post(appEvent)

            if (pageStatus == 1) {
                val map = mapOf("status" to pageStatus)
                EventBus.getDefault().post(AppEvent(56277, map))
            }
        }
    }

    fun tintNavButtons(i: Int) {
        val builtInNavHolder = this.nbViewHolder
        for (element in arrayOf<View>(builtInNavHolder.backButton, builtInNavHolder.nbLeftText)) {
            ViewTintHelper.tint(element, i, Gravity.START)
        }
    }

    /**
     * Clears clickability before reconnecting, so taps during the relogin animation are ignored.
     */
    private fun onRetryClick(view: View) {
        binding.loadingView.isClickable = false
        reconnect()
    }

    /**
     * State 2 shows the error banner and enables tap-to-retry. States 0 and 1 hide the banner, and
     * any other state leaves it as it is. msg is not used.
     */
    override fun onStateChanged(i: Int, msg: String) {
        if (i == 2) {
            binding.loadingView.isClickable = true
            showLoginError()
        } else if (i == 0 || i == 1) {
            hideLoadingView()
        }
    }

    /**
     * Only state "1" shows the banner. With device "D1" and mutmobilenoti "0", the text becomes
     * "D1 <pc text> ,<mobile notify text>". Any other mutmobilenoti leaves a trailing space.
     */
    override fun onDeviceLoginState(state: String, device: String, mutmobilenoti: String) {
        if (TextUtils.equals(state, "1")) {
            val show = getString(R.string.ccim_login_pc)

            showDesktopStatus(device, show, if ("0" == mutmobilenoti) "," + getString(R.string.ccim_mobile_notify) else "")
        } else {
            hideDesktopStatus()
        }
    }

    private fun onLogoutPcClick(view: View) {
        logoutPc()
    }

    @SuppressLint("SetTextI18n")
    fun showDesktopStatus(deskdev: String, tvText: String, mobileNotfy: String) {
        binding.desktopStatusText.text = deskdev + " " + tvText + " " + mobileNotfy
        binding.desktopStatusView.visibility = View.VISIBLE
        binding.desktopDivider.visibility = View.VISIBLE
    }

    fun hideDesktopStatus() {
        binding.desktopStatusView.visibility = View.GONE
        binding.desktopDivider.visibility = View.GONE
    }

    @SuppressLint("AutoDispose")
    override fun onMessageListLoaded(list: ArrayList<BaseMessageBean>?) {
        finishRefresh()

        if (list == null) {
            showMessages(null)
            return
        }

        disposables.add(
                Observable.just(list)
                        .map { dataList -> sortMessages(dataList!!) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { items -> showMessages(items) }
        )

        if (list != null) {
            updateTipsCount(list)
        }
    }

    /**
     * Runs on the io thread inside onMessageListLoaded's map step.
     */
    private fun sortMessages(dataList: ArrayList<BaseMessageBean>): ArrayList<BaseMessageBean> {
        return buildMessageList(dataList)
    }

    private fun showMessages(items: ArrayList<BaseMessageBean>?) {
        if (adapter != null) {
            RobotHelper.countMessagesAsync(items, 0)
            // Rows are replaced when the new list has items, or when the adapter still shows old
            // rows, so a shrinking list overwrites them. A list from buildMessageList is never
            // empty because of its separator bean. The row count changes as the common messages
            // and the chats arrive one after the other, so the whole list is redrawn.
            if (items != null && (items.isNotEmpty() || adapter!!.messages.isNotEmpty())) {
                adapter!!.setMessages(items)
                adapter!!.notifyDataSetChanged()
                pageControl.statusPage.hide()
            } else {
                pageControl.statusPage.showEmpty(R.mipmap.load_icon_wxx, AppContext.getInstance().getString(R.string.msg_empty))
            }
        }
    }

    @SuppressLint("AutoDispose")
    fun updateTipsCount(messsageList: ArrayList<BaseMessageBean>) {
        disposables.add(
                Observable.just(messsageList)
                        .map { list -> sumUnreadTips(list) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ tipsCount ->
                            updateMainTips(
                                tipsCount
                            )
                        }, { exception -> logError(exception) })
        )
    }

    /**
     * Long-press menu for typed chats. Position 0 is remove and position 1 is pin or unpin, with
     * the label chosen from isTop; both map to presenter calls in onTopDialogClick.
     */
    fun showTopMenu(base: BaseMessageBean) {
        val str = base.msgTitle
        val isTop = base.isTop.integer == 1
        var menuItem = "移除"
        var topStatus = if (isTop) "取消置顶" else "置顶"
        var items = arrayOf(menuItem, topStatus)

        if (base.tips != "0") {
            menuItem = "移除"
            topStatus = if (isTop) "取消置顶" else "置顶"
            items = arrayOf(menuItem, topStatus)
        }

        DialogUtil.showMenu(context, str, true, items) { di, i -> onTopDialogClick(base, di, i) }
    }

    /**
     * Dismisses first, then maps the menu position to a presenter call. A null presenter makes the
     * choice a no-op.
     */
    private fun onTopDialogClick(base: BaseMessageBean, di: DialogInterface, i: Int) {
        di.dismiss()

        when (i) {
            0 -> presenter?.dispatchLoad(base)
            1 -> presenter?.loadGroupSync(base)
            2 -> presenter?.loadGroupHistory(base)
        }
    }

    /**
     * Titled with the bean's typeName. It offers remove, a pin toggle and a do-not-disturb toggle,
     * each label chosen from the current isTop or isBlocked value.
     */
    fun showNotifyMenu(base: BaseMessageBean) {
        DialogUtil.showMenu(context,
                base.typeName,
                true,
                arrayOf("移除",
                        if (base.isTop.integer == 1) "取消置顶" else "置顶",
                        if (base.isBlocked.integer == 1) "取消免打扰" else "消息免打扰")
        ) { di, i -> onBlockDialogClick(base, di, i) }
    }

    /**
     * Position 0 is remove, 1 is the pin toggle and 2 is the mute toggle, matching the order in
     * showNotifyMenu.
     */
    private fun onBlockDialogClick(base: BaseMessageBean, di: DialogInterface, i: Int) {
        di.dismiss()

        when (i) {
            0 -> presenter?.dispatchLoad(base)
            1 -> presenter?.dispatchMessage(base)
            2 -> presenter?.loadPrivateUpdate(base)
        }
    }

    /**
     * Lets the base class finish its own refresh handling, then stops the pull-to-refresh spinner.
     */
    override fun finishRefresh() {
        super.finishRefresh()
        if (customRefreshLayout != null) {
            customRefreshLayout.finishRefresh()
        }
    }

    /**
     * The reloaded list comes back through onMessageListLoaded.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        presenter?.loadMessages()
    }

    /**
     * Beans with an empty msgId are dropped. Untyped beans come first, pinned then normal, each
     * newest first. A blank separator bean follows, then typed beans, pinned then others. For
     * example, 2 pinned and 3 normal untyped beans plus 1 pinned and 4 other typed beans give 11
     * rows, with the separator at index 5.
     */
    fun buildMessageList(messsageList: ArrayList<BaseMessageBean>): ArrayList<BaseMessageBean> {
        val items = ArrayList<BaseMessageBean>()
        val topList = mutableListOf<BaseMessageBean>()
        val normalList = mutableListOf<BaseMessageBean>()
        val systemTopList = mutableListOf<BaseMessageBean>()
        val systemPushList = mutableListOf<BaseMessageBean>()
        val systemList = mutableListOf<BaseMessageBean>()

        for (item in messsageList) {
            if (TextUtils.isEmpty(item.msgId)) {
                continue
            }
            if (TextUtils.isEmpty(item.msgType)) {
                if (item.isTop) {
                    topList.also { it.add(item) }
                } else {
                    normalList.also { it.add(item) }
                }
            } else {
                if (item.isTop) {
                    systemTopList.also { it.add(item) }
                } else {
                    systemPushList.also { it.add(item) }
                }
            }
        }

        if (topList.isNotEmpty()) {
            sortByTime(topList)
            items.addAll(topList)
        }
        if (normalList.isNotEmpty()) {
            sortByTime(normalList)
            items.addAll(normalList)
        }

        // Counted before the separator is added, so it equals the separator's index (5 in the
        // example). That value is handed to the adapter as its line position.
        val headOffset = topList.size + normalList.size

        // Empty bean that separates the two groups in the list
        systemList.add(0, BaseMessageBean())

        items.addAll(systemList)

        if (systemTopList.isNotEmpty()) {
            sortByTime(systemTopList)
            items.addAll(systemTopList)
        }

        if (systemPushList.isNotEmpty()) {
            sortByTime(systemPushList)
            items.addAll(systemPushList)
        }

        adapter?.setLinePosition(headOffset)

        return items
    }

    /**
     * Collections.sort is stable, so beans with equal msgDateTime keep their incoming order.
     */
    fun sortByTime(list: MutableList<BaseMessageBean>) {
        // Newest first
        Collections.sort(list) { o1, o2 ->
            o2.msgDateTime.compareTo(o1.msgDateTime)
        }
    }

    private fun logError(e: Throwable?) {
        Timber.tag(LogTags.tag()).e(LogFormatter.format(e?.message))
    }

    /**
     * Skips muted beans and adds the rest. Tips of "3", "5" (muted) and "2" give 5.
     */
    private fun sumUnreadTips(list: ArrayList<BaseMessageBean>): Int {
        var sum = 0
        for (bean in list) {
            if (!bean.isBlocked) {
                sum += bean.tips.integer
            }
        }
        return sum
    }

    /**
     * The count is dropped when the host activity is not MainActivity.
     */
    private fun updateMainTips(tips: Int) {
        val activity = activity
        if (activity is MainActivity) {
            activity.showFragment(this, tips)
        }
    }

    /**
     * Does nothing unless multi-device is enabled. Both the success and the failure callbacks
     * ignore their results.
     */
    fun logoutPc() {
        if (!ImManager.getInstance().enableMulti()) {
            return
        }
        val params = mapOf("method" to "goLogoutPC")
        Router.getInstance().navigateWithData(
            context,
            ImManager.getInstance().getImPlugin(),
            "provider",
            "openNewPage",
            params,
            object : ApiCallback<JsonObject> {
            override fun onResponse(resp2: JsonObject?) {
            }

            override fun onFailure(exceptionCode: Int, msg: String?, data: JsonObject?) {
            }
        })
    }

    /**
     * Passes msgId as sequenceid, msgTitle as name and msgType as usertype to the IM plugin. For
     * msgType "1" it also loads that user's info and clears the presenter cache on success; a
     * failure is ignored.
     */
    fun openChat(base: BaseMessageBean) {
        val params = mapOf(
            "method" to "goChatting",
            "sequenceid" to base.msgId,
            "name" to base.msgTitle,
            "usertype" to base.msgType
        )
        Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "openNewPage", params, null)

        if (base.msgType == "1") {
            val contactDetailPresenter = ContactDetailPresenter2(AppContext.getInstance(), "", base.msgId, false)

            contactDetailPresenter.loadUserInfo(object : ApiCallback<JsonObject> {
                override fun onResponse(resp: JsonObject?) {
                    contactDetailPresenter.clearCache()
                }

                override fun onFailure(exceptionCode: Int, msg: String?, data: JsonObject?) {
                }
            })
        }
    }

    /**
     * "0".contains(x) is true only for "" or "0". So a stored style of "0" opens the in-app
     * fragment host, while "1" uses the routed activity. When nothing is stored, the message_show
     * string resource decides instead.
     */
    fun openHistory(base: BaseMessageBean) {
        val appStyle = AppConfig.store.get(AppConfigKeys.classicStyle)
        if (if (TextUtils.isEmpty(appStyle)) "0".contains(getString(com.quaralia.ui.R.string.message_show)) else "0".contains(
                appStyle
            )
        ) {
            val bundle = Bundle()
            bundle.putString("typeid", base.typeId)
            bundle.putString("typename", base.typeName)
            FrmFragmentActivity.go(context, MessageHistoryFragment::class.java, bundle)
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", base.typeId).withString("typename", base.typeName).navigation(context)
        }
    }

    /**
     * Shows the spinning banner before the login call. onStateChanged then hides it or switches it
     * to the error state.
     */
    fun reconnect() {
        showReloginLoading()
        presenter?.login()
    }

    /**
     * Counterpart of showLoginError. The animation started here is cleared there, and the colour
     * filter is removed there.
     */
    fun showReloginLoading() {
        binding.loadingIcon.startAnimation(loadingAnimation)
        binding.loadingIcon.setImageResource(com.quaralia.ui.R.mipmap.img_loading_footer)
        binding.loadingIcon.setColorFilter(0xFF888888.toInt())
        binding.loadingText.setText(R.string.ccim_relogin)
        binding.loadingView.visibility = View.VISIBLE
    }

    fun showLoginError() {
        binding.loadingIcon.clearAnimation()
        binding.loadingIcon.setImageResource(R.mipmap.img_im_status_error)
        binding.loadingIcon.clearColorFilter()
        binding.loadingText.setText(R.string.ccim_login_error)
        binding.loadingView.visibility = View.VISIBLE
    }

    fun hideLoadingView() {
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Scrolling back to row 0 makes the scroll listener post status 0 if it had posted 1.
     */
    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * The listener reads binding.recyclerView, which exists by this point because it was created
     * in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initScrollListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A missing result intent is passed on as an empty string.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            NavigationHelper.getInstance().openUrlWithFlag(pageControl.context, data?.getStringExtra(ScanCaptureActivity.SCAN_RESULT)
                    ?: "", true)
        }
    }

    /**
     * Runs on every start. The "epointpush" plugin is preferred over "push"; if neither is
     * enabled, no registration happens.
     */
    override fun onStart() {
        super.onStart()

        if (ServiceLocator.getService(ICommonInfoProvider::class.java).pluginEnable("epointpush")) {
            val params: MutableMap<String, String> = HashMap()
            params["method"] = "registerPush"
            Router.getInstance().routeByPath(AppContext.getInstance(), "epointpush.provider.operation", params, null)
        } else if (ServiceLocator.getService(ICommonInfoProvider::class.java).pluginEnable("push")) {
            val params: MutableMap<String, String> = HashMap()
            params["method"] = "registerXG"
            Router.getInstance().routeByPath(AppContext.getInstance(), "push.provider.operation", params, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The base view is created first so that pageControl exists. initLayout then supplies the
     * content through setLayout, and the base view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        val pageLayout = pageControl.pageLayout
        if (pageLayout != null) {
            pageLayout.view.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.main_fragment_grey_background))
            pageLayout.show()
        }
        initLayout()
        return onCreateView
    }

    /**
     * Disposing stops pending sort and tip results. The adapter's pending callbacks are cancelled
     * as well.
     */
    override fun onDestroy() {
        super.onDestroy()

        disposables.dispose()

        if (adapter != null) {
            adapter!!.cancelPendingCallbacks()
        }
    }

    /**
     * A null anchor view is ignored. Index 0 anchors the popup to the tapped button, and index 1
     * opens search.
     */
    override fun onNbRight(view: View?, index: Int) {
        if (view != null) {
            if (index == 0) {
                popup?.show(view)
            }
            if (index == 1) {
                PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
            }
        }
    }

    /**
     * Reloads on every resume, so returning from a chat or history page refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadMessages()
    }
}
