/*
 * Lets the user choose which workbench apps appear in the common-apps group and saves that choice.
 * onCreate reads the cached catalogue JSON from preferences and builds the groups: one group per
 * category, plus a common group placed first when it has apps. Tapping an app calls
 * toggleCommonApp, which moves it into or out of group 0. The done menu item sends group 0's ids
 * to the server, writes them into the cached JSON and finishes with RESULT_OK. A change
 * notification refetches the catalogue, and applyAppList rebuilds the groups while keeping the
 * toggles the user has not saved, by comparing them with commonAppIds.
 */
package com.zallavo.im.ui.workbench.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ccim.R
import com.zallavo.im.manager.WorkbenchAppChangeManager
import com.zallavo.im.ui.BaseActivity
import com.zallavo.im.ui.workbench.data.AppAdConcatResponse
import com.zallavo.im.ui.workbench.data.AppListResponse
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem
import com.zallavo.kkbizbase.watermark.WaterMarkFrameLayout
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.view.titlebar.TitleMenuTextProvider
import app.workbench.api.WorkbenchRepository
import app.workbench.api.WorkbenchService
import workbench.adapter.CommonAppGroupAdapter
import app.watermark.WaterMarkHelper
import app.common.ClickGuard
import app.common.PreferenceUtils
import app.common.density.NetworkUtils
import app.theme.ThemeStore
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 常用应用设置
 */
class CommonAppSettingActivity : BaseActivity() {

    /**
     * These lazy lookups must first run after setContentView in onCreate, or findViewById returns
     * null.
     */
    private val recyclerApp by lazy { findViewById<RecyclerView>(R.id.recycler_app) }
    private val layoutEmpty by lazy { findViewById<View>(R.id.layout_empty) }
    private val rootLayout by lazy { findViewById<WaterMarkFrameLayout>(R.id.root_common_app) }

    /**
     * The list given to the adapter. Every method treats index 0 as the common group only when its
     * isCommonGroup flag is set.
     */
    private val groups = ArrayList<WorkbenchAppGroup>()
    private val adapter = CommonAppGroupAdapter()
    /**
     * The last known common-app ids from the cache or server. applyAppList compares the current
     * marks against it.
     */
    private val commonAppIds = ArrayList<String>()

    /**
     * 保存常用应用设置
     */
    @SuppressLint("CheckResult")
    private fun saveCommonApps() {
        if (ClickGuard.isDoubleClick()) return
        if (!NetworkUtils.isNetworkConnected(this)) {
            showErrDialog(getString(R.string.network_connect_break_off2))
            return
        }

        // Ids come only from group 0, and only if it is flagged as common. Without such a group an
        // empty list is sent.
        val commonApps = ArrayList<String>()
        groups.getOrNull(0)?.takeIf { it.isCommonGroup }?.apps?.forEach {
            commonApps.add(it.appId)
        }

        WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService())
            .setCommonApps(commonApps)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On an unsuccessful response the screen stays open, so the user can retry.
                if (!it.isSucceed) {
                    showErrDialog(getString(R.string.common_app_setting_failed))
                    return@subscribe
                }
                // The cache is written only after the server accepts the change, so the stored
                // JSON matches the saved state.
                syncCommonAppsToCache()

                setResult(Activity.RESULT_OK)
                finish()
            }, {
                showErrDialog(getString(R.string.common_app_setting_failed))
            })
    }

    private fun showEmptyView() {
        layoutEmpty.visibility = View.VISIBLE
        recyclerApp.visibility = View.GONE
    }

    private fun showRecyclerView() {
        recyclerApp.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE
    }

    /**
     * 将接口返回的应用列表数据填充到分组列表中
     *
     * @param data      应用列表数据
     * @param isFromCache 是否是缓存数据
     */
    private fun applyAppList(data: AppListResponse.Data?, isFromCache: Boolean) {
        // 当前列表中标记为常用的应用id列表
        val newCommonAppIds = ArrayList<String>()
        // The old groups still carry the user's unsaved marks, so they are collected before the
        // groups are rebuilt. An item can sit both in its category and in the common group, so its
        // id may be added twice.
        groups.forEach {
            it.apps?.filter { app ->
                app.isCommonApp
            }?.let { apps ->
                newCommonAppIds.addAll(apps.map { app -> app.appId })
            }
        }

        // Example: commonAppIds [a, b] and current marks [b, c] give additions [c]; deletions are
        // [a], but only for server data.
        val addCommonAppIds = ArrayList<String>()
        newCommonAppIds.forEach {
            if (!commonAppIds.contains(it)) {
                addCommonAppIds.add(it)
            }
        }

        val delCommonAppIds = ArrayList<String>()
        // Cached data never removes marks. On the first load from onCreate the groups are empty,
        // so both lists are empty.
        if (!isFromCache) {
            commonAppIds.forEach {
                if (!newCommonAppIds.contains(it)) {
                    delCommonAppIds.add(it)
                }
            }
        }

        // Rebuilding creates new item objects. Old marks survive only through the addition and
        // deletion lists.
        groups.clear()

        // 所有应用信息
        val appMap = HashMap<String, WorkbenchAppGroupItem>()
        // Apps with an empty id are skipped. With a duplicate id, the later entry replaces the
        // earlier one in the map.
        data?.appList?.filter { it.appId != "" }?.forEach {
            WorkbenchAppGroupItem().apply {
                appId = it.appId
                logoMediaId = it.logoMediaId
                logoUrl = it.logoUrl
                name = it.name
                appMap[it.appId] = this
            }
        }

        // 获取data中应用分类，并根据appId获取应用信息
        data?.itemSorts?.forEach {
            // 分组
            WorkbenchAppGroup().apply {
                groupName = it.name
                apps = ArrayList<WorkbenchAppGroupItem>()
                // Ids that are not in appMap are dropped. A category with no resolvable apps is
                // still added, but empty.
                it.apps?.forEach { appId ->
                    appMap[appId]?.let { app ->
                        apps?.add(app)
                    }
                }

                groups.add(this)
            }
        }

        // 设置分组中设置常用应用 和 添加常用应用分组
        if (groups.size != 0) {
            // The common group is built only when at least one category exists. It reuses the same
            // item objects, so setting isCommonApp here also marks the item inside its category.
            WorkbenchAppGroup().apply {
                groupName = "常用应用"
                apps = ArrayList<WorkbenchAppGroupItem>()
                isCommonGroup = true

                // The server's list goes first, in its order. Local additions are then appended
                // and local removals taken out.
                data?.commonApps?.forEach {
                    var app = appMap[it]
                    app?.let { item ->
                        item.isCommonApp = true
                        apps?.add(item)
                    }

                }
                addCommonAppIds.forEach {
                    var app = appMap[it]
                    app?.let { item ->
                        if (apps?.contains(item) == false) {
                            item.isCommonApp = true
                            apps?.add(item)
                        }
                    }
                }

                delCommonAppIds.forEach {
                    var app = appMap[it]
                    app?.let { item ->
                        if (apps?.contains(item) == true) {
                            item.isCommonApp = false
                            apps?.remove(item)
                        }
                    }
                }

                // An empty common group is left out, so index 0 is then an ordinary category.
                if (apps?.size ?: 0 != 0) {
                    groups.add(0, this)
                }
            }
        }

        if (groups.size == 0) {
            showEmptyView()
        } else {
            showRecyclerView()
            adapter.notifyDataSetChanged()
        }

        // commonAppIds is replaced only after the comparison above, so the next refresh compares
        // against this data's list.
        cacheCommonApps(data)

        // 更新menu（创建menu）
        invalidateOptionsMenu()
    }

    /**
     * 将app设为常用应用或者取消设置
     *
     * @param app 待设置应用
     */
    private fun toggleCommonApp(app: WorkbenchAppGroupItem) {
        // Unmarking removes the app from group 0 and removes the group once it is empty; the app
        // stays in its category.
        if (app.isCommonApp) {
            app.isCommonApp = false

            if (groups.getOrNull(0)?.isCommonGroup == true) {
                groups[0].apps?.remove(app)
                if (groups[0].apps?.size == 0) {
                    groups.removeAt(0)
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            app.isCommonApp = true

            // Marking creates a common group with a blank name when group 0 is not one. Rebuilt
            // groups use the name "常用应用" instead.
            if (groups.getOrNull(0)?.isCommonGroup != true) {
                groups.add(0, WorkbenchAppGroup().apply {
                    groupName = ""
                    isCommonGroup = true
                    apps = ArrayList()
                })
            }
            if (groups[0].apps == null) {
                groups[0].apps = ArrayList()
            }
            groups[0].apps?.let {
                // The contains check keeps an app from being listed twice in the common group.
                if (!it.contains(app)) {
                    it.add(app)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 通过应用列表接口缓存常用应用
     *
     * @param data 应用列表
     */
    private fun cacheCommonApps(data: AppListResponse.Data?) {
        // When commonApps is null the previous ids are kept, rather than cleared.
        data?.commonApps?.let {
            commonAppIds.clear()
            commonAppIds.addAll(it)
        }
    }

    /**
     * 常用应用设置信息同步到缓存
     */
    private fun syncCommonAppsToCache() {
        // The preference key is per user, built from the ids of the signed-in user. Nothing is
        // written unless cached JSON already exists.
        val self = KKClient.getService(UserService::class.java).selfUserInfo
        val json = PreferenceUtils.getToolPreference(
            PreferenceUtils.workbenchAppKey(self.getmUCid(), self.getmUlUid()), "")
        if (json?.isNotEmpty() == true) {
            val adConcat = AppAdConcatResponse.parseJson(json)
            val commonApps = ArrayList<String>()
            groups.getOrNull(0)?.takeIf {
                it.isCommonGroup
            }?.apps?.forEach {
                commonApps.add(it.appId)
            }
            // Only the commonApps field is replaced; the rest of the parsed JSON is written back
            // as it was parsed.
            adConcat?.appsRes?.datas?.commonApps = commonApps
            PreferenceUtils.putToolPreference(PreferenceUtils.workbenchAppKey(self.getmUCid(), self.getmUlUid()),
                adConcat?.toJson())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activiy_common_app_setting)

        setTitle(R.string.common_app_setting_title)

        // Whether the watermark shows depends on WaterMarkHelper's option for this screen.
        rootLayout.isShowWaterMark = WaterMarkHelper.applyWaterMarkOptionFour(this)


        // 获取本地缓存应用分类和应用信息，更新View
        val self = KKClient.getService(UserService::class.java).selfUserInfo
        var json = PreferenceUtils.getToolPreference(
            PreferenceUtils.workbenchAppKey(self.getmUCid(), self.getmUlUid()), "")
        // The cached data fills the screen before any network call. It is passed with isFromCache
        // true, so no removals are computed.
        if (json?.isNotEmpty() == true) {
            val adConcat = AppAdConcatResponse.parseJson(json)

            cacheCommonApps(adConcat?.appsRes?.datas)

            applyAppList(adConcat?.appsRes?.datas, true)
        }

        // 初始化RecyclerView并设置适配器
        recyclerApp.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter.setNewData(groups)
        adapter.setListener(object : CommonAppGroupAdapter.OnCommonAppClickListener {
            override fun onCommonAppClick(app: WorkbenchAppGroupItem?) {
                app?.let { toggleCommonApp(it) }
            }
        })
        recyclerApp.adapter = adapter

        // 监听常用应用变更通知
        WorkbenchAppChangeManager.getInstance().observeCommonAppChange()
            .compose(this.bindToLifecycle<Boolean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A false value from the change stream is ignored; only true triggers a refetch.
                if (it) {
                    refreshData()
                }
            }, {
                it.printStackTrace()
            })

    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Returning false hides the menu while no groups exist. applyAppList calls
        // invalidateOptionsMenu, so the done item appears once data arrives.
        if (groups.size == 0) {
            return false
        }

        // The menu is cleared first so that preparing it again does not inflate a second done
        // item.
        menu?.clear()
        this.menuInflater.inflate(R.menu.menu_common_app_setting, menu)
        menu?.let {
            // The done item's action provider is cast to TitleMenuTextProvider to set its label,
            // style and click, which runs saveCommonApps.
            val item = MenuItemCompat.getActionProvider(
                it.findItem(R.id.item_done)) as TitleMenuTextProvider
            item.setText(resources.getString(R.string.kk_done))
            item.setTextSize(16f)
            item.setTextColor(ThemeStore.getNavTitleTextColor(this))
            item.setClickListener(View.OnClickListener {
                saveCommonApps()
            })
        }

        return true
    }

    private fun refreshData() {
        WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService())
            .fetchAppList()
            .compose(this.bindToLifecycle<AppListResponse>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed fetch is ignored, and the current groups and unsaved toggles stay on
                // screen.
                if (!it.isSucceed) {
                    return@subscribe
                }
                // Server data is passed with isFromCache false, so ids that left the server's list
                // since the last load are unmarked, unless the user marked them on this screen.
                applyAppList(it.datas, false)
            }, {
                it.printStackTrace()
            })
    }

}
