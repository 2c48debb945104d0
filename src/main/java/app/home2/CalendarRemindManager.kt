/*
 * Collects upcoming meeting and training reminders from two sources, keeps them as a JSON array
 * string under REMIND_LIST_KEY in AppConfig2, and shows notice dialogs for them. fetchRemindEvents
 * and fetchHistoryRemind both pull a "yyyy-MM-dd HH:mm" start time out of the raw text with the
 * same regex and turn each hit into a {title, date, messageGuid} object through buildRemindEvent.
 * They then call mergeRemindCache and then showRemindDialogs, so the dialogs read a cache that
 * already holds the new entries. buildRemindEvent also routes an "add" schedule request when
 * calendar access was recorded and the guid is not yet in the synced list. The companion's
 * pendingReminds array is shared state: fetchHistoryRemind resets it, while fetchRemindEvents only
 * appends to it.
 */
package app.home2

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import app.auth.network.RxTransformers
import app.ui.style.AppConfig2
import app.common.util.ToastUtil
import app.guide.dialog.MoreOptionsBuilder
import app.net.api.ApiCallback
import app.remote.api.AppCenterApi
import app.router2.Router
import com.quaralia.core.util.EpointAppManager
import com.tbruyelle.rxpermissions2.RxPermissions
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

/**
 * 日程提醒管理类
 */
class CalendarRemindManager private constructor() {
    companion object {
        /**
         * Shared between both fetch paths and never cleared by fetchRemindEvents. Repeated meeting
         * fetches re-append the same objects, and only the merge's equality check keeps them from
         * being stored twice.
         */
        var pendingReminds = JsonArray()

        //已同步到系统日程的提醒消息guid集合，以;分割
        const val REMIND_MESSAGE_GUID_LIST = "REMIND_MESSAGE_GUID_LIST"

        //不再提醒的提醒消息guid集合，以;分割
        const val REMIND_MESSAGE_GUID_LIST_NO = "REMIND_MESSAGE_GUID_LIST_NO"

        //提醒消息字符串格式
        //格式为:[{"title":"xxxxx","date":"xxxx-xx-xx xx:xx","messageGuid":"xxxxx"}]
        const val REMIND_LIST_KEY = "REMIND_LIST_KEY"

        //是否已授权同步到系统日程
        //1 已授权，空 未授权
        const val REMIND_ASYNC_LOCAL_SCHEDULE = "REMIND_ASYNC_LOCAL_SCHEDULE"

        //选择今日不再提醒的日期，格式为年-月-日
        const val REMIND_DATE_EXCLUDE = "REMIND_DATE_EXCLUDE"

        const val STATUS_MEETING_REMIND = "status_meeting_remind"
        const val STATUS_ENABLE = "1"

        /**
         * The constructor is private, so this lazily created, lock-guarded instance is the only
         * way to reach the manager.
         */
        val instance: CalendarRemindManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CalendarRemindManager()
        }
    }

    //提醒过滤条件开关
    fun isRemindEnabled(): Boolean {
        // Reminders are on only when the stored flag is exactly STATUS_ENABLE ("1"). An empty or
        // any other value turns off both fetches and the dialogs.
        val flag = AppConfig2.INSTANCE.get(STATUS_MEETING_REMIND)
        return !TextUtils.isEmpty(flag) && TextUtils.equals(flag, STATUS_ENABLE)
    }

    /**
     * 主动授权，授权结果记录为是否同步到系统日程
     */
    @SuppressLint("CheckResult")
    fun requestCalendarPermission() {
        // The subscriber receives a single boolean that is true only if both calendar permissions
        // were granted. It is stored as "1" or "", matching the "1" == checks used elsewhere.
        RxPermissions(
            EpointAppManager.getInstance().getCurrentActivity(),
        ).request(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
        ).subscribe(
            { t ->
                AppConfig2.INSTANCE.put(REMIND_ASYNC_LOCAL_SCHEDULE, if (t) "1" else "")
            },
        )
    }

    /**
     * 构建提醒数据，已授权时同步添加到系统日程
     */
    fun buildRemindEvent(title: String, date: String, messageGuid: String): JsonObject {
        // The returned object is the same whether or not a sync request is sent, so every parsed
        // event is queued for the cache.
        val remindJSon = JsonObject()
        remindJSon.addProperty("title", title)
        remindJSon.addProperty("date", date)
        remindJSon.addProperty("messageGuid", messageGuid)
        val guidStr = AppConfig2.INSTANCE.get(REMIND_MESSAGE_GUID_LIST)
        // Exact-token match on the stored list, e.g. "a;b" splits to [a, b], so "b" counts as
        // added but "ab" does not.
        val isAdded = guidStr.split(";".toRegex()).contains(messageGuid)
        //待同步记录
        if ("1" == AppConfig2.INSTANCE.get(REMIND_ASYNC_LOCAL_SCHEDULE) && !isAdded) {
            //添加提醒数据
            val params = HashMap<String, String>(16)
            // The extras are passed to the calendarcontact schedule provider. The title doubles as
            // the description.
            params["method"] = "add"
            params["title"] = title
            params["description"] = title
            //10分钟前提醒
            val parseStartTimeMillis =
                (DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")).getMillis()
                        - 10 * 60 * 1000).toString()
            // The date is parsed in the default time zone and 600000 ms is subtracted, e.g.
            // "2022-12-21 14:30" yields the epoch millis of 14:20 that day, sent as a decimal
            // string.
            params["remindertime"] = parseStartTimeMillis
            // The callback captures the guid list as read above. If several adds are in flight,
            // each success writes that snapshot plus its own guid, so the stored value is whatever
            // the last responding callback wrote.
            Router
                .getInstance()
                .routeByPath(
                    /*ctx = */ EpointAppManager.getInstance().getCurrentActivity(),
                    /*page = */ "calendarcontact.provider.ScheduleAction",
                    /*extras = */ params,
                    /*callback = */ AddEventCallback(
                        guidStr, messageGuid,
                    ),
                )
        }
        return remindJSon
    }

    /**
     * 获取培训会议数据并生成提醒
     */
    fun fetchRemindEvents() {
        //提醒开关未开启
        if (!isRemindEnabled()) {
            return
        }
        // The meeting list arrives through the default transformer. Errors and subscription
        // handles are ignored.
        AppCenterApi.getMeetingList().compose(RxTransformers.defaultTransformer()).subscribe(
            object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                }

                // The whole event list is handled in one emission: events are queued, merged into
                // the cache, then shown.
                override fun onNext(data: JsonObject) {
                    // Expects a body shaped like {"custom": {"event": [{"title", "start", "id"},
                    // ...]}}.
                    val custom = data.get("custom").asJsonObject.get("event").asJsonArray
                    // The first date-time-like substring is found, e.g. "2014-10-08 13:26:00"
                    // matches "2014-10-08 13:26".
                    val pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s(\\d{1,2}):(\\d{1,2})") // 获取日期正则表达式对象
                    for (event in custom) {
                        val title = event.asJsonObject.get("title").asString
                        var startTime = event.asJsonObject.get("start").asString
                        //根据正则表达式实体过滤后为：2014-10-08 13:26
                        val matcher = pattern.matcher(startTime)
                        // With no match, the event is skipped, since the date is later read
                        // with the "yyyy-MM-dd HH:mm" pattern in showRemindDialogs.
                        if (matcher.find()) {
                            // Keeps only the matched text, dropping seconds or any surrounding
                            // text from the start field.
                            startTime = matcher.group()
                        } else {
                            continue
                        }
                        val messageGuid = event.asJsonObject.get("id").asString
                        // This appends to the shared array, which may still hold entries from
                        // earlier calls.
                        pendingReminds.add(buildRemindEvent(title, startTime, messageGuid))
                    }
                    //merge缓存提醒数据
                    mergeRemindCache(pendingReminds)
                    //弹出提示
                    showRemindDialogs()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            },
        )
    }

    /**
     * 从消息中心获取培训通知并生成提醒
     */
    fun fetchHistoryRemind() {
        //提醒开关未开启
        if (!isRemindEnabled()) {
            return
        }
        // Only the first page of 50 messages is requested, so matching notices beyond it are not
        // considered.
        val params = HashMap<String, String>(16)
        params["method"] = "getHistoryMsgByStatus"
        //消息状态
        params["status"] = "1"
        //邮件
        params["typeid"] = "newmail"
        //第一页
        params["currentpageindex"] = "1"
        //每页50条
        params["pagesize"] = "50"
        //初始化
        pendingReminds = JsonArray()
        // pendingReminds was reset just before this call, so this path's merge sees only the
        // notices parsed from this response.
        Router
            .getInstance()
            .routeByPath(
                /*ctx = */ EpointAppManager.getInstance().getCurrentActivity(),
                /*page = */ "message.provider.serverOperation",
                /*extras = */ params,
                /*callback = */ object : ApiCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        data?.let {
                            // Gson maps nested JSON objects to maps under this type, which is what
                            // lets pushinfo be cast to Map below.
                            val rtnData: List<Map<String, Any>> =
                                Gson().fromJson(
                                    it.getAsJsonArray("infolist"),
                                    RemindListTypeToken().type,
                                )
                            val pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s(\\d{1,2}):(\\d{1,2})") // 获取日期正则表达式对象
                            for (rtn in rtnData) {
                                //消息发件人
                                val fromUserName = rtn.get("fromusername") as String
                                //消息messageGuid
                                val messageGuid = rtn.get("messageguid") as String
                                //消息pushinfo
                                val pushInfo = rtn.get("pushinfo") as Map<String, Any>
                                val title = pushInfo["title"] as String
                                val content = pushInfo["content"] as String
                                //【培训通知】你有一封培训会议通知：课程名称:sds ,签到时间:2022-11-29 15:23
                                //消息提醒条件为标题以【培训通知开头，同时内容中包含日期时间
                                var showRemind = false
                                // Only titles starting with "【培训通知" that have non-empty content
                                // are considered. Other messages are skipped without a reminder.
                                if (title.startsWith("【培训通知") && !TextUtils.isEmpty(content)) {
                                    val matcher = pattern.matcher(content)
                                    val startTime = if (matcher.find()) {
                                        // Only the date part is kept here, e.g. "签到时间:2022-11-29
                                        // 15:23" gives "2022-11-29", which DateTime parses as the
                                        // start of that day.
                                        matcher.group(1) + "-" + matcher.group(2) + "-" + matcher.group(3)
                                    } else {
                                        ""
                                    }
                                    if (TextUtils.isEmpty(startTime)) {
                                        continue
                                    }
                                    val start = DateTime()
                                    val end = DateTime(startTime)
                                    // Whole months from now to that day. For example, from
                                    // 2022-11-10 to 2022-12-21 gives 1 (kept), and to 2023-01-15
                                    // gives 2 (skipped). A day less than a month in the past gives
                                    // 0 and is kept; showRemindDialogs later drops it as past.
                                    val between = Period(start, end, PeriodType.months())
                                    val months = between.getMonths()
                                    if (months >= 0 && months < 2) {
                                        showRemind = true
                                    }
                                    if (showRemind) {
                                        //since format  2022-12-21 14:30
                                        val parseStartTime: String = matcher.group()
                                        pendingReminds.add(buildRemindEvent(title, parseStartTime, messageGuid))
                                    }
                                }
                            }
                            //merge缓存提醒数据
                            mergeRemindCache(pendingReminds)
                            //弹出提示
                            showRemindDialogs()
                        }
                    }

                    override fun onFailure(code: Int, msg: String?, error: JsonObject?) {
                        // On failure only the server message is toasted. pendingReminds stays
                        // empty and no dialog is shown.
                        ToastUtil.show(msg)
                    }
                },
            )
    }

    /**
     * 日程提醒弹窗
     */
    fun showRemindDialogs() {
        //提醒开关未开启
        if (!isRemindEnabled()) {
            return
        }
        //本地缓存的提醒数据，日期已过的从缓存中剔除
        val localCache = AppConfig2.INSTANCE.get(REMIND_LIST_KEY)
        // This starts as a full copy of the cache, so only entries explicitly removed below
        // disappear from storage.
        val pendingCache = JsonArray()
        if (!TextUtils.isEmpty(localCache)) {
            //缓存数据格式为[{"title":"xxxxx","date":"xxxx-xx-xx xx:xx","messageGuid":"xxxxx"}]
            val localCacheReminds = Gson().fromJson(localCache, JsonArray::class.java)
            val now = DateTime()
            val format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
            //是否已授权同步到系统日程
            val asyncScheduled = "1" == AppConfig2.INSTANCE.get(REMIND_ASYNC_LOCAL_SCHEDULE)
            //不再提醒的消息guid
            var guidStrNo = AppConfig2.INSTANCE.get(REMIND_MESSAGE_GUID_LIST_NO)
            // Guids the user chose "不再提醒" for. An empty stored value splits to a single empty
            // token.
            val guidExcludeList = guidStrNo.split(";".toRegex())
            localCacheReminds?.let {
                pendingCache.addAll(it)
                for (cache in it) {
                    val title = cache.asJsonObject.get("title").asString
                    val parseTitle = title.replace("【培训通知】", "")
                    val date = cache.asJsonObject.get("date").asString
                    //date格式为yyyy-MM-dd HH:mm
                    val days = Days.daysBetween(now, DateTime.parse(date, format)).getDays()
                    val messageGuid = cache.asJsonObject.get("messageGuid").asString
                    val isAdded = guidExcludeList.contains(messageGuid)
                    // The builder is a shared singleton, so context and title are reset for every
                    // entry. The isShowing checks keep it from being reconfigured while its dialog
                    // is up.
                    MoreOptionsBuilder.getInstance().setContext(EpointAppManager.getInstance().getCurrentActivity())
                    //设置dialog标题
                    MoreOptionsBuilder.getInstance().setTitle("通知")
                    //日期在30天内
                    if (days in 0..30 && !isAdded && !MoreOptionsBuilder.getInstance().isShowing()) {
                        //弹出日程提醒框(支持授权)
                        MoreOptionsBuilder.getInstance().apply {
                            setCancelable(false)
                            setMessage(
                                parseTitle,
                            )
                            setHideNegative(true)
                            setPositiveButton("知道了") { _, _ ->
                            }
                            // guidStrNo is a captured var, so a later click appends to its value
                            // after this pass's pruning, not the value when the dialog was built.
                            setShareButton("不再提醒") { _, _ ->
                                if (!TextUtils.isEmpty(guidStrNo)) {
                                    AppConfig2.INSTANCE.put(
                                        REMIND_MESSAGE_GUID_LIST_NO,
                                        "$guidStrNo;$messageGuid",
                                    )
                                } else {
                                    AppConfig2.INSTANCE.put(
                                        REMIND_MESSAGE_GUID_LIST_NO,
                                        messageGuid,
                                    )
                                }
                            }
                        }
                        //未授权并且未点击不再提醒，接入主动授权提示
                        if (!asyncScheduled) {
                            // The sync prompt is added only while calendar access is not recorded.
                            // Once granted, the near-date dialog shows just the two buttons.
                            MoreOptionsBuilder.getInstance().setTipsButton("同步到系统日程(点我授权)") { _, _ ->
                                requestCalendarPermission()
                            }
                        }
                        MoreOptionsBuilder.getInstance().build().show()
                    }

                    //日期已过，从不再提醒集合和缓存中移除
                    if (days < 0) {
                        // A past entry's guid leaves the exclusion list, e.g. "a;b;c" without b
                        // becomes "a;c". Updating guidStrNo keeps later iterations and pending
                        // clicks consistent with the stored value.
                        val startGuidStrNo: String =
                            guidStrNo.split(";").filter { it != messageGuid }.joinToString(";")
                        guidStrNo = startGuidStrNo
                        AppConfig2.INSTANCE.put(REMIND_MESSAGE_GUID_LIST_NO, startGuidStrNo)
                        // Removal is from the copy while iteration runs over the parsed cache, so
                        // the loop is not disturbed.
                        pendingCache.remove(cache)
                    }
                    //30天之外提醒，没同步日程，每天只弹一次（用户点我同步并授权后，不再提醒）
                    if (days > 30) {
                        // Events more than 30 days out prompt at most once per calendar day, and
                        // only until calendar access is recorded.
                        val localExclude = AppConfig2.INSTANCE.get(REMIND_DATE_EXCLUDE)
                        // Today as "yyyy-MM-dd". Once "今日不再提醒" stores it, these prompts stay
                        // suppressed until the date changes.
                        val yyyyMMdd = DateTime().toString("yyyy-MM-dd")
                        //只提醒当天且未同步日程
                        if (!asyncScheduled && !isAdded && !MoreOptionsBuilder.getInstance().isShowing() && yyyyMMdd != localExclude) {
                            //弹出日程提醒框(支持授权)
                            MoreOptionsBuilder.getInstance().apply {
                                setCancelable(true)
                                // The date is prefixed because far-off events would otherwise show
                                // no time.
                                setMessage(cache.asJsonObject.get("date").asString + " " + parseTitle)
                                setHideNegative(true)
                                setPositiveButton("同步到系统日程(点我授权)") { _, _ ->
                                    requestCalendarPermission()
                                }
                            }
                            MoreOptionsBuilder.getInstance().setTipsButton("今日不再提醒") { _, _ ->
                                //记录当前屏蔽日期,后续同步不在提醒

                                AppConfig2.INSTANCE.put(REMIND_DATE_EXCLUDE, yyyyMMdd)
                            }
                            MoreOptionsBuilder.getInstance().build().show()
                        }
                    }
                }
            }
        }
        // Writes the pruned cache. With no prior cache this stores "[]".
        AppConfig2.INSTANCE.put(REMIND_LIST_KEY, pendingCache.toString())
    }

    /**
     * 数据去重判断
     */
    fun mergeRemindCache(pendingReminds: JsonArray?) {
        // Appends to the cache the pending entries not already present. A cache is a JSON array
        // string.
        val localCache = AppConfig2.INSTANCE.get(REMIND_LIST_KEY)
        val result = if (!TextUtils.isEmpty(localCache)) {
            val localCacheReminds: JsonArray = Gson().fromJson(localCache, JsonArray::class.java)
            val needInsets = mutableListOf<JsonElement>()
            pendingReminds?.forEach {
                //本地缓存后从列表剔除
                if (!localCacheReminds.contains(it)) {
                    needInsets.add(it)
                }
            }
            if (needInsets.isNotEmpty()) {
                for (needInset in needInsets) {
                    localCacheReminds.add(needInset)
                }
            }
            localCacheReminds
        } else {
            // With an empty cache the pending array is stored as is. The !! means a null argument
            // throws here.
            pendingReminds!!
        }
        AppConfig2.INSTANCE.put(REMIND_LIST_KEY, result.toString())
    }
}
