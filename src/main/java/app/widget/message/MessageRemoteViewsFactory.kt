/*
 * Supplies the rows for an app widget's message list. loadMessages sets the "isRefreshing"
 * preference to "true" and shows the loading state. It then fetches messages from PushApi,
 * replaces the shared companion messageList while holding a lock on the companion, and switches
 * the widget to its list or empty state. The flag is reset to "false" three seconds later. Because
 * onDataSetChanged skips loading while the flag is "true", the data-changed notification sent by
 * loadMessages does not start a second fetch. getCount and getViewAt read the shared list and show
 * at most four rows, each with a fill-in intent that carries the entry's launch fields.
 */
package app.widget.message

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.auth.callback.JsonCallback as ApiCallback
import app.auth.network.RxTransformers
import app.common.PreferenceStore
import app.log.LogTags
import app.provider.ServiceLocator
import app.push.PushApi
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import timber.log.Timber

open class MessageRemoteViewsFactory(var mContext: Context, private var intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra. Every updateAppWidget
     * call in this class targets this id.
     */
    private val appWidgetId = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )

    init {
        // Each new factory overwrites the shared widgetId, so readers of widgetId see the id of
        // the most recently created factory.
        widgetId = appWidgetId
    }

    //填充数据
    override fun onCreate() {
        Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RemoteMessageViewFactory---onCreate"))
        // Unlike onDataSetChanged, this loads without checking the isRefreshing flag.
        loadMessages()
    }

    //数据更新后调用（调用时机：添加新的 item 数据；或调用 AppWidgetManager 的 notifyAppWidgetViewDataChanged 方法）
    override fun onDataSetChanged() {
        Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RemoteMessageViewFactory---onDataSetChanged"))
        val isRefreshing = PreferenceStore.getValue("isRefreshing")
        // The flag is compared as a string, so any stored value other than "true" starts a load.
        if(isRefreshing != "true"){
            loadMessages()
        }

    }

    //缺省 item view
    override fun getLoadingView(): RemoteViews? {
        return RemoteViews(mContext.packageName, R.layout.oa_widget_loading)
    }

    //item 类型数量
    override fun getViewTypeCount(): Int {
        return 1
    }

    //item 总数
    override fun getCount(): Int {
        // The count is capped at four. For example, 7 messages give 4 rows and 3 messages give 3
        // rows.
        return if (messageList.size <= 4) messageList.size else 4
    }

    //item id
    override fun getItemId(position: Int): Long {
        // Ids equal positions, and hasStableIds reports them as stable.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDestroy() {

    }

    //核心方法
    override fun getViewAt(position: Int): RemoteViews? {
        val appWidgetManager = AppWidgetManager.getInstance(mContext)
        // The list is read under the companion lock. getOrNull returns null if the list shrank
        // after getCount, and the method then returns null.
        val item = synchronized(MessageRemoteViewsFactory) { messageList.getOrNull(position) }
        if (item != null) {
            val row = RemoteViews(mContext.packageName, R.layout.item_message)
            // Each entry holds a nested "pushinfo" map. The title comes from that map, while
            // sendtime comes from the outer entry.
            val pushItem = item.get("pushinfo") as Map<String, Any>
            // The typeid is looked up in typeIconMap. An unknown type leaves iv_head untouched.
            val headRes = typeIconMap[item.get("typeid")]
            headRes?.let {
                row.setImageViewResource(
                    R.id.iv_head,
                    headRes
                )
            }
            row.setTextViewText(R.id.tv_title, pushItem.get("title") as String)
            row.setTextViewText(R.id.tv_content, item.get("sendtime") as String)

            // Fill-in extras only reach the launched component when a pending intent template is
            // set on the collection view.
            val fillIn = buildFillInIntent(mContext, pushItem)
            row.setOnClickFillInIntent(R.id.rl_message_item, fillIn)
            return row
        }
        return null
    }

    /**
     * Each of the three keys defaults to "" when absent. For example, a pushItem holding only url
     * yields android_enter "", android_url_type "" and android_url set to that url.
     */
    private fun buildFillInIntent(context: Context, pushItem: Map<String, Any>): Intent {
        val fillIntent = Intent()
        var u_enter = ""
        if (pushItem.containsKey("androidenter")) {
            u_enter = pushItem.get("androidenter") as String
        }
        fillIntent.putExtra("android_enter", u_enter)
        var urltype = ""
        if (pushItem.containsKey("urltype")) {
            urltype = pushItem.get("urltype") as String
        }
        fillIntent.putExtra("android_url_type", urltype)
        var url = ""
        if (pushItem.containsKey("url")) {
            url = pushItem.get("url") as String
        }
        fillIntent.putExtra("android_url", url)
        return fillIntent
    }

    @SuppressLint("CheckResult")
    open fun loadMessages() {
        // The flag is set before any work, so onDataSetChanged calls during the fetch do nothing.
        PreferenceStore.setValue("isRefreshing", "true")
        Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RemoteMessageViewFactory---login"))
        if (commonInfoProvider.isLogin()) {
            // Loading state: the list is hidden, the loading view is shown and the empty view is
            // hidden.
            val listLoadingView = RemoteViews(mContext.packageName, R.layout.widget_message)
            listLoadingView.setViewVisibility(com.quaralia.ui.R.id.listview, View.GONE)
            listLoadingView.setViewVisibility(R.id.listView_loading_view, View.VISIBLE)
            listLoadingView.setViewVisibility(R.id.listView_empty_view, View.GONE)
            AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, listLoadingView)

            // When messagePush returns null, no request is made and neither callback runs.
            PushApi.messagePush()?.compose(RxTransformers.defaultTransformer())
                ?.subscribe(object : ApiCallback<JsonObject>() {
                    @SuppressLint("CheckResult")
                    override fun onSuccess(jsonObject: JsonObject?) {
                        Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RxMessagePushApiCall---onSuccess"))

                        val messageListJsonArray = jsonObject?.getAsJsonArray("infolist")
                        val messageListType = MessageListTypeToken().type
                        val messageListResult =
                            Gson().fromJson<Any>(messageListJsonArray, messageListType)
                        // The clear and the addAll happen under one lock, so getViewAt never sees
                        // a half-filled list.
                        synchronized(MessageRemoteViewsFactory) {
                            messageList.clear()
                            messageList.addAll(messageListResult as List<Map<String, Any>>)
                        }

                        // The layout is made visible before the notification. The notification
                        // makes the service call onDataSetChanged, and that call returns early
                        // because the flag is still "true".
                        if (messageList.size > 0) {
                            val remoteViews = RemoteViews(
                                mContext.packageName,
                                R.layout.widget_message
                            )
                            remoteViews.setViewVisibility(com.quaralia.ui.R.id.listview, View.VISIBLE)
                            remoteViews.setViewVisibility(
                                R.id.listView_loading_view,
                                View.GONE
                            )
                            remoteViews.setViewVisibility(R.id.listView_empty_view, View.GONE)
                            AppWidgetManager.getInstance(mContext).updateAppWidget(
                                appWidgetId,
                                remoteViews
                            )
                            AppWidgetManager.getInstance(mContext)
                                .notifyAppWidgetViewDataChanged(
                                    appWidgetId,
                                    com.quaralia.ui.R.id.listview
                                )
                        } else {
                            showEmptyView()
                        }
                        // The reset runs three seconds later on RxJava's default timer scheduler.
                        // Refresh requests inside that window are ignored.
                        Observable.timer(3, TimeUnit.SECONDS).subscribe { PreferenceStore.setValue("isRefreshing", "false") }
                    }

                    @SuppressLint("CheckResult")
                    override fun onError(code: Int, errorMsg: String?, info: JsonObject?) {
                        Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RxMessagePushApiCall---onError"))
                        // The loading layout is pushed first and is then replaced by the empty
                        // state.
                        AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, listLoadingView)
                        showEmptyView()
                        Observable.timer(3, TimeUnit.SECONDS).subscribe { PreferenceStore.setValue("isRefreshing", "false") }
                    }
                })


        } else {
            Timber.tag("zhangsan").d(LogTags.DEV_DEBUG_INFO.encode("RemoteMessageViewFactory---unlogin"))
            // Clearing the list while logged out makes getCount return 0.
            synchronized(MessageRemoteViewsFactory) { messageList.clear() }
            showEmptyView()
            Observable.timer(3, TimeUnit.SECONDS).subscribe { PreferenceStore.setValue("isRefreshing", "false") }
        }
    }

    /**
     * Empty state: the list and loading views are hidden and the empty view is shown.
     */
    private fun showEmptyView() {
        val listLoadingView = RemoteViews(mContext.packageName, R.layout.widget_message)
        listLoadingView.setViewVisibility(com.quaralia.ui.R.id.listview, View.GONE)
        listLoadingView.setViewVisibility(R.id.listView_loading_view, View.GONE)
        listLoadingView.setViewVisibility(R.id.listView_empty_view, View.VISIBLE)
        AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, listLoadingView)
    }

    /**
     * This state is shared by every factory instance in the process and outlives each instance,
     * since onDestroy releases nothing.
     */
    companion object {
        @JvmField
        var widgetId = 0
        /**
         * The provider is resolved once, when the companion is initialized.
         */
        private val commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)
        var messageList = mutableListOf<Map<String, Any>>()
        /**
         * Maps each message typeid string to the icon shown in iv_head.
         */
        private val typeIconMap = hashMapOf<String, Int>(
            "newmail" to R.mipmap.ic_newmail,
            "mailfb" to R.mipmap.ic_mailfb,
            "sysremind" to R.mipmap.ic_sysremind,
            "waithandle" to R.mipmap.ic_waithandle,
            "waithandle_task" to R.mipmap.ic_waithandle_task,
            "waithandle_hjzx" to R.mipmap.ic_waithandle_hjzx,
            "projectalarm" to R.mipmap.ic_projectalarm,
        )
    }

}
