/*
 * Keeps the in-memory and saved state behind a message panel with at-me and followed-sender lists
 * plus a set of on/off switches, and pushes changes to registered UI callbacks. Switches come from
 * preferences first and then from MsgTrainConfig, and every is*Open check starts that load when
 * nothing is held yet. getList serves the held list, may query CloudSearchApi, and hands every
 * result to sendData, which stores it and picks a DataCallBack by the foreground activity.
 * registerConversationListener has to run after login to load the data and to watch incoming
 * conversations and recall tips, which add or remove list entries. onLogout clears all of it
 * through destroy.
 */
package com.zallavo.im.ui.ztc.manager

import android.text.TextUtils
import app.activity.tracker.ActivityTracker
import app.common.AppGlobals
import app.common.density.NetworkUtils
import ztc.deallater.api.MsgTrainConfig
import app.logging2.EmptyObserver
import app.recall.FeatureSwitches
import app.recall.TimeUtils
import com.quaralia.ccim.R
import com.zallavo.im.net.http.api.CloudSearchApi
import com.zallavo.im.net.http.response.search.MsgHit
import com.zallavo.im.net.http.response.search.SearchFollowTimeResponse
import com.zallavo.im.net.http.response.search.SearchMessageResponse
import com.zallavo.im.ui.ztc.MessageZTCListActivity
import com.zallavo.im.ui.ztc.model.ZTCSwitchBean
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.msg.MsgService
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKConversation
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement
import com.zallavo.sdk.wrapper.outExt.ExtService
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow
import com.zallavo.util.PreferenceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit

/**
 * A singleton service, so every field below is process-wide state shared by the public calls and
 * the Rx callbacks, several of which are observed on the Android main thread.
 */
object MessageZTCManager : ExtService() {

    override fun bindMPEvent() {}

    override fun onLoadData() {}

    /**
     * 退出登录重置
     */
    override fun onLogout() {
        destroy()
    }

    /**
     * Loads the switches on every login completion, whatever isOver is.
     */
    override fun onLoginOver(isOver: Boolean) {
        getZTCSwitchStatus()
    }

    /**
     * Drops every held list, callback and subscription. Disposing convDis and msgDis and setting
     * them to null lets a later registerConversationListener call subscribe again for the next
     * account.
     */
    private fun destroy() {
        atmeData?.clear()
        atmeData = null
        msgReadIds?.clear()
        msgReadIds = null
        convDis?.dispose()
        convDis = null
        msgDis?.dispose()
        msgDis = null
        requestSwitchDis?.dispose()
        requestSwitchDis = null

        requestAtMe = false
        requestFollow = false
        dataCallBacks?.clear()
        dataCallBacks = null
        switchCallBacks?.clear()
        switchCallBacks = null

        currAtMes?.clear()
        currAtMes = null
        recallMsgIds?.clear()
        recallMsgIds = null
        followData = null
        currFollows = null
        followUsers = null
        followMsgTimes = null
        ztcSwitchData = null

    }

    /**
     * Name of the preferences file. The keys below get the current uid appended, plus a
     * conversation id for the per-conversation keys, so each account keeps its own values.
     */
    private const val sp_name = "ztc_switch"
    private const val sp_data = "ztc_switch_data_"
    private const val sp_data_look = "ztc_switch_data_look_"
    private const val sp_data_conversation = "ztc_switch_data_conversation_"
    private const val sp_data_conversation_follow = "ztc_switch_data_conversation_follow_"
    private const val sp_data_follow = "ztc_switch_data_follow_"
    /**
     * Switch values of the current user. Null means not loaded yet, which makes every is*Open
     * check answer false and start a load.
     */
    private var ztcSwitchData: ZTCSwitchBean.ZTCSwitchData? = null
    /**
     * Non-null while a switch fetch is running, so overlapping calls don't start a second one.
     */
    private var requestSwitchDis: Disposable? = null
    private var requestAtMe = false
    private var requestFollow = false
    /**
     * Listeners keyed by DataCallBack.key, and registering with an existing key replaces the older
     * listener. Soft references let a listener be collected; get() then returns null and the
     * notification is skipped.
     */
    private var dataCallBacks: MutableMap<String, SoftReference<DataCallBack>>? = null
    private var switchCallBacks: MutableList<SoftReference<SwitchCallBack>>? = null

    /**
     * The newest at-me hit seen on a conversation event but not yet merged. It holds at most one
     * entry, because each add clears the list first.
     */
    private var currAtMes: MutableList<MsgHit>? = null
    /**
     * The at-me list as last delivered; sendData reassigns it.
     */
    private var atmeData: MutableList<MsgHit>? = null
    /**
     * followData and currFollows mirror atmeData and currAtMes for messages from followed senders.
     */
    private var followData: MutableList<MsgHit>? = null
    private var currFollows: MutableList<MsgHit>? = null

    private var convDis: Disposable? = null
    private var msgDis: Disposable? = null
    private var recallMsgIds: MutableList<Long>? = null
    /**
     * Server ids marked read locally. sendData applies readstatus = 1 to matching hits each time a
     * list is delivered.
     */
    private var msgReadIds: MutableList<Long>? = null
    /**
     * Cached follow list used by isMyFollow.
     */
    private var followUsers: MutableList<KKFollow>? = null
    /**
     * Latest send time per followed target, filled from the server or by addFollowTime.
     */
    private var followMsgTimes: MutableList<SearchFollowTimeResponse.FollowMsgTime>? = null

    /**
     * Reads the local follow list from UserService and stores it in followUsers as a side effect
     * of each emission.
     */
    fun getFollowUsersObservable(): Observable<List<KKFollow>> = KKClient.getService(UserService::class.java).localFollows.flatMap {
        followUsers = it
        Observable.just(followUsers)
    }

    /**
     * Keeps exactly one switch listener: the list is cleared before the add, so a new registration
     * replaces the previous one.
     */
    fun setZTCSwitchCallBack(switchCallBack: SwitchCallBack) {
        if (switchCallBacks == null) {
            switchCallBacks = ArrayList()
        }
        switchCallBacks?.clear()
        switchCallBacks?.add(SoftReference(switchCallBack))
    }

    /**
     * 拉取配置开关和设置设置
     */
    private fun getZTCSwitchStatus() {
        // Loads in two stages. The saved copy is applied and announced at once, then the server
        // copy replaces it. Only a saved record with a positive uid is used. The server fetch is
        // skipped when there is no network or while requestSwitchDis shows one already running. On
        // error only the in-flight marker is cleared, so any earlier value stays in place.
        try {
            val switches: ZTCSwitchBean.ZTCSwitchData? = PreferenceManager.get(sp_name, getAtMeDataSpKey(), ZTCSwitchBean.ZTCSwitchData())
            if (switches != null && switches.uid > 0) {
                ztcSwitchData = switches
                sendSwitch()
            }

            if (!NetworkUtils.isNetworkAvailable(AppGlobals.application)) return
            if (requestSwitchDis != null) return
            requestSwitchDis = MsgTrainConfig.INSTANCE.fetchSwitches().observeOn(AndroidSchedulers.mainThread()).subscribe({
                ztcSwitchData = it.getZTCSwitchData()

                // Saved under the per-user key, so the next start can show these values before the
                // network answers.
                PreferenceManager.save(sp_name, getAtMeDataSpKey(), ztcSwitchData)
                sendSwitch()

                requestSwitchDis?.dispose()
                requestSwitchDis = null
            }, {
                requestSwitchDis?.dispose()
                requestSwitchDis = null
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This key also stores the switch record, not only at-me data.
     */
    private fun getAtMeDataSpKey(): String {
        return "$sp_data${KKClient.getService(AuthService::class.java).uid}"
    }

    private fun getFollowSpKey(): String {
        return "$sp_data_follow${KKClient.getService(AuthService::class.java).uid}"
    }

    private fun getLookSpKey(): String {
        return "$sp_data_look${KKClient.getService(AuthService::class.java).uid}"
    }

    private fun getConversationSpKey(conversationID: Long): String {
        return "$sp_data_conversation${KKClient.getService(AuthService::class.java).uid}${conversationID}"
    }

    private fun getConversationFollowSpKey(conversationID: Long): String {
        return "$sp_data_conversation_follow${KKClient.getService(AuthService::class.java).uid}${conversationID}"
    }

    /**
     * Besides the title, getList uses enabled as an in-flight flag for each list type, so at most
     * one search per type runs at a time. The flag lives on the shared enum constant, not on a
     * single call.
     */
    enum class ZTCType(var enabled: Boolean) {
        atme(false) {
            override fun getTitle(): String {
                return "@我"
            }
        },
        follow(false) {
            override fun getTitle(): String {
                return "特别关注"
            }
        },
        collect(false) {
            override fun getTitle(): String {
                return "收藏的消息"
            }
        },
        dealLater(false) {
            override fun getTitle(): String {
                return AppGlobals.context.getString(R.string.msg_ztc_special_deal_later)
            }
        },
        approve(false) {
            override fun getTitle(): String {
                return AppGlobals.context.getString(R.string.my_approve)
            }
        };

        abstract fun getTitle(): String
    }

    /**
     * key picks the slot in dataCallBacks. sendData looks up the slots "list" and "con", or else
     * the key that came with the request.
     */
    abstract class DataCallBack(val key: String) {

        abstract fun onDataChanged(type: ZTCType, data: Any?, extra: String?, loadMode: LoadMode?)
    }

    fun addDataCallBack(callBack: DataCallBack?) {
        callBack?.let {
            if (dataCallBacks == null) {
                dataCallBacks = mutableMapOf<String, SoftReference<DataCallBack>>()
            }
            dataCallBacks?.put(callBack.key, SoftReference(callBack))
        }
    }

    interface SwitchCallBack {
        fun onSwitchChanged()
    }

    interface FollowStatusCallBack {
        fun onFollowStatus(uid: Long, isFollow: Boolean)
    }

    /**
     * Serves one list under the chosen LoadMode: follow, or at-me for any other type. It does
     * nothing when the master switch or that type's switch is off. The callback is registered as a
     * side effect, so later pushes for its key reach it too.
     */
    fun getList(type: ZTCType, callBack: DataCallBack? = null, dataType: LoadMode = LoadMode.all, searchAfter: String? = null) {
        try {
            if (!isZTCOpen()) return
            if (type == ZTCType.atme && !isATMeOpen()) return
            if (type == ZTCType.follow && !isFollowOpen()) return

            callBack?.let {
                if (dataCallBacks == null) {
                    dataCallBacks = mutableMapOf<String, SoftReference<DataCallBack>>()
                }
                dataCallBacks?.put(callBack.key, SoftReference(callBack))
            }

            // Local aliases of the shared lists. cacheList may be reassigned below, and only
            // sendData writes it back to atmeData or followData.
            var cacheList = if (type == ZTCType.follow) followData else atmeData
            val currData = if (type == ZTCType.follow) currFollows else currAtMes
            //切换"全部"加载本地缓存数据时，并且有最新(currdata)数据优先显示最新数据
            if (dataType == LoadMode.cache && cacheList != null && currData != null && currData.size > 0) {
                //最新数据放在头部
                cacheList.add(0, currData[0])
                // Clearing after the merge keeps the same pending hit from being put at the head
                // twice. Example: a list of 10 plus one pending hit becomes 11 entries with that
                // hit first, and currData ends up empty.
                currData.clear()
            }
            // In cache and all modes, listeners get the held list at once, possibly null, before
            // any request is made.
            if (dataType != LoadMode.net) {/*非直接加载网络数据时显示缓存数据*/
                sendData(type, cacheList, null, dataType, callBack?.key)
            }

            //缓存模式下已有数据则不再请求
            if (dataType == LoadMode.cache && cacheList?.isNotEmpty() == true) {
                // A cache request with a non-empty list ends here. An empty or null list still
                // goes on to the network.
                return
            }

            // Zipping with a 500 ms timer means the result arrives no earlier than 500 ms after
            // subscription, even when the search answers sooner.
            val timer = Observable.timer(500, TimeUnit.MILLISECONDS)
            // searchAtMe takes no paging argument; only the follow search passes searchAfter.
            var request = CloudSearchApi.searchAtMe()
            if (type == ZTCType.follow) {
                request = CloudSearchApi.searchFollowMsg(searchAfter)
            }

            // This check comes after the held list was sent, so a caller stopped here still got
            // the cached data.
            if (type.enabled) return
            type.enabled = true

            // Both handlers reset the enabled flag, so the next request for this type can start.
            Observable.zip(timer, request, BiFunction<Long, SearchMessageResponse, SearchMessageResponse> { _, response -> response }).observeOn(AndroidSchedulers.mainThread()).subscribe({
                type.enabled = false

                // A failed response sends a null list with errMsg as extra. A successful response
                // without hits sends nothing.
                if (it.isSucceed) {
                    if (it.datas != null && it.datas?.hits != null) {
                        val serverData = it.datas?.hits!!
                        val size = serverData.size
                        val total = it.datas?.total!!
                        if (searchAfter != null) {//加载更多
                            // Paging appends the new page to the held list.
                            cacheList?.addAll(serverData)
                        } else {//第一次加载全部，currdata是最新数据
                            if (cacheList != null) {
                                // When the server returns as many hits as are already held, the
                                // held list is kept and the pending socket hit is put first; with
                                // no pending hit the server list is used. Example: 20 held, 20
                                // returned and one pending gives 21 entries with the pending hit
                                // first. 20 held and 25 returned gives the 25 server hits.
                                if (cacheList!!.size == size) { //列表条数 = 新返回条数
                                    if (currData != null && currData.size > 0) {
                                        //最新数据放在头部
                                        cacheList?.add(0, currData[0])
                                        currData.clear()
                                    } else {
                                        currData?.clear()
                                        cacheList = serverData//赋值为网络数据
                                    }
                                } else {//新数据
                                    cacheList = serverData//赋值为网络数据
                                }
                            } else {
                                cacheList = serverData//赋值为网络数据
                            }
                            //清空最新数据
                            currData?.clear()
                        }
                        // The server's hit total goes to listeners as the extra string.
                        sendData(type, cacheList, total.toString(), dataType, callBack?.key)
                    }
                } else {
                    sendData(type, null, it.errMsg, dataType, callBack?.key)
                }

            }, {
                // Transport errors send a null list with the throwable's message as extra.
                type.enabled = false

                sendData(type, null, it.message, dataType, callBack?.key)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The single delivery point. It stores the list as the type's current data even when the list
     * is null, so an error clears the held list, and it then applies read marks. With
     * MessageZTCListActivity in front, it stamps the look or follow time and tells the "list"
     * listener. Otherwise it tells the listener for callBackKey, or "con" when no key is given.
     * Nothing is delivered when no callbacks exist or no activity is tracked.
     */
    private fun sendData(type: ZTCType, list: MutableList<MsgHit>?, extra: String?, loadMode: LoadMode, callBackKey: String? = null) {
        if (type == ZTCType.atme) atmeData = list
        if (type == ZTCType.follow) followData = list

        //设置消息已读
        msgReadIds?.forEach { id ->
            val readMsg = list?.firstOrNull { it.svr_msg_id == id && it.readstatus == 0 }
            // Only the first unread hit with that id changes; hits already read stay as they are.
            readMsg?.readstatus = 1
        }
        if (dataCallBacks == null) return
        val current = ActivityTracker.getInstance().currentActivity
                ?: return
        if (current.javaClass == MessageZTCListActivity::class.java) {
            if (type == ZTCType.atme) updateLookTime()
            if (type == ZTCType.follow) updateFollowTime()
            val callBack = dataCallBacks!!["list"]
            callBack?.get()?.onDataChanged(type, list, extra, loadMode)
        } else {
            val callBack = dataCallBacks!![callBackKey ?: "con"]
            callBack?.get()?.onDataChanged(type, list, extra, loadMode)
        }
    }

    /**
     * Saves the server time from TimeUtils.getServerTimeSeconds as the moment the at-me list was
     * seen; isATMeLooked compares against it.
     */
    fun updateLookTime() {
        val time = TimeUtils.getServerTimeSeconds()
        PreferenceManager.save(sp_name, getLookSpKey(), time)
    }

    /**
     * Follow-list counterpart, read back by isFollowLooked and getLookedFollowTime.
     */
    fun updateFollowTime() {
        val time = TimeUtils.getServerTimeSeconds()
        PreferenceManager.save(sp_name, getFollowSpKey(), time)
    }

    /**
     * Per-conversation variant. getConversationLookedTime returns this value, or 0 when it was
     * never saved.
     */
    fun updateConversationLookTime(conversationID: Long) {
        val time = TimeUtils.getServerTimeSeconds()
        PreferenceManager.save(sp_name, getConversationSpKey(conversationID), time)
    }

    /**
     * Follow counterpart per conversation, read by getConversationFollowTime.
     */
    fun updateConversationFollowTime(conversationID: Long) {
        val time = TimeUtils.getServerTimeSeconds()
        PreferenceManager.save(sp_name, getConversationFollowSpKey(conversationID), time)
    }

    fun getConversationLookedTime(conversationID: Long): Long {
        return PreferenceManager.get(sp_name, getConversationSpKey(conversationID), 0L)
    }

    fun getConversationFollowTime(conversationID: Long): Long {
        return PreferenceManager.get(sp_name, getConversationFollowSpKey(conversationID), 0L)
    }

    fun getLookedFollowTime(): Long {
        return PreferenceManager.get(sp_name, getFollowSpKey(), 0L)
    }

    /**
     * Sets the conversation target's time in followMsgTimes to the current server time. An entry
     * with the same target_id is updated in place, otherwise one is appended, so repeated calls
     * never add a second entry for a target.
     */
    fun addFollowTime(con: KKConversation): Unit {
        val time = SearchFollowTimeResponse.FollowMsgTime()
        time.target_id = con.mTargetUid
        time.send_time = TimeUtils.getServerTimeSeconds()
        if (followMsgTimes == null) {
            followMsgTimes = ArrayList()

        }
        followMsgTimes?.let { followTimes ->
            var currTime = followTimes.find { it.target_id == time.target_id }
            if (currTime == null) {
                followTimes.add(time)
            } else {
                currTime.send_time = time.send_time
            }
        }
    }

    /**
     * A held non-empty list is emitted at once. Otherwise the server is asked and its list is
     * cached. A failed response or one without hits is filtered out, so the observable then emits
     * nothing.
     */
    fun getFollowMsgTimes(): Observable<List<SearchFollowTimeResponse.FollowMsgTime>>? {
        if (followMsgTimes != null && followMsgTimes!!.size > 0) {
            return Observable.just(followMsgTimes)
        }
        val request = CloudSearchApi.searchLastFollowMsgTime()
        return request.filter { it.isSucceed && it.datas?.hits != null }.flatMap {
            val hits = it.datas
            followMsgTimes = hits?.hits
            Observable.just(followMsgTimes)
        }
    }

    /**
     * 是否被看过了@我的消息
     */
    fun isATMeLooked(): Boolean {
        // True only when the newest held hit is older than the saved look time. Example: a look
        // time of 1000 and a head send_time of 990 give true. An empty or null list gives false,
        // and with no saved stamp the time is 0.
        val lookTime = PreferenceManager.get(sp_name, getLookSpKey(), 0L)
        if (atmeData == null || atmeData!!.size <= 0) return false
        val atMsg = atmeData?.get(0)

        return atMsg != null && atMsg!!.send_time < lookTime
    }

    /**
     * The same check for the follow list against the follow stamp.
     */
    fun isFollowLooked(): Boolean {
        val followTime = PreferenceManager.get(sp_name, getFollowSpKey(), 0L)
        if (followData == null || followData!!.size <= 0) return false
        val msg = followData?.get(0)
        return msg != null && msg!!.send_time < followTime
    }

    /**
     * Removes the first hit with that server id and sends the list again in cache mode on the main
     * thread. With no match nothing changes and nothing is sent.
     */
    private fun removeMsg(msgSvrId: Long) {
        if (atmeData == null) return
        val haved = atmeData?.filter { it.svr_msg_id == msgSvrId }?.firstOrNull()
        haved?.let {
            atmeData?.remove(haved)
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe {
                sendData(ZTCType.atme, atmeData, null, LoadMode.cache)
            }

        }
    }

    /**
     * Follow counterpart of removeMsg.
     */
    private fun removeFollowMsg(msgSvrId: Long) {
        if (followData == null) return
        val haved = followData?.filter { it.svr_msg_id == msgSvrId }?.firstOrNull()
        haved?.let {
            followData?.remove(haved)
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe {
                sendData(ZTCType.follow, followData, null, LoadMode.cache)
            }
        }
    }

    /**
     * Duplicates are ignored. Ids stay listed until destroy, so the read mark survives every later
     * reload of the lists.
     */
    fun setMsgReadStatus(msgID: Long) {
        if (msgReadIds == null) {
            msgReadIds = mutableListOf()
        }
        msgReadIds?.let { ids ->
            if (!ids.contains(msgID))
                ids.add(msgID)
        }
    }

    /**
     * Each listener subscribes only while its Disposable is null, so repeated calls add nothing.
     * The first call also fills the follow cache, starts the switch load and requests both lists
     * in all mode.
     */
    fun registerConversationListener() {
        val msgService = KKClient.getService(MsgService::class.java)
        if (convDis == null) {
            getFollowUsersObservable().subscribe(object : EmptyObserver<List<KKFollow>>() {})

            getZTCSwitchStatus()
            getList(ZTCType.atme)
            getList(ZTCType.follow)

            // Handles only events whose mask equals 2, with the master switch on and a first
            // conversation whose last message, parsed from mMsgText, is not type 11.
            convDis = msgService.conversationCome().subscribe {
                if (it.mask != 2) return@subscribe
                val data = it.conversationList
                if (!isZTCOpen() || data == null || data!!.size <= 0) return@subscribe
                val conv = data!![0]

                val msg = IMMessage.obtain()
                if (!TextUtils.isEmpty(conv.mMsgText)) msg.msg.fromJson(conv.mMsgText)

                if (msg.msg.mMsgType.toInt() == 11) return@subscribe //过滤tip消息

                // An at-me hit is built only when the reminder points at the conversation's last
                // message and that message mentions the user, and only if atmeData is loaded and
                // lacks that id. The cache reload below runs even for a duplicate, which then just
                // sends the held list again.
                if (isATMeOpen() && conv.hasRemindAtMe()) {
                    if (conv.mLastMsgSvrId == conv.remindMsgId && msg.isAtMe()) {
                        // Clears any earlier pending hit, so only this message can be merged.
                        currAtMes?.clear()
                        if (atmeData != null) {
                            val curMsg = atmeData?.filter { it.svr_msg_id == conv.remindMsgId }?.firstOrNull()
                            if (curMsg == null) { //避免重复添加同一条消息
                                val hit = MsgHit()
                                hit.svr_msg_id = conv.remindMsgId
                                hit.name = conv.name
                                hit.msg_type = msg.msg.mMsgType.toInt()
                                hit.content = msg.msg.contentText
                                hit.from_name = msg.msg.sender_name
                                hit.msgbody = conv.mMsgText
                                hit.send_time = msg.msg.mSendTime
                                hit.to_gid = conv.mTargetUid
                                hit.from_uid = msg.msg.sender_uid
                                hit.avatar = msg.msg.sender_mediaId
                                hit.readstatus = 0

                                if (currAtMes == null) currAtMes = mutableListOf<MsgHit>()
                                currAtMes?.clear()
                                currAtMes?.add(hit)
                            }
                        }

                        getList(ZTCType.atme, dataType = LoadMode.cache)
                    }
                }

                // The follow path runs for every handled conversation, whether or not it was an
                // at-me hit; the sender's follow status decides.
                isMyFollow(msg.msg.sender_uid, object : FollowStatusCallBack {
                    override fun onFollowStatus(uid: Long, isFollow: Boolean) {
                        if (!isFollow) return

                        currFollows?.clear()
                        if (followData != null) {
                            val curFollow = followData?.filter { it.svr_msg_id == conv.mLastMsgSvrId }?.firstOrNull()
                            if (curFollow == null) { //避免重复添加同一条消息
                                val hit = MsgHit()
                                hit.svr_msg_id = conv.mLastMsgSvrId
                                hit.msg_type = msg.msg.mMsgType.toInt()
                                hit.name = conv.name

                                hit.content = msg.msg.contentText
                                hit.from_name = msg.msg.sender_name
                                hit.send_time = msg.msg.mSendTime
                                // to_gid is set only for group conversations.
                                if (conv.convType == EConvType.ECONV_TYPE_GROUP) hit.to_gid = conv.mTargetUid
                                hit.msgbody = conv.mMsgText
                                hit.from_uid = msg.msg.sender_uid
                                hit.avatar = msg.msg.sender_mediaId
                                hit.readstatus = 0

                                if (currFollows == null) currFollows = mutableListOf<MsgHit>()
                                currFollows?.clear()
                                currFollows?.add(hit)
                                // Unlike the at-me path, the time update and the reload happen
                                // only when a new hit was added.
                                addFollowTime(conv)
                                getList(ZTCType.follow, dataType = LoadMode.cache)
                            }
                        }
                    }
                })
            }
        }

        //撤回消息监听
        if (msgDis == null) {
            // Handles recalls only: events with mask 1 whose first message is type 11 and carries
            // a tips element with event "recallMsg". Only the first message of a batch is checked.
            msgDis = msgService.msgCome().subscribe({
                if (it == null || it!!.mask != 1 || it!!.messageList == null
                        || it!!.messageList.size <= 0) return@subscribe

                val kkMsgs = it!!.messageList

                val first = kkMsgs[0]
                if (first.msg.mMsgType.toInt() != 11) return@subscribe

                val tipElem = first.getFirstElement() as KKTipsElement
                val tipElement = tipElem.tipsContent
                if (tipElement == null || !"recallMsg".equals(tipElement.event)) return@subscribe

                // The at-me list loses the entry only when the current uid is among the tip's at
                // users.
                if (tipElement!!.at != null && tipElement!!.at?.size!! > 0) {
                    val myID = KKClient.getService(AuthService::class.java).uid
                    val user = tipElement!!.at!!.filter { it.uid == myID }.firstOrNull()
                    if (user != null) removeMsg(first.srvMsgId)
                }

                // The follow list loses the entry when the tip's sender is followed.
                isMyFollow(first.msg.sender_uid, object : FollowStatusCallBack {
                    override fun onFollowStatus(uid: Long, isFollow: Boolean) {
                        if (!isFollow) return
                        removeFollowMsg(first.srvMsgId)
                    }
                })
            }, {

            })
        }
    }

    /**
     * Calls every switch listener that is still reachable and skips collected ones.
     */
    private fun sendSwitch() {
        if (switchCallBacks != null) {
            for (callBack in switchCallBacks!!) {
                callBack.get()?.onSwitchChanged()
            }
        }
    }

    /**
     * Master gate used by getList and the conversation listener. When
     * FeatureSwitches.isZtcEnabled() returns true, this answers false before reading the stored
     * value. Otherwise the switch is on only when msgtrain_switch equals MsgTrainConfig's on
     * value. With nothing loaded it starts a load and answers false.
     */
    fun isZTCOpen(): Boolean {
        if (FeatureSwitches.isZtcEnabled()) return false
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.msgtrain_switch == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    /**
     * Each per-feature check follows the same pattern: compare the stored field with the on value,
     * or start a load and answer false. None of them reads msgtrain_switch.
     */
    fun isDealLaterOpen(): Boolean {
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.deal_later == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    fun isCollectOpen(): Boolean {
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.col_switch == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    fun isATMeOpen(): Boolean {
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.atme_switch == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    fun isFollowOpen(): Boolean {
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.follow_switch == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    fun isApproveOpen(): Boolean {
        return if (ztcSwitchData != null) {
            ztcSwitchData!!.approve_switch == MsgTrainConfig.INSTANCE.getValueOn()
        } else {
            getZTCSwitchStatus()
            false
        }
    }

    /**
     * Applies a user toggle locally first, then saves it and sends the whole record to the server.
     * The main-switch key sets all six fields to the same status and each other key sets one
     * field; an unknown key changes nothing but still saves. When nothing was loaded, a new record
     * for the current uid is created.
     */
    fun setZTCSwitchStatus(switchType: String, switchStatus: String) {
        if (ztcSwitchData == null) {
            ztcSwitchData = ZTCSwitchBean.ZTCSwitchData()
            val myID = KKClient.getService(AuthService::class.java).uid
            ztcSwitchData!!.uid = myID
        }
        //总开关
        if (switchType == MsgTrainConfig.INSTANCE.getKeyMainSwitch()) {
            ztcSwitchData!!.msgtrain_switch = switchStatus
            ztcSwitchData!!.col_switch = switchStatus
            ztcSwitchData!!.atme_switch = switchStatus
            ztcSwitchData!!.follow_switch = switchStatus
            ztcSwitchData!!.deal_later = switchStatus
            ztcSwitchData!!.approve_switch = switchStatus
        }
        //@我 消息
        if (switchType == MsgTrainConfig.INSTANCE.getKeyAtmeSwitch()) {
            ztcSwitchData!!.atme_switch = switchStatus
        }
        //收藏
        if (switchType == MsgTrainConfig.INSTANCE.getKeyColSwitch()) {
            ztcSwitchData!!.col_switch = switchStatus
        }
        //特别关注
        if (switchType == MsgTrainConfig.INSTANCE.getKeyFollowSwitch()) {
            ztcSwitchData!!.follow_switch = switchStatus
        }
        //稍后处理
        if (switchType == MsgTrainConfig.INSTANCE.getKeyDealLaterSwitch()) {
            ztcSwitchData!!.deal_later = switchStatus
        }
        //审批消息
        if (switchType == MsgTrainConfig.INSTANCE.getKeyApproveSwitch()) {
            ztcSwitchData!!.approve_switch = switchStatus
        }
        PreferenceManager.save(sp_name, getAtMeDataSpKey(), ztcSwitchData)

        // On success the at-me list is fetched again from the network. On failure the switches are
        // reloaded, which first reads the just-saved local copy and then the server's.
        MsgTrainConfig.INSTANCE.saveSwitches(ztcSwitchData!!).observeOn(AndroidSchedulers.mainThread()).subscribe({ getList(ZTCType.atme, dataType = LoadMode.net) }, { getZTCSwitchStatus() })
    }

    /**
     * cache shows the held data and queries only when it is empty; net skips the held data and
     * queries; all shows the held data and then queries.
     */
    enum class LoadMode {
        cache,//展示缓存数据
        net,
        all
    }

    /**
     * Answers synchronously from followUsers when it holds entries. Otherwise it loads the local
     * follows and answers on emission, with false for an empty result, so the callback may run
     * inline or later.
     */
    fun isMyFollow(uid: Long, followStatusCallBack: FollowStatusCallBack) {
        if (followUsers != null && followUsers!!.size > 0) {
            val user = followUsers?.filter { it.uid == uid }?.firstOrNull()
            followStatusCallBack.onFollowStatus(uid, user != null)
        } else {
            getFollowUsersObservable().subscribe { users ->
                if (users != null && users.isNotEmpty()) {
                    followUsers = users.toMutableList()
                    val user = followUsers?.filter { it.uid == uid }?.firstOrNull()
                    followStatusCallBack.onFollowStatus(uid, user != null)
                } else {
                    followStatusCallBack.onFollowStatus(uid, false)
                }
            }
        }
    }

    /**
     * Variant that never loads: it answers false until followUsers has been filled.
     */
    fun isMyFollow(uid: Long): Boolean {
        if (followUsers == null) {
            return false
        }
        return followUsers!!.filter { it.uid == uid }?.firstOrNull() != null
    }
}
