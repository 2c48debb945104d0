/*
 * Shows a workbench screen of grouped app tiles, a notice carousel and ad banners, built from an
 * app-list response and an ad response that are fetched together and stored as one JSON string
 * under a per-user preference key. onViewCreated first binds whatever JSON is stored, then
 * loadData zips the two network calls, stores the combined result under the same key and binds it
 * again. bindAppData rebuilds appGroups, which the adapter renders, and each tile tap goes through
 * onAppItemClick to a web page, an in-app route or a mini app. The four show methods switch
 * between the loading, failure, empty and content layouts. A failure layout appears only while
 * appGroups, noticeList and adBanners are all empty, so data already bound stays on screen when a
 * reload fails.
 */
package com.zallavo.im.ui.workbench.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.quaralia.ccim.R
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zallavo.im.jsapi.browser.JsWebActivity
import com.zallavo.im.manager.WorkbenchAppChangeManager
import app.portal.provider.ActionUrls
import com.zallavo.im.router.contarct.ChatRouterContarct
import com.zallavo.im.ui.home.MainBaseFragment
import workbench.adapter.WorkbenchGroupAdapter
import com.zallavo.im.ui.workbench.data.AdBannerInfo
import com.zallavo.im.ui.workbench.data.AppAdConcatResponse
import com.zallavo.im.ui.workbench.data.AppListResponse
import com.zallavo.im.ui.workbench.data.NoticeBannerInfo
import com.zallavo.im.ui.workbench.data.WorkbenchAdResponse
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem
import app.workbench.api.WorkbenchRepository
import app.workbench.api.WorkbenchService
import app.workbench.ui.ScalePageTransformer
import com.zallavo.kkbizbase.watermark.WaterMarkFrameLayout
import app.watermark.WaterMarkHelper
import app.common.AppGlobals
import app.common.NetworkState
import app.common.PreferenceUtils
import app.url.UrlUtils
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.uinfo.UserService
import app.widget.iconfont.IconFontDrawable
import app.theme.ThemeStore
import com.platform.common.util.device.DensityUtils
import com.qihoo.miniapp.manager.HostProcessMAManager
import com.qihoo.miniapp.manager.MiniAppUtil
import com.qihoo.miniapp.model.MALaunchConfig
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.androidx.XBanner

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import org.joda.time.DateTime

class WorkBenchFragment : MainBaseFragment() {
    /**
     * Null items are ignored. The add tile that bindAppData appends to the common-apps group opens
     * the settings screen for a result. Any other item is launched as a mini app when needAwake is
     * "2"; every other needAwake value, "1" included, goes to openUrl with the item's home URL and
     * appId.
     */
    private fun onAppItemClick(data: WorkbenchAppGroupItem?) {
        if (data == null) return
        if (data.isAdd) {
            this@WorkBenchFragment.startActivityForResult(
                Intent(context, CommonAppSettingActivity::class.java)
                , ADD_APP_REQUEST_CODE)
        } else {
            when (data.needAwake) {
                "1" -> {
                    openUrl(data.homeUrl, data.appId)
                }
                "2" -> {
                    launchMiniApp(data)
                }
                else -> {
                    openUrl(data.homeUrl, data.appId)
                }
            }
        }
    }

    /**
     * Returns early only when both url and appId are blank, because a non-blank appId alone is
     * enough for openWebPage to build a transfer URL.
     */
    private fun openUrl(url: String, appId: String) {
        if (url.isBlank() && appId.isBlank()) return
        // The URL is run through AuthService.preProcessUrl first. When the result ends with
        // "uid=", the signed-in uid is appended, so "…/page?uid=" becomes "…/page?uid=" followed
        // by that uid.
        var loadUrl = KKClient.getService(AuthService::class.java).preProcessUrl(url)
        if (loadUrl.endsWith("uid=")) {
            loadUrl += KKClient.getService(AuthService::class.java).uid
        }
        try {
            val uri = Uri.parse(loadUrl)
            // A "torlaren" link is routed inside the app. Any other scheme opens as a web page. If
            // parsing or routing throws, openWebPage is called with an empty URL, so a page opens
            // only when appId is non-blank.
            if (uri.scheme == "torlaren") {
                routeUri(uri)
            } else {
                openWebPage(uri.toString(), appId)
            }
        } catch (e: Exception) {
            openWebPage("", appId)
        }
    }

    /**
     * Starts the item as a mini app through the host process manager, using the application
     * context instead of the fragment's. The launch config uses the share launch scene, the item's
     * logoMediaId and name, and an image URL that MiniAppUtil derives from logoMediaId.
     */
    private fun launchMiniApp(data: WorkbenchAppGroupItem) {
        HostProcessMAManager.getInstance().launchFromWay(AppGlobals.appContext,
                MiniAppUtil.generateInsideAppId(data.appId, ""),
                "",
                MALaunchConfig(MALaunchConfig.LaunchScene.share, data.logoMediaId, data.name,
                        MiniAppUtil.getImgUrlFromFidOrUrl(data.logoMediaId, data.logoMediaId)))

    }

    private fun routeUri(uri: Uri) {
        val params = UrlUtils.getQueryParams(uri.toString())
        val url = uri.encodedAuthority + uri.encodedPath

        val bundle = Bundle()
        params?.forEach { entry -> bundle.putString(entry.key, entry.value) }
        bundle.putBoolean("fromJs", false)
        // Paths beginning with "message" are navigated without a context, and the result is cast
        // to ChatViewRouter, which opens the chat from the bundle. All other paths navigate with
        // the bundle attached, using the fragment's context.
        if (url.startsWith("message")) {
            val tmpRoute = ARouter.getInstance()
                    .build("/act/$url").navigation() as ChatRouterContarct.ChatViewRouter
            tmpRoute.openChat(bundle)
        } else {
            ARouter.getInstance()
                    .build("/act/$url")
                    .with(bundle)
                    .navigation(context)
        }
    }

    private fun openWebPage(url: String, appId: String) {
        var lastUrl = url
        // A non-blank appId replaces the given URL with the app's transfer URL, so url is
        // used only when appId is blank. Notices and banners always pass "" for appId.
        if (!appId.isBlank()) {
            lastUrl = ActionUrls.companion.buildTransferUrl(appId)
        }
        // If both the given URL and the transfer URL are blank, nothing opens.
        if (lastUrl.isBlank()) return
        JsWebActivity.launch(context, "", lastUrl)
    }

    /**
     * Reacts only to the settings screen's request code with RESULT_OK. It rebinds just the app
     * groups from the JSON stored for the current user and fetches nothing, so notices and banners
     * keep their current state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_APP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val selfInfo = KKClient.getService(UserService::class.java).selfUserInfo
            // The key is built from two ids of the signed-in user, so each user has a separate
            // stored copy. The empty default means nothing is rebound when nothing has been stored
            // yet.
            val json = PreferenceUtils.getToolPreference(
                    PreferenceUtils.workbenchAppKey(selfInfo.getmUCid(), selfInfo.getmUlUid()), "")
            if (json != null && json.isNotEmpty()) {
                val appAdConcatResponse: AppAdConcatResponse? = AppAdConcatResponse.parseJson(json)
                val appsRes: AppListResponse? = appAdConcatResponse?.appsRes
                bindAppData(appsRes?.datas)
            }
        }
    }

    /**
     * All of these lateinit views are assigned in onViewCreated. Touching one earlier, for example
     * from loadData, throws UninitializedPropertyAccessException.
     */
    private lateinit var rootWorkbench: WaterMarkFrameLayout
    private lateinit var layoutLoading: View
    private lateinit var layoutFailure: View
    private lateinit var layoutEmpty: View
    private lateinit var layoutRefreshList: SmartRefreshLayout
    private lateinit var recyclerApp: RecyclerView
    private lateinit var vpBanner: XBanner
    private lateinit var vpNotice: XBanner
    private lateinit var sdfBanner: SimpleDraweeView

    /**
     * Created and started in onViewCreated, and cancelled only in onDestroyView. It keeps pulsing
     * the loading layout's alpha even while that layout is hidden.
     */
    private lateinit var mLoadingAnimator: ObjectAnimator


    /**
     * bindAppData clears and refills this list in place instead of replacing it, and it is the
     * list handed to appAdapter.setNewData. Whether it is empty is one of the three checks that
     * decide whether the failure layout may appear.
     */
    private val appGroups = mutableListOf<WorkbenchAppGroup>()
    /**
     * Holds the notices from the last non-null list given to bindNotices.
     */
    private var noticeList = mutableListOf<AppListResponse.NoticeListItem>()
    /**
     * Filled only when an ad response holds two or more ads; smaller lists leave its earlier
     * contents in place.
     */
    private val adBanners = mutableListOf<AdBannerInfo>()
    private val appAdapter = WorkbenchGroupAdapter()

    companion object {
        // 0X10 is 16. Both the add tile and the menu item start the settings screen with this
        // code, and onActivityResult reacts only to it.
        private const val ADD_APP_REQUEST_CODE = 0X10

        fun getRequestCode(): Int = ADD_APP_REQUEST_CODE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onPrepareOptionsMenu would not run and the settings icon would never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workbench, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLoadingAnimator.cancel()
    }

    /**
     * The menu is cleared on every call, then a single always-visible icon item is added only when
     * at least one group holds an app. bindAppData calls invalidateOptionsMenu after each bind, so
     * this runs again with the new groups.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()

        var appShow = false
        // Once the common-apps group exists it always holds at least the add tile, so its presence
        // alone is enough to show the icon.
        appGroups.forEach { group ->
            if (group.apps?.size ?: 0 > 0) appShow = true
        }

        if (appGroups.size <= 0 || !appShow) return
        val context = context
        context?.run {
            val drawable = IconFontDrawable(context, R.string.icon_nav_shop).apply {
                setColor(ThemeStore.getNavTitleTextColor(context))
            }
            menu.add("").apply {
                icon = drawable
                setOnMenuItemClickListener(MenuItemClickListener(context, this@WorkBenchFragment, menu))
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Starts the settings screen through the fragment rather than the activity, so that the
     * fragment's onActivityResult receives the request code. It returns true so the click is
     * consumed.
     */
    class MenuItemClickListener(
            val context: Context,
            val fragment: WorkBenchFragment,
            menu: Menu
    ) : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            fragment.startActivityForResult(
                    Intent(context, CommonAppSettingActivity::class.java)
                    , getRequestCode())
            return true
        }
    }

    /**
     * The order matters. The views are found first, then the listeners are wired and the stored
     * JSON is bound, and loadData runs last. Because stored data is bound before loadData,
     * loadData finds non-empty lists and skips the loading layout, so the stored content stays
     * visible while the fetch runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerApp = view.findViewById(R.id.recycler_app)
        layoutFailure = view.findViewById(R.id.layout_failure)
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutRefreshList = view.findViewById(R.id.layout_refresh_list)
        vpBanner = view.findViewById(R.id.vp_banner)
        vpNotice = view.findViewById(R.id.vp_notice)
        sdfBanner = view.findViewById(R.id.sdf_banner)
        layoutLoading = view.findViewById(R.id.layout_loading)
        rootWorkbench = view.findViewById(R.id.root_workbench)
        rootWorkbench.setShowWaterMark(WaterMarkHelper.applyWaterMarkOptionFour(activity))

        // Fades the loading layout from full to 0.2 alpha and back, 1.5 s each way, repeating
        // until onDestroyView cancels it.
        mLoadingAnimator = ObjectAnimator.ofFloat(layoutLoading, "alpha", 1f, 0.2f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1500
            start()
        }

        // Pull-to-refresh calls loadData. Every path in loadData calls finishRefresh with true or
        // false, so the refresh spinner is always stopped.
        layoutRefreshList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })

        view.findViewById<View>(R.id.btn_retry).setOnClickListener { loadData() }

        recyclerApp.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context?.run {
            val drawable = ContextCompat.getDrawable(this, R.drawable.divider_recycler_vertical)
            drawable?.let { decoration.setDrawable(it) }
        }

        recyclerApp.addItemDecoration(decoration)
        appAdapter.setNewData(appGroups)
        recyclerApp.adapter = appAdapter
        appAdapter.setListener(object : WorkbenchGroupAdapter.OnGroupItemClickListener {
            override fun onGroupItemClick(data: WorkbenchAppGroupItem?) {
                onAppItemClick(data)
            }

        })

        // Each notice page, inflated from item_notice_pager, shows the subject and a relative
        // date. When the fragment has no context, the date text is set to null.
        vpNotice.loadImage { _, model, view, _ ->
            val tvTitle = view.findViewById<TextView>(R.id.txt_title)
            val tvDate = view.findViewById<TextView>(R.id.txt_date)
            if (model is NoticeBannerInfo) {
                tvTitle.text = model.noticeItem.subject
                tvDate.text = context?.let { formatNoticeTime(model.noticeItem.createdAt, it) }
            }
        }
        // Notices are opened by URL only; the empty appId stops openWebPage from replacing the URL
        // with a transfer URL.
        vpNotice.setOnItemClickListener { _, model, _, _ ->
            if (model is NoticeBannerInfo) {
                openUrl(model.noticeItem.msgUrl, "")
            }
        }
        // Any exception thrown while opening a banner's redirect URL is swallowed here.
        vpBanner.setOnItemClickListener { _, model, _, _ ->
            try {
                if (model is AdBannerInfo) {
                    openUrl(model.adItem.redirectUrl, "")
                }
            } catch (e: Exception) {
            }
        }

        vpBanner.loadImage(AdBannerImageLoader)

        // The same stored-JSON binding that onActivityResult performs, here extended to the
        // notices and ad banners.
        val selfInfo = KKClient.getService(UserService::class.java).selfUserInfo
        val json = PreferenceUtils.getToolPreference(
                PreferenceUtils.workbenchAppKey(selfInfo.getmUCid(), selfInfo.getmUlUid()), "")
        if (json != null && json.isNotEmpty()) {
            val appAdConcatResponse: AppAdConcatResponse? = AppAdConcatResponse.parseJson(json)
            val appsRes: AppListResponse? = appAdConcatResponse?.appsRes
            bindAppData(appsRes?.datas)
            val appData = appAdConcatResponse?.appsRes?.datas
            val carousel = appData?.noticeCarousel
            val noticeList = appAdConcatResponse?.appsRes?.datas?.noticeList
            // Notices are shown only when noticeCarousel is exactly "1"; any other value, null
            // included, hides the carousel. bindNotices still hides it again when the list is
            // empty.
            if (carousel == "1") {
                vpNotice.visibility = View.VISIBLE
                bindNotices(noticeList)
            } else {
                vpNotice.visibility = View.GONE
            }
            val adListItems = appAdConcatResponse?.adsRes?.datas?.advList
            bindAdBanners(adListItems)
        }

        // Reloads everything when the change manager emits true; false is ignored. bindToLifecycle
        // ends the subscription with the fragment's lifecycle.
        WorkbenchAppChangeManager.getInstance().observeCommonAppChange()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { dragEnable ->
                            if (dragEnable) {
                                loadData()
                            }
                        },
                        { e ->
                            e.printStackTrace()
                        })


        loadData()
    }

    /**
     * The loading layout is shown only when nothing has been bound yet. When offline, it stops any
     * refresh with a failure, shows the failure layout only if nothing is bound, shows a toast and
     * returns. When online, it fetches apps and ads together and binds them on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun loadData() {
        if (appGroups.size == 0 && noticeList.size == 0 && adBanners.size == 0) showLoading()
        if (!NetworkState.isNetworkAvailable(AppGlobals.appContext)) {
            if (layoutRefreshList.isRefreshing) layoutRefreshList.finishRefresh(false)
            if (appGroups.size == 0 && noticeList.size == 0 && adBanners.size == 0) showFailure()

            context?.let { Toast.makeText(it, it.getString(R.string.kk_network_connect_break_off2), Toast.LENGTH_SHORT).show() }
            return
        }

        // Each request gets its own repository and a newly created service instance.
        val appObservable = WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService())
                .fetchAppList()

        val adsObservable = WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService())
                .fetchAdList()

        // zip emits only when both requests have produced a value. An error from either request
        // goes straight to the error handler, so no partial result is ever bound.
        Observable.zip(
                appObservable,
                adsObservable,
                AppAdZipper)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { appAdConcatResponse ->
                            if (!appAdConcatResponse.isSucceed) {
                                // A combined response that is not isSucceed is neither stored nor
                                // bound, and whatever was shown before stays on screen.
                                if (appGroups.size == 0 && noticeList.size == 0 && adBanners.size == 0) showFailure()
                                if (layoutRefreshList.isRefreshing) layoutRefreshList.finishRefresh(false)
                                return@subscribe
                            } else {
                                if (layoutRefreshList.isRefreshing) layoutRefreshList.finishRefresh(true)
                            }

                            val selfInfo = KKClient.getService(UserService::class.java).selfUserInfo
                            // The response is stored before it is bound, so the next onViewCreated
                            // or onActivityResult rebinds from this copy.
                            PreferenceUtils.putToolPreference(
                                    PreferenceUtils.workbenchAppKey(selfInfo.getmUCid(), selfInfo.getmUlUid()), appAdConcatResponse.toJson())

                            val datas = appAdConcatResponse.appsRes?.datas
                            bindAppData(datas)

                            val appData = appAdConcatResponse.appsRes?.datas
                            val carousel = appData?.noticeCarousel
                            // This local shadows the noticeList field, which bindNotices still
                            // fills.
                            val noticeList = appAdConcatResponse.appsRes?.datas?.noticeList
                            if (carousel == "1") {
                                vpNotice.visibility = View.VISIBLE
                                bindNotices(noticeList)
                            } else {
                                vpNotice.visibility = View.GONE
                            }

                            //广告
                            val adListItems = appAdConcatResponse.adsRes?.datas?.advList
                            bindAdBanners(adListItems)
                        },
                        { throwable ->
                            if (layoutRefreshList.isRefreshing) layoutRefreshList.finishRefresh(false)

                            // This noticeList is the field, because the local of the same name
                            // exists only in the success handler.
                            if (appGroups.size == 0 && noticeList.size == 0 && adBanners.size == 0) showFailure()
                        })

    }

    /**
     * Each of the four show methods makes exactly one of the four layouts visible and hides the
     * other three.
     */
    private fun showFailure() {
        layoutEmpty.visibility = View.GONE
        layoutFailure.visibility = View.VISIBLE
        layoutRefreshList.visibility = View.GONE
        layoutLoading.visibility = View.GONE
    }

    private fun showEmpty() {
        layoutEmpty.visibility = View.VISIBLE
        layoutFailure.visibility = View.GONE
        layoutRefreshList.visibility = View.GONE
        layoutLoading.visibility = View.GONE
    }

    private fun showContent() {
        layoutEmpty.visibility = View.GONE
        layoutFailure.visibility = View.GONE
        layoutRefreshList.visibility = View.VISIBLE
        layoutLoading.visibility = View.GONE
    }

    private fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE
        layoutFailure.visibility = View.GONE
        layoutRefreshList.visibility = View.GONE
    }

    /**
     * Exactly one ad is shown as a single static image in sdfBanner and hides vpBanner. Two or
     * more ads hide sdfBanner and fill vpBanner as a carousel. A null or empty list hides both.
     */
    private fun bindAdBanners(list: List<WorkbenchAdResponse.AdListItem>?) {
        //如果返回的广告是一条单图,就使用SimpleDraweeView展示
        if (list != null && list.size == 1) {
            sdfBanner.apply {
                visibility = View.VISIBLE
                // The single image URL is preprocessed only when it contains "<web_file>";
                // otherwise it is used as given.
                if (list[0].showImageUrl.contains("<web_file>")) {
                    setImageURI(KKClient.getService(AuthService::class.java).preProcessUrl(list[0].showImageUrl))
                } else {
                    setImageURI(list[0].showImageUrl)
                }
            }
        } else {
            sdfBanner.visibility = View.GONE
        }

        //如果返回的广告是多图轮播,则使用XBanner实现
        if (list?.size?:0 <=1) {
            // Null, empty and single-ad lists all return here before adBanners is cleared, so
            // adBanners keeps the entries from the last multi-ad bind.
            vpBanner.visibility = View.GONE
            return
        }
        vpBanner.visibility = View.VISIBLE

        adBanners.clear()
        // When an image URL needs preprocessing, the rewritten URL is written back to the item
        // before the item is wrapped in AdBannerInfo.
        list?.forEach { item ->
            val sdfAd = SimpleDraweeView(context)
            if (item.showImageUrl.contains("<web_file>")) {
                item.showImageUrl = KKClient.getService(AuthService::class.java).preProcessUrl(item.showImageUrl)
            }
            val hierarchy = GenericDraweeHierarchyBuilder(resources)
                    .setRoundingParams(RoundingParams.fromCornersRadius(DensityUtils.dip2px(context, 8f).toFloat()))
                    .build()
            sdfAd.apply {
                this.hierarchy = hierarchy
                setImageURI(item.showImageUrl)
            }
            adBanners.add(AdBannerInfo(item))
        }

        // Each page is inflated from image_fresco, and AdBannerImageLoader, set in onViewCreated,
        // loads its image.
        vpBanner.setBannerData(R.layout.image_fresco, adBanners)
        vpBanner.setCustomPageTransformer(ScalePageTransformer())
    }


    /**
     * Rebuilds appGroups from the response. Apps are indexed by appId, and each itemSorts entry
     * becomes a group holding its known apps in the listed order. A common-apps group with a
     * trailing add tile goes to the front. For example, appList [A, B], itemSorts [X: A, C] and
     * commonApps [B] give [common: B, add] followed by [X: A]; C is skipped because it is unknown.
     */
    private fun bindAppData(data: AppListResponse.Data?) {
        appGroups.clear()

        val appMap = HashMap<String, WorkbenchAppGroupItem>()
        data?.appList?.run {
            val list = mutableListOf<AppListResponse.AppListItem>()
            this.forEach { item ->
                if (item.appId != "")
                    list.add(item)
            }
            list.forEach { item ->
                val groupItem = WorkbenchAppGroupItem()
                groupItem.apply {
                    appId = item.appId
                    logoMediaId = item.logoMediaId
                    logoUrl = item.logoUrl
                    name = item.name
                    needAwake = item.needAwake
                    homeUrl = item.homeUrl
                }
                // When appIds repeat, the later item in appList wins.
                appMap[item.appId] = groupItem
            }
        }


        var appShow = false

        data?.itemSorts?.forEach {
            val appGroup = WorkbenchAppGroup()
            appGroup.groupName = it.name
            appGroup.apps = mutableListOf()
            it.apps?.apply {
                forEach { appId ->
                    val item = appMap[appId]
                    if (item != null) {
                        appGroup.apps?.add(item)
                        appShow = true
                    }
                }
            }
            // Sorted groups that end up with no known apps are left out.
            if (appGroup.apps?.size ?: 0 > 0) appGroups.add(appGroup)
        }

        // The common-apps group is built only when at least one sorted group survived, so
        // commonApps alone never makes content appear.
        if (appGroups.size != 0) {
            val appGroup = WorkbenchAppGroup()
            appGroup.groupName = context?.getString(R.string.workbench_common_app) ?: ""
            appGroup.apps = mutableListOf()
            data?.commonApps?.forEach {
                val item = appMap[it]
                if (item != null) {
                    appGroup.apps?.add(item)
                    appShow = true
                }
            }
            // The add tile is appended, and the group inserted at index 0, only when at least one
            // common app was found.
            if (appGroup.apps?.size ?: 0 != 0) {
                val groupItem = WorkbenchAppGroupItem()
                groupItem.name = context?.getString(R.string.workbench_common_app_add) ?: ""
                groupItem.logoUrl = ""
                groupItem.isCommonApp = true
                groupItem.isAdd = true
                appGroup.apps?.add(groupItem)
                appGroups.add(0, appGroup)
            }
        }

        if (appGroups.size == 0 || !appShow) {
            showEmpty()
        } else {
            showContent()
            try {
                // column is parsed as the span count: "3" gives 3, and null gives 4. A value that
                // cannot be parsed, such as "abc", throws, and the exception is swallowed, leaving
                // the previous span count in place.
                appAdapter.setSpanCount(data?.column?.toInt() ?: 4)
            } catch (e: Exception) {}
            appAdapter.notifyDataSetChanged()
        }
        // Menu invalidation runs only when the host activity is an AppCompatActivity, and it makes
        // onPrepareOptionsMenu re-evaluate whether the settings icon should show.
        activity?.run {
            if (this is AppCompatActivity) invalidateOptionsMenu()
        }
    }

    /**
     * A null list clears the notices and hides the carousel without changing the carousel's pages.
     * A non-null list replaces them. The final visibility depends only on whether any notices
     * remain, overriding what the caller set.
     */
    private fun bindNotices(list: List<AppListResponse.NoticeListItem>?) {
        noticeList.clear()
        list?.let {
            noticeList.addAll(it)
            vpNotice.setBannerData(R.layout.item_notice_pager,
                    noticeList.map { NoticeBannerInfo(it) })
        }
        if (noticeList.size > 0) {
            vpNotice.visibility = View.VISIBLE
        } else {
            vpNotice.visibility = View.GONE
        }
    }

    /**
     * timestamp is a string of seconds, multiplied by 1000 for Joda. A different year gives
     * "yyyy-MM-dd", and a different ISO week gives "MM-dd". The same day gives "HH:mm", and the
     * day before within the same week gives the yesterday string. Other days in the same week give
     * the weekday name, where Joda counts 1 as Monday and 7 as Sunday. For example, a notice from
     * Tuesday viewed on Thursday of the same week shows the Tuesday string. A non-numeric
     * timestamp returns "".
     */
    private fun formatNoticeTime(timestamp: String, context: Context): String {
        var timeStr = ""
        try {
            val timeMills = timestamp.toLong() * 1000
            val messageTime = DateTime(timeMills)
            val todayTime = DateTime.now()
            timeStr = if (messageTime.getYear() != todayTime.getYear()) {
                messageTime.toString("yyyy-MM-dd")
            } else if (messageTime.getWeekyear() != todayTime.getWeekyear() || messageTime.getWeekOfWeekyear() != todayTime.getWeekOfWeekyear()) {
                messageTime.toString("MM-dd")
            } else if (messageTime.getDayOfWeek() == todayTime.getDayOfWeek()) {
                messageTime.toString("HH:mm")
            } else if (messageTime.getDayOfWeek().plus(1) == todayTime.getDayOfWeek()) {
                context.getString(R.string.time_yesterday)
            } else
                when (messageTime.getDayOfWeek()) {
                    1 -> context.getString(R.string.monday)
                    2 -> context.getString(R.string.tuesday)
                    3 -> context.getString(R.string.wednesday)
                    4 -> context.getString(R.string.thursday)
                    5 -> context.getString(R.string.friday)
                    6 -> context.getString(R.string.saturday)
                    7 -> context.getString(R.string.sunday)
                    else -> ""
                }
        } catch (e: Exception) {
        }
        return timeStr
    }

    /**
     * Combines one app-list response and one ad response into the AppAdConcatResponse that
     * loadData stores and binds.
     */
    private object AppAdZipper : BiFunction<AppListResponse, WorkbenchAdResponse, AppAdConcatResponse> {
        override fun apply(appListRes: AppListResponse, adListRes: WorkbenchAdResponse): AppAdConcatResponse {
            val appAdConcat = AppAdConcatResponse()
            appAdConcat.appsRes = appListRes
            appAdConcat.adsRes = adListRes
            return appAdConcat
        }
    }

    /**
     * Loads the ad image from xBannerUrl into a page only when the page view is a SimpleDraweeView
     * and its model is an AdBannerInfo; any other combination is left untouched.
     */
    private object AdBannerImageLoader : XBanner.XBannerAdapter {
        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
            if (view is SimpleDraweeView && model is AdBannerInfo) {
                view.setImageURI(model.xBannerUrl as String)
            }
        }
    }
}
