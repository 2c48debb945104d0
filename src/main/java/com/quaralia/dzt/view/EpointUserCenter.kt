/*
 * Drives a user-center page: it builds the settings rows from the user's stored identity, routes
 * taps on the header, card and setting rows to pages, and shows and changes the user's work
 * status. initData fills the settings list, and event code 143361 refills it. initView sets up the
 * status label, which fetches the current status and builds and shows a fresh popup on each tap.
 * Picking a status calls AccountApi. On success a WorkStatusMessageEvent is posted, and
 * onWorkStatusReceiveMsg redraws the label from it. showGuide runs whenever the page becomes
 * visible and steps through the guide lists by guidIndex.
 */
package com.quaralia.dzt.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ApiCallback
import app.event.AppEvent
import app.platform.base.net.observer.SimpleApiCallback
import app.auth.network.RxTransformers
import app.common.AppContext
import app.common.PreferenceStore
import app.common.util.NumberUtils
import app.common.util.ToastUtil
import com.platform.common.util.device.DensityUtils
import app.remote.api.AccountApi
import app.home2.AppParamUtils
import app.home2.NewbieGuide
import app.home2.RouteKeys
import app.home2.WorkStatusManager
import app.widget.WidgetActionHandler
import framework.core.ui.widget.dialog.DialogUtil
import app.ui.style.AppConfig2
import app.ui.style.ImManager
import app.ui.style.DeviceConfig
import app.home.contract.PortalView
import app.image.util.CommonUtils
import app.image.util.ImageLoadUtils
import app.fragment.PageNavigator
import app.valvirio.binding.WorkStatePopBinding
import app.provider.ServiceLocator
import app.router2.Router
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.v820.main.usercenter.UserCenterFragment
import com.quaralia.core.util.EpointAppManager
import com.quaralia.dzt.adapter.EpointWorkStausAdapter
import com.quaralia.dzt.bean.WorkStatusMessageEvent
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routed under the path in the annotation. Extends UserCenterFragment for binding, adapter,
 * settingItems, drawerController and pageControl, and implements PortalView so showPortal can fill
 * in the header.
 */
@Route(path = "/fragment/usercenter/new")
open class EpointUserCenter : UserCenterFragment(), PortalView {

    /**
     * 当前用户在线状态文案
     */
    private var workStateView: TextView? = null

    /**
     * 更多面板
     */
    private var morePopup: QMUIPopup? = null

    /**
     * Index into the parallel lists in showGuide. The guide callback sets it to the step it
     * reports and resets it to 0 when the guide ends.
     */
    private var guidIndex = 0

    /**
     * Looked up once when the fragment is constructed and reused for user info, plugin checks and
     * the header.
     */
    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)

    override fun initData() {
        // Runs the same rebuild that event 143361 triggers later.
        loadSettingItems()
    }

    override fun initView() {
        super.initView()
        // The base setup runs first, because findViewById inside initWorkStatusView needs the
        // inflated layout.
        initWorkStatusView()
    }

    override fun onClick(v: View) {
        // Ids not matched below fall through to the base class handler.
        when (v.id) {
            R.id.tv_displayname, R.id.iv_head, R.id.tv_head -> {
                // Header taps open the drawer first. Mini mode then opens the app named by a
                // string resource. Otherwise a configured ejs_personinfo_address page is used, and
                // without one the native personal-info activity slides in.
                drawerController?.openDrawer()
                if (DeviceConfig.isMiniMode()) {
                    PageNavigator.openApp(this, pageControl.activity.getString(R.string.mini_perinfoedit), false)
                } else {
                    if (!TextUtils.isEmpty(PreferenceStore.getPS("ejs_personinfo_address"))) {
                        PageNavigator.openPage(this, PreferenceStore.getPS("ejs_personinfo_address"))
                    } else {
                        PageRouter.getsInstance().build("/activity/personalinfo").withTransition(com.quaralia.ccim.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_right).navigation(activity)
                    }
                }
            }
            R.id.iv_card -> {

                val extParam: MutableMap<String, String> = HashMap(1)
                // The QR card opens only when the configured value starts with "http". Any other
                // value, empty included, makes the tap do nothing.
                val value = PreferenceStore.getPS(RouteKeys.userInfoQrcodeKey)
                // 如果配置了名片二维码规则
                if (!TextUtils.isEmpty(value) && value.startsWith("http")) {
                    extParam["pageurl"] = value
                    Router.getInstance().routeByPath(pageControl.context, "ejs.provider.openNewPage", extParam, null)
                }
            }

            R.id.setting_item_mycard -> {
                val extParam: MutableMap<String, String> = HashMap(1)
                // A configured business-card URL wins. Otherwise one is built from the platform
                // REST URL.
                var pageurl = PreferenceStore.getPS(RouteKeys.businessCardUrlKey)
                if (TextUtils.isEmpty(pageurl)) {
                    val baseUrl = ServiceLocator.getService(ICommonInfoProvider::class.java).getPlatformRestUrl().toString()
                    val pos = baseUrl.indexOf("EMP7")
                    val basePageUrl = baseUrl.substring(0, pos + 4)
                    pageurl = basePageUrl + AppConfig2.businessCardUrl
                }
                // Defaults to page style 1 unless the URL carries ejs_pagestyle.
                var pageStyle = 1
                val uri = Uri.parse(pageurl)
                if (uri != null) {
                    var style = uri.getQueryParameter("ejs_pagestyle")
                    if (TextUtils.isEmpty(style) && pageurl.contains("#")) {
                        val uri2 = Uri.parse(uri.fragment)
                        style = uri2.getQueryParameter("ejs_pagestyle")
                    }
                    if (!TextUtils.isEmpty(style)) {
                        // The value is parsed with 1 as the fallback argument.
                        pageStyle = NumberUtils.parseInt(style, 1)
                    }
                }
                extParam["pageurl"] = pageurl
                extParam["pagestyle"] = pageStyle.toString()
                Router.getInstance().routeByPath(pageControl.context, "ejs.provider.openNewPage", extParam, null)
            }
            R.id.setting_item_mycollect -> {
                val map: MutableMap<String, String> = HashMap(1)
                map["method"] = "goCollection"
                // Collections open through the IM plugin's provider with method goCollection, not
                // through a page URL.
                Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", map, null)
            }
            R.id.setting_item_helper -> {
                // H5地址优先
                val h5Pageurl = PreferenceStore.getPS("help_h5_version")
                var available = false
                if (!h5Pageurl.isNullOrBlank() && h5Pageurl.startsWith("http")) {
                    val extParam: MutableMap<String, String> = HashMap(1)
                    extParam["pageurl"] = h5Pageurl
                    extParam["pagestyle"] = "1"
                    Router.getInstance().routeByPath(pageControl.context, "ejs.provider.openNewPage", extParam, null)
                    available = true
                }
                if (!available) {
                    val title: String = pageControl.activity.getString(if (DeviceConfig.isMiniMode()) R.string.mini_helpcenter else R.string.help)
                    PageNavigator.openApp(this, title, true)
                }
                drawerController?.openDrawer()
            }
            R.id.setting_item_common->{
                // The stored URL is passed as read, with page style 1.
                val pageurl = PreferenceStore.getPS(RouteKeys.commonSettingH5Key)
                val extParam: MutableMap<String, String> = HashMap(1)
                extParam["pageurl"] = pageurl
                extParam["pagestyle"] = "1"
                Router.getInstance().routeByPath(pageControl.context, "ejs.provider.openNewPage", extParam, null)
            }
            R.id.setting_xd_account -> {
                PageNavigator.openApp(this, AppParamUtils.getAppId("xdzh"), true)
            }
            R.id.btn_logout -> {//退出登录添加二次提示框
                DialogUtil.showConfirmDialog(
                    pageControl.context, pageControl.context.getString(
                        com.quaralia.ejs.R.string.prompt
                    ), pageControl.context.getString(R.string.user_quit), { dialog, which ->
                        if (commonInfoProvider.pluginEnable("epointpush")) {
                            val params: MutableMap<String, String> =
                                HashMap()
                            params["method"] = "unRegisterPush"
                            Router.getInstance().routeByPath(pageControl.context, "epointpush.provider.operation", params, object : ApiCallback<JsonObject> {
                                override fun onResponse(result: JsonObject?) {
                                    EpointAppManager.getInstance().finishAllActivities()
                                    WidgetActionHandler.scheduleWidgetUpdate(pageControl.context)
                                }

                                override fun onFailure(errorCode: Int, errorDes: String?, errorResult: JsonObject?) {
                                    EpointAppManager.getInstance().finishAllActivities()
                                    WidgetActionHandler.scheduleWidgetUpdate(pageControl.context)
                                }
                            })
                        } else {
                            // Without the push plugin, logout happens right after confirmation.
                            EpointAppManager.getInstance().finishAllActivities()
                            WidgetActionHandler.scheduleWidgetUpdate(pageControl.context)
                        }
                    }, null
                )
            }
            else -> super.onClick(v)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: AppEvent) {
        // 该事件码触发设置项重新加载
        if (143361 == msg.code) {
            loadSettingItems()
        } else {
            // Every other event code is left to the base handler.
            super.onReceiveMsg(msg)
        }
    }

    override fun showPortal(
        userName: String?,
        orgname: String?,
        userOrgUrl: String?,
        userSoftFlag: String?
    ) {
        // Nothing is updated when the view binding no longer exists.
        val currentBinding = binding
        if (currentBinding != null) {
            // The org line is "orgname-flag" when a soft flag is present, and the org name alone
            // otherwise.
            if (TextUtils.isEmpty(userSoftFlag)) {
                currentBinding.tvOu.text = orgname
            } else {
                currentBinding.tvOu.text = "$orgname-$userSoftFlag"
            }
            // Removes every parenthesised part without being greedy, so "Li Ming(Dev)(A)" shows as
            // "Li Ming". A null name leaves the text null.
            currentBinding.tvDisplayname.text = userName?.replace(Regex("\\(.*?\\)"), "")
            // Avatar fallback inputs come from the provider's user info: the image src, background
            // color and photoexist flag, along with the name and org URL.
            val userInfo = commonInfoProvider.getUserInfo()
            //加载头像
            ImageLoadUtils.loadImageFallback(
                currentBinding.ivHead,
                currentBinding.tvHead,
                userName ?: "",
                userInfo.optString("src"),
                userInfo.optString("backgroundcolor"),
                userOrgUrl,
                CommonUtils.parseBoolean(userInfo.optString("photoexist"))
            )
        }
    }

    private fun loadSettingItems() {
        // The list is cleared first, so repeated calls rebuild it and never append duplicates.
        settingItems.clear()
        val userInfo = commonInfoProvider.getUserInfo()
        val identity = userInfo.optString("loginid")
        // The identity value is read from preferences under the user's loginid as the key.
        val ztIdentity = PreferenceStore.getPS(identity)

        // 正式/实习
        if (TextUtils.equals(ztIdentity, "zhengshi") || TextUtils.equals(ztIdentity, "shixi")) {

            // 我的名片
            val itemCard = getString(R.string.set_myCard)
            settingItems.add(SettingItemBean(R.id.setting_item_mycard, R.mipmap.mine_icon_documentcenter, itemCard))

            // 我的收藏
            settingItems.add(SettingItemBean(R.id.setting_item_mycollect, R.mipmap.all_btn_collect, "我的收藏"))

            // 离线文件
            val itemOffline = getString(R.string.offline_file)
            settingItems.add(SettingItemBean(R.id.setting_item_file, R.mipmap.mine_icon_offlinedocument, itemOffline, true))

            val itemXD = getString(R.string.set_xd_account)
            settingItems.add(SettingItemBean(R.id.setting_xd_account, R.mipmap.account_xd, itemXD))
        } else if (TextUtils.equals(ztIdentity, "waibao")) {
            //外包人员
            // 离线文件
            val itemOffline = getString(R.string.offline_file)
            settingItems.add(SettingItemBean(R.id.setting_item_file, R.mipmap.mine_icon_offlinedocument, itemOffline, true))
        }

        // 账号保护
        val item4 = getString(R.string.set_account_save)
        // The remaining rows are added for every identity. For example, "waibao" outside mini mode
        // gives offline, safety, settings, help and about, five rows.
        settingItems.add(SettingItemBean(R.id.setting_item_safe, R.mipmap.all_btn_accountsecurity, item4, true))

        // 系统设置
        val item5 = getString(R.string.system_setting)
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.mine_btn_systemsetup, item5))

        // Both branches add help. Mini mode also adds office settings right after it.
        if (DeviceConfig.isMiniMode()) {
            // 帮助中心
            val item6 = getString(R.string.help_center)
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, item6))

            // 办公设置
            val item3 = getString(R.string.setting_office)
            settingItems.add(SettingItemBean(R.id.setting_item_office, R.mipmap.mine_btn_officesetup, item3))
        } else {
            // 帮助中心
            val item6 = getString(R.string.help_center)
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, item6))
        }

        // 关于
        val item7 = getString(R.string.about_title)
        settingItems.add(SettingItemBean(R.id.setting_item_about, R.mipmap.all_btn_aboutus, item7))

        // If the adapter is still null, the list is updated but nothing is redrawn.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 显示更多
     *
     */
    private fun showMorePopup() {
        // Builds a new binding, adapter and popup on every call and does not show it. The click
        // handler in initWorkStatusView shows it right after.
        val workStatePopBinding = WorkStatePopBinding.inflate(layoutInflater)
        val layoutManage: RecyclerView.LayoutManager = LinearLayoutManager(context)
        (layoutManage as LinearLayoutManager).orientation = LinearLayoutManager.VERTICAL
        workStatePopBinding.rvStatus.layoutManager = layoutManage
        //布局
        val adapter = EpointWorkStausAdapter()
        // Row taps go to onClickItem, which maps the position into WorkStatusManager's status
        // list.
        adapter.setOnItemClickListener(this::onClickItem)
        workStatePopBinding.rvStatus.adapter = adapter
        //容器宽度设置
        workStatePopBinding.root.layoutParams = FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(workStatePopBinding.root.context, 120), FrameLayout.LayoutParams.WRAP_CONTENT)
        //popup窗口
        morePopup = QMUIPopup(pageControl.context, -2, -2).preferredDirection(1)
        morePopup?.offsetYIfBottom(DensityUtils.dp2px(-10f))
        morePopup?.view(workStatePopBinding.root)
    }

    /**
     * 初始化
     *
     */
    private fun initWorkStatusView() {
        workStateView = findViewById(R.id.tv_workState) as TextView
        context?.let {
            // The status is fetched only while the fragment has a context. An empty status leaves
            // the label as it was.
            WorkStatusManager.INSTANCE.fetchUserStatus(it) { status ->
                if (status.isNotEmpty()) {
                    updateWorkStatus(status)
                }
            }
        }
        workStateView?.setOnClickListener {
            showMorePopup()
            morePopup?.show(it)
        }
    }

    @SuppressLint("AutoDispose")
    fun onClickItem(adapter: RecyclerView.Adapter<*>, view: View, i: Int) {
        // i is taken as an index into WorkStatusManager.INSTANCE.getStatusBean(), so the adapter rows must
        // follow that list's order and length.
        val value = WorkStatusManager.INSTANCE.getStatusBean()[i].value
        val text = WorkStatusManager.INSTANCE.getStatusBean()[i].text
        //先请求接口，在更改首页的状态文案；
        AccountApi
            .updateUserStatus(value)
            ?.compose(RxTransformers.defaultTransformer())
            ?.subscribe(object : SimpleApiCallback<JsonObject>() {
                // Failure only shows a toast, so the label keeps its previous status.
                override fun onFailure(errorCode: Int, errorDes: String?, errorResult: JsonObject?) {
                    ToastUtil.show("状态更新失败:{$errorDes}")
                }

                override fun onResponse(result: JsonObject?) {
                    ToastUtil.show("状态更新成功")
                    // The label is not changed here. It changes through onWorkStatusReceiveMsg
                    // when this event is delivered.
                    EventBus.getDefault().post(WorkStatusMessageEvent(value,text))
                }
            })
        // Dismissed at once, without waiting for the request to finish.
        morePopup?.dismiss()
    }

    fun setGuidIndex(guidIndex: Int) {
        this.guidIndex = guidIndex
    }

    private fun showGuide() {
        // The four lists are parallel, and guidIndex picks the same position from each.
        val types = arrayListOf(com.app.hubert.guide.model.HighlightOptions())
        val shapes = arrayListOf(com.app.hubert.guide.model.HighLight.Shape.RECTANGLE)
        val guidContents = arrayListOf(getString(R.string.usercenter_guide))
        // Nothing is shown if this runs before the view is created.
        val currentBinding = binding ?: return
        val guidViews = arrayListOf(
            currentBinding.ivEdit
        )
        NewbieGuide.showGuide(
            pageControl,
            guidViews[guidIndex],
            guidContents[guidIndex],
            shapes[guidIndex],
            types[guidIndex],
            object : NewbieGuide.ResultCallback {
                override fun onGuideFinished(page: String, index: Int) {
                    // The guide continues from the step the callback reports while that index is
                    // inside the lists. For example, a reported index of 1 with one entry ends the
                    // guide, resets the index to 0 and stores "1" under the page key.
                    if (index < guidContents.size) {
                        setGuidIndex(index)
                        showGuide()
                    } else {
                        setGuidIndex(0)
                        PreferenceStore.setPS(page, "1")
                    }
                }
            })
    }

    /**
     * 更新目前页面状态文案
     * @param status
     *
     */
    private fun updateWorkStatus(status: String) {
        workStateView?.text = status
        //状态小圆点
        val shapeDrawable = ShapeDrawable(OvalShape())
        //小圆点颜色设置
        val colorString = WorkStatusManager.INSTANCE.getIconColor(status)
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so
        // getIconColor has to return a parseable color for every status shown.
        shapeDrawable.paint.color = Color.parseColor(colorString)
        //小圆点大小设置
        shapeDrawable.setBounds(0, 0, DensityUtils.dp2px(6f), DensityUtils.dp2px(6f))
        workStateView?.setCompoundDrawables(shapeDrawable, null, null, null)
        //drawable距离控件左侧的距离
        workStateView?.setCompoundDrawablePadding(DensityUtils.dp2px(4f))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorkStatusReceiveMsg(msg: WorkStatusMessageEvent){
        // Redraws the label from the event's text, which is how a successful change from
        // onClickItem reaches the screen.
        updateWorkStatus(msg.text)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Runs each time the page becomes visible. showGuide itself returns early if the view
            // binding does not exist yet.
            showGuide()
        }
    }
}
