/*
 * Draws a home-screen widget with a service-backed message list, four shortcut buttons and a date
 * line, and keeps redrawing it on a repeating alarm. onUpdate arms an alarm that broadcasts
 * ACTION_APPWIDGET_UPDATE, and onReceive answers that broadcast by calling updateWidget for every
 * placed instance. updateWidget builds the RemoteViews and attaches click PendingIntents from
 * bindActionTemplate and createClickIntent. Those intents come back to onReceive as
 * ACTION_OPEN_ACTIVITY or ACTION_CLICK, which write the click details into PreferenceStore under
 * fixed keys and then start EpointAppWidgetActivity with no extras, so the details travel only
 * through PreferenceStore.
 */
package com.quaralia.dzt.widget.appwidget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.RemoteViews
import androidx.annotation.IdRes
import com.quaralia.dzt.widget.appwidget.service.RemoteMessageViewsService
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import app.common.PreferenceStore
import app.common.util.DateFormatUtil
import app.provider.ServiceLocator
import app.log.LogFormatter
import java.util.Date
import timber.log.Timber

/**
 * 首页widget
 */
class MessageWidget : AppWidgetProvider() {

    private val commonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)

    /**
     * 当该窗口的第一个widget被创建的时候，调用该方法
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * 调用该方法更新每一个widget
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The update action is addressed to this app's widget providers, and request code 0 with
        // FLAG_UPDATE_CURRENT means each onUpdate replaces this one alarm rather than adding another.
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent.setPackage(context.packageName)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val pendingIntent = PendingIntent.getBroadcast(
            context, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        // RTC uses wall-clock time and does not wake the device; the first broadcast is due 3000
        // ms after now and then repeats every 30000 ms.
        am.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis() + 3000,
            30000, pendingIntent
        )

    }

    /**
     * 当widget被添加到手机或者widget的高度以及宽度发生变化的时候调用
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

    }

    /**
     * 当每一个widget被删除的时候被调用
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)

    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)

    }

    /**
     * 当widget窗口中的最后一个widget被删除的时候被调用
     */
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)

    }

    /**
     * 当widget被点击之后会传递一个对应的intent，相应的会触发onReceive方法，我们可以在这个方法里面对不同的intentaction做不同的响应
     */
    override fun onReceive(context: Context, intent: Intent) {
        // For ACTION_APPWIDGET_UPDATE, super calls onUpdate only when the intent carries
        // EXTRA_APPWIDGET_IDS. The alarm's intent has no ids, so it only redraws through the
        // branch below, while a system update both re-arms the alarm and redraws.
        super.onReceive(context, intent)
        // A null action maps to "default", which matches no branch, so such intents get only the
        // super handling.
        when (intent.action ?: "default") {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                Timber.tag("jdoe").i(LogFormatter.format("ACTION_APPWIDGET_UPDATE"))
                val awm = AppWidgetManager.getInstance(context)
                val componentname = ComponentName(context, MessageWidget::class.java)
                // Queries every instance of this provider rather than the ids in the broadcast, so
                // each update redraws all placed widgets.
                val appWidgetIds_two = awm.getAppWidgetIds(componentname)
                if (appWidgetIds_two != null && appWidgetIds_two.isNotEmpty()) {
                    for (appWidgetId_two in appWidgetIds_two) {
                        updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId_two)
                    }
                }
            }
            ACTION_CLICK -> {
                val newIntent = Intent(context, EpointAppWidgetActivity::class.java)
                // Reads the same key as EXTRA_CLICK_TYPE, so the stored clicktype is "0" to "3"
                // from createClickIntent, or null if the extra is absent.
                val type = intent.getStringExtra("messagewidget_type")
                PreferenceStore.put("clicktype", type)

                // NEW_TASK is required because a broadcast receiver context has no activity task
                // to start into.
                context.startActivity(newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            ACTION_OPEN_ACTIVITY -> {
                val newIntent = Intent(context, EpointAppWidgetActivity::class.java)
                //通过action传递类型为6的事件 标识进入小组件
                PreferenceStore.put("clicktype", "6")

                // These extras exist only if the tapped row's fill-in intent supplies them; any
                // missing one is stored as null.
                PreferenceStore.put(
                    "widget_android_enter",
                    intent.getStringExtra("android_enter")
                )

                PreferenceStore.put(
                    "widget_android_url_type",
                    intent.getStringExtra("android_url_type")
                )

                PreferenceStore.put(
                    "widget_android_url",
                    intent.getStringExtra("android_url")
                )
                context.startActivity(newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun peekService(myContext: Context?, service: Intent?): IBinder {
        return super.peekService(myContext, service)
    }

    /**
     * 用来更新widget，将给定的widget与远程数据集相关联
     */
    fun updateWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int?) {
        //创建intent
        val serviceIntent = Intent(context, RemoteMessageViewsService::class.java)

        //将widget id添加到intent
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        //创建RemoteViews对象
        val rv = RemoteViews(context!!.packageName, R.layout.widget_message)


        //给列表绑定数据源
        rv.setRemoteAdapter(com.quaralia.ui.R.id.listview, serviceIntent)

        //给每个子view设置点击intent模板
        bindActionTemplate(
            rv, context, com.quaralia.ui.R.id.listview,
            ACTION_OPEN_ACTIVITY
        )

        //给其他单独的子view设置点击intent
        rv.setOnClickPendingIntent(R.id.ll_scan, createClickIntent(context, R.id.ll_scan, 0))

        // The type numbers become clicktype in onReceive: ll_scan 0, ll_signin 1, ll_myaccount 2,
        // ll_message 3, while list rows use 6.
        rv.setOnClickPendingIntent(
            R.id.ll_signin,
            createClickIntent(context, R.id.ll_signin, 1)
        )

        rv.setOnClickPendingIntent(
            R.id.ll_myaccount,
            createClickIntent(context, R.id.ll_myaccount, 2)
        )

        rv.setOnClickPendingIntent(
            R.id.ll_message,
            createClickIntent(context, R.id.ll_message, 3)
        )

        val now = Date()
        // Formats as yyyy/MM/dd, two spaces, the weekday, two spaces, the lunar date; it changes
        // only when updateWidget runs again.
        rv.setTextViewText(
            R.id.tv_date,
            DateFormatUtil.format(now, "yyyy/MM/dd") + "  " + DateFormatUtil.weekDay() + "  " + DateFormatUtil.lunarDate()
        )

        //更新widget
        appWidgetId?.apply {
            // The new views, including the list adapter, are pushed first, then the list is told
            // to reload its data; a null id or manager skips this silently.
            appWidgetManager?.updateAppWidget(this, rv)
            //通知数据改变
            appWidgetManager?.notifyAppWidgetViewDataChanged(this, com.quaralia.ui.R.id.listview)
        }
    }

    /**
     * 给列表项绑定一个触发的action
     */
    fun bindActionTemplate(
        rv: RemoteViews,
        context: Context,
        viewId: Int,
        action: String
    ) {
        // 用Action传递事件类型
        val intent = Intent(context, MessageWidget::class.java)
        intent.action = action
        val pendingintent = PendingIntent.getBroadcast(
            context, viewId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Each list row's fill-in intent is merged into this template, so every row tap broadcasts
        // ACTION_OPEN_ACTIVITY back to this provider.
        rv.setPendingIntentTemplate(viewId, pendingintent)
    }

    /**
     * 设置每个按钮的点击事件
     */
    fun createClickIntent(
        context: Context,
        @IdRes viewId: Int,
        type: Int
    ): PendingIntent {
        val intent = Intent(context, MessageWidget::class.java)
        intent.action = ACTION_CLICK
        intent.putExtra(EXTRA_CLICK_TYPE, type.toString())
        // The view id is the request code because the four button intents differ only in extras;
        // with one shared code, FLAG_UPDATE_CURRENT would overwrite the extras and every button
        // would report the last type set.
        return PendingIntent.getBroadcast(
            context, viewId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * EXTRA_CLICK_TYPE's value is the same literal that onReceive reads for ACTION_CLICK.
     */
    companion object {
        // 点击item的action
        val ACTION_OPEN_ACTIVITY = "com.quaralia.dzt.widget.messagewidget.action.open_activity"
        // 按钮点击的action
        val ACTION_CLICK = "com.quaralia.dzt.widget.messagewidget.action.click"
        // 按钮点击的参数
        val EXTRA_CLICK_TYPE = "messagewidget_type"
    }
}
