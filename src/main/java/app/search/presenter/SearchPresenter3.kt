/*
 * Runs the search screen's keyword queries against the cloud search API, the local search,
 * reminder and user services and the history-key table, and hands the view BaseSearchNode lists
 * tagged with an integer result code. Every search first records its keyword through setKeyword.
 * The keyword relay then completes any in-flight request once a different keyword arrives, so
 * results for stale text never reach the view. Each pipeline binds to the view's lifecycle, maps
 * the response through a node builder such as toUserNodes or toGroupNodes, and reports failure by
 * calling view.searchKeyword. getResultCount reads a bit mask, starts the matching searches and
 * returns how many result slots to expect; short pages can be topped up by merging a second
 * response into the first.
 */
package app.search.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import app.common.Logger
import app.db3.AppDatabase
import app.net.api2.ContactSearchApi
import app.calendar.search.model.SearchQuery
import app.calendar.search.model.SearchScope
import app.logging2.CollectionUtils
import com.jakewharton.rxrelay2.PublishRelay
import com.zallavo.im.db.dao.HistorySearchKeyDao
import com.zallavo.im.net.http.api.CloudSearchApi
import com.zallavo.im.net.http.response.extcontact.SearchInCorpResponse
import com.zallavo.im.net.http.response.search.GroupMemberResponse
import com.zallavo.im.net.http.response.search.SearchAggsResponse
import com.zallavo.im.net.http.response.search.SearchAppMessageResponse
import com.zallavo.im.net.http.response.search.SearchCrossCloudResponse
import com.zallavo.im.net.http.response.search.SearchDataUtils
import com.zallavo.im.net.http.response.search.SearchGroupResponse
import com.zallavo.im.net.http.response.search.SearchMessageResponse
import com.zallavo.im.net.http.response.search.SearchUserDept
import com.zallavo.im.net.http.response.search.SearchUserResponse
import com.zallavo.im.ui.search.model.BaseSearchNode
import com.zallavo.im.ui.search.model.SearchAggsNode
import com.zallavo.im.ui.search.model.SearchAppNode
import com.zallavo.im.ui.search.model.SearchApplyGroupNode
import com.zallavo.im.ui.search.model.SearchCrossCloudUserNode
import com.zallavo.im.ui.search.model.SearchGroupNode
import com.zallavo.im.ui.search.model.SearchMessageNode
import com.zallavo.im.ui.search.model.SearchScheduleNode
import com.zallavo.im.ui.search.model.SearchUserNode
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.org.model.DeptChainUtil
import com.zallavo.sdk.wrapper.schedule.KKReminder
import com.zallavo.sdk.wrapper.schedule.ReminderService
import com.zallavo.sdk.wrapper.search.SearchService
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.TimeUnit

/**
 * Implements the SearchResultView callbacks by running searches; the view passed in receives every
 * result list, error callback and history list, and supplies the lifecycle bindings each pipeline
 * composes.
 */
class SearchPresenter3(private val view: SearchPresenter2) : SearchResultView {
    /**
     * Signed-in account id, read once at construction; searchAggregates and showMessageResult use
     * it to pick the other party of a single-chat hit.
     */
    private val uid: Long =
        (KKClient.getService(AuthService::class.java) as AuthService).uid
    /**
     * Holds the subscription made by searchAggregates; the other searches rely on the lifecycle
     * binding and the keyword relay to end their requests.
     */
    @Volatile
    private var disposables = CompositeDisposable()
    /**
     * Emits each newly changed keyword; every pipeline has takeUntil on it, so a later keyword
     * completes older requests before they deliver. A PublishRelay does not replay, so a request
     * only reacts to keywords accepted after it subscribes.
     */
    private val keywordRelay: PublishRelay<String> = PublishRelay.create<String>()
    /**
     * Last keyword passed to setKeyword, compared against to suppress repeat emissions.
     */
    private var lastKeyword: String? = null

    /**
     * Synchronized so the compare, emit and store act as one step when searches start from
     * different threads.
     */
    @Synchronized
    fun setKeyword(keyword: String) {
        // Only a changed keyword is emitted. getResultCount starts several searches with the same
        // key: the first call changes lastKeyword and cancels the previous batch, while the rest
        // find it equal and leave their sibling requests running.
        if (!TextUtils.equals(keyword, lastKeyword)) {
            keywordRelay.accept(keyword)
        }
        lastKeyword = keyword
    }

    //搜索外部联系人
    @SuppressLint("CheckResult")
    fun searchExtContacts(keyword: String, pageIndex: Int, pageSize: Int) {
        // The keyword is recorded before subscribing, so any relay emission it causes happens
        // before this request's takeUntil is attached and only cancels older requests.
        setKeyword(keyword)
        // An empty keyword clears result code 2 with an empty list and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 2, ArrayList())
            return
        }
        // External contact hits become user nodes with extUser set to true; on any error the view
        // only receives searchKeyword for this keyword.
        CloudSearchApi.searchExtContact(keyword, pageIndex, pageSize)
            .compose(view.bindToLifecycle())
            .takeUntil(keywordRelay)
            .map({ su -> toUserNodes(su, keyword, true) })
            .subscribe(
                { r -> view.searchNodes(keyword, 2, r) },
                { e -> view.searchKeyword(keyword) })
    }

    // 综合搜索聚合结果
    fun searchAggregates(keyword: String, pageIndex: Int, pageSize: Int) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 6, null)
            return
        }
        // This subscription is also added to disposables, on top of the lifecycle binding and the
        // keyword relay.
        val c = CloudSearchApi.searchAggs(keyword, pageIndex, pageSize)
            .compose(view.bindToLifecycle<SearchAggsResponse>())
            .takeUntil(keywordRelay)
            .map({ searchAggsResponse ->
                val searchAggsNodes =
                    ArrayList<BaseSearchNode>()
                // datas.single and datas.group are read directly; only their hits lists are
                // checked for null below.
                val dataList = searchAggsResponse.datas
                val singleHits = dataList.single.hits
                // 单聊和群聊命中数之和
                val total =
                    CollectionUtils.sizeOf(dataList.single.hits) + CollectionUtils.sizeOf(dataList.group.hits)
                // Every node, single or group, carries the same combined total: 3 single and 2
                // group conversations give total 5 on all five nodes, while setTotalSame keeps
                // each conversation's own hit count.
                if (singleHits != null) {
                    for (data in singleHits) {
                        val node =
                            SearchAggsNode(total, total, keyword, data.name).setChatType(
                                EConvType.ECONV_TYPE_SINGLE.ordinal
                            ).setTotalSame(data.total)
                        node.setTotal(total)
                        val hits = data.part.hits
                        if (hits != null && hits.isNotEmpty()) {
                            val hit = hits[0]
                            node.setHit(hit)
                            // Only the first part hit is used. The node id is the other party:
                            // with own uid 100, a hit from 200 to 100 yields 200, and a hit from
                            // 100 to 300 keeps 300.
                            var toUId = hit.to_uid
                            if (toUId == uid) {
                                toUId = hit.from_uid
                            }
                            node.setId(toUId)
                            node.setHighlight(hit.highlight)
                        }
                        searchAggsNodes.add(node)
                    }
                }
                val groupHits = dataList.group.hits
                if (groupHits != null) {
                    for (data in groupHits) {
                        val node =
                            SearchAggsNode(total, total, keyword, data.name).setChatType(
                                EConvType.ECONV_TYPE_GROUP.ordinal
                            ).setGroupType(data.type).setTotalSame(data.total)
                        // Group nodes take the gid as id and keep the group avatar, so no peer
                        // lookup is needed.
                        node.setId(data.gid)
                        node.setAvatar(data.avatar)
                        val hits = data.part.hits
                        if (hits != null && hits.isNotEmpty()) {
                            val hit = hits[0]
                            node.setHit(hit)
                            node.setHighlight(hit.highlight)
                        }
                        searchAggsNodes.add(node)
                    }
                }
                // Single and group nodes are interleaved by the send time of their stored hit,
                // newest first.
                searchAggsNodes.sortWith(SendTimeComparator())
                searchAggsNodes
            })
            .subscribe(
                { r -> view.searchNodes(keyword, 6, r) },
                { e -> view.searchKeyword(keyword) })
        disposables.add(c)
    }

    @SuppressLint("CheckResult")
    fun searchApplyGroups(keyword: String, pageIndex: Int, pageSize: Int) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 10, null)
            return
        }
        // Bound until the fragment's STOP event rather than the full lifecycle, so leaving the
        // screen ends the request; hits become SearchApplyGroupNode entries through
        // toApplyGroupNodes.
        CloudSearchApi.searchApplyGroup(keyword, pageIndex, pageSize)
            .compose(view.bindUntilEvent(FragmentEvent.STOP))
            .takeUntil(keywordRelay)
            .map({ searchGroupResponse ->
                toApplyGroupNodes(
                    searchGroupResponse, keyword
                )
            })
            .subscribe(
                { r -> view.searchNodes(keyword, 10, r) },
                { e -> view.searchKeyword(keyword) })
    }

    @SuppressLint("CheckResult")
    fun searchCrossCloud(keyword: String, pageIndex: Int, pageSize: Int) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 3, null)
            return
        }
        // Mapping runs before the lifecycle binding here, and delivery is switched to the main
        // thread explicitly; a new keyword still completes the stream.
        CloudSearchApi.getSearchListCrossCloud(keyword, pageIndex, pageSize)
            .map { sr -> toCrossCloudNodes(sr, keyword, true) }
            .compose<List<BaseSearchNode>>(view.bindToLifecycle<List<BaseSearchNode>>())
            .takeUntil(keywordRelay)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { su -> view.searchNodes(keyword, 3, su) },
                { e -> view.searchKeyword(keyword) })
    }

    //搜索群组
    @SuppressLint("CheckResult")
    fun searchGroups(keyword: String, pageIndex: Int, pageSize: Int) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 5, null)
            return
        }
        // Also ends at fragment STOP, like searchApplyGroups.
        CloudSearchApi.searchGroup(keyword, pageIndex, pageSize)
            .compose(view.bindUntilEvent(FragmentEvent.STOP))
            .takeUntil(keywordRelay)
            .flatMap { sg ->
                if (sg.datas == null) {
                    // Missing datas or hits are replaced by empty containers, so the count below,
                    // GroupResponseMerger and toGroupNodes can read them directly.
                    sg.datas = SearchGroupResponse.Datas()
                }
                if (sg.datas.hits == null) {
                    sg.datas.hits = ArrayList()
                }

                val wantCount = pageSize
                val firstCount =
                    if (sg.datas.hits != null) sg.datas.hits.size else 0
                // 不足一页时用外部群补齐
                if (firstCount < wantCount) {
                    // A short page is topped up with external groups from their page 0: with
                    // pageSize 20 and 12 hits, searchExtGroup is asked for 8.
                    val secondResp = CloudSearchApi.searchExtGroup(
                        keyword,
                        0,
                        wantCount - firstCount
                    )
                    // combineLatest pairs the single cached response with each external response,
                    // and GroupResponseMerger merges the external hits into sg itself.
                    Observable.combineLatest(
                        Observable.just(sg),
                        secondResp,
                        GroupResponseMerger
                    )
                } else {
                    // A full page skips the second request.
                    Observable.just(sg)
                }
            }
            .map({ searchGroupResponse ->
                toGroupNodes(
                    searchGroupResponse,
                    keyword
                )
            })
            .subscribe(
                { r -> view.searchNodes(keyword, 5, r) },
                { e -> view.searchKeyword(keyword) })
    }

    //搜索群成员
    @SuppressLint("CheckResult")
    fun searchGroupMembers(groupId: Long, keyword: String) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 2, null)
            return
        }
        CloudSearchApi.searchGroupMember(groupId, keyword)
            .compose(view.bindToLifecycle<GroupMemberResponse>())
            .takeUntil(keywordRelay)
            .map({ response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                val data = response.datas
                // Each hit becomes a user node that carries the response's total and count.
                for (hit in data.hits) {
                    val localNode =
                        SearchUserNode(data.total, data.count, keyword, hit.name)
                    localNode.setUid(hit.uid)
                    localNode.setDepts(hit.depts)
                    // For hits that are not local, every department name on the node is
                    // overwritten with the hit's cloudConnName, so the list shows the connection
                    // name in the department position.
                    if (!hit.isLocal) {
                        val depts = localNode.getDepts()
                        if (depts != null) {
                            for (dept in depts) {
                                dept.setName(hit.cloudConnName)
                            }
                        }
                    }
                    localResult.add(localNode)
                }
                localResult
            })
            .subscribe(
                { r -> view.searchNodes(keyword, 2, r) },
                { e -> view.searchKeyword(keyword) })
    }

    //搜索群聊消息
    @SuppressLint("CheckResult")
    fun searchGroupMessages(
        groupId: Long,
        from: Long,
        startTime: Long,
        endTime: Long,
        keyword: String,
        pageIndex: Int,
        pageSize: Int
    ) {
        // There is no empty-keyword check here, so the empty keyword from showApplyResult still
        // sends a query; setKeyword with it still cancels older requests when it differs from the
        // last keyword.
        setKeyword(keyword)
        CloudSearchApi.searchGroupMessage(
            groupId, from, startTime,
            endTime, keyword, pageIndex, pageSize, true
        )
            .compose(view.bindToLifecycle<SearchMessageResponse>())
            .takeUntil(keywordRelay)
            .map({ response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                // Null or empty hits give an empty list, which is still delivered to result code
                // 4.
                val msgHits = response.datas.hits
                if (msgHits == null || msgHits.isEmpty()) {
                    return@map localResult
                }
                for (msgHit in msgHits) {
                    val node =
                        SearchMessageNode(
                            response.datas.total, response.datas.count,
                            keyword, msgHit.name
                        ).setMsgHit(msgHit)
                    // The message's to_gid is stored as the to-id, while the target is always the
                    // group that was searched.
                    node.setToId(msgHit.to_gid)
                    node.setTargetId(groupId)
                    node.setConvType(EConvType.ECONV_TYPE_GROUP)
                    node.setAvatar(msgHit.avatar)
                    node.setHighlight(msgHit.highlight)
                    node.setTotal(response.datas.total)
                    localResult.add(node)
                }
                localResult
            })
            .subscribe(
                { r -> view.searchNodes(keyword, 4, r) },
                { e -> view.searchKeyword(keyword) })
    }

    /**
     * Delegates unchanged; getResultCount reaches searchAggregates both through this method and
     * directly, for different bits.
     */
    fun searchAllAggregates(keyword: String, pageIndex: Int, pageSize: Int) {
        searchAggregates(keyword, pageIndex, pageSize)
    }

    @SuppressLint("CheckResult")
    fun searchSchedules(keyword: String) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 7, ArrayList())
            return
        }
        // Uses only the first emission of the local schedule search and fails if none arrives
        // within 10 seconds; mapping then runs on the io scheduler because it queries
        // ReminderService.
        KKClient.getService(SearchService::class.java).searchSchedule(keyword)
            .timeout(10, TimeUnit.SECONDS)
            .take(1)
            .compose<List<KKReminder>>(view.bindToLifecycle<List<KKReminder>>())
            .takeUntil(keywordRelay)
            .observeOn(Schedulers.io())
            .map({ local ->
                val result =
                    ArrayList<BaseSearchNode>()
                if (local.isEmpty()) return@map result
                // Reminders are keyed by rid, so a repeated rid keeps the last entry and produces
                // a single node.
                val localMap = HashMap<Long, KKReminder>()

                for (kkReminder in local) {
                    localMap[kkReminder.rid] = kkReminder
                }


                val reminderId = ArrayList<Long>(localMap.keys)
                // 优先使用本地日程数据
                val dataFromService =
                    KKClient.getService(ReminderService::class.java).getLocalReminder(
                        reminderId
                    )
                // For each rid, a matching entry from getLocalReminder replaces the search copy;
                // matched entries are removed, so later scans of dataFromService get shorter.
                for ((key, value) in localMap) {
                    val sKey = key.toLong()
                    var currentKkReminder = value
                    var needMove: KKReminder? = null
                    for (item in dataFromService) {
                        if (item.rid == sKey) {
                            needMove = item
                            break
                        }
                    }
                    if (needMove != null) {
                        dataFromService!!.remove(needMove)
                        currentKkReminder = needMove
                    }
                    // Node counts use local.size, the size of the raw search list, not the number
                    // of nodes built.
                    result.add(
                        SearchScheduleNode(
                            currentKkReminder, keyword, local.size,
                            local.size
                        )
                    )
                }
                result
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { su -> view.searchNodes(keyword, 7, su) },
                { e -> view.searchKeyword(keyword) })
    }

    @SuppressLint("CheckResult")
    fun searchUsers(keyword: String, pageIndex: Int, pageSize: Int, network: Boolean) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 2, null)
            return
        }
        CloudSearchApi.searchUser(keyword, pageIndex, pageSize)
            .flatMap { resp ->
                val hits = resp.datas
                val firstCount = hits.hits.size
                val wantCount = pageSize
                // 不足一页时用外部联系人补齐
                if (network && firstCount < wantCount) {
                    val secondResp = CloudSearchApi.searchExtContact(
                        keyword,
                        0,
                        wantCount - firstCount
                    )
                    Observable.combineLatest(Observable.just(resp), secondResp, UserResponseMerger())
                } else {
                    Observable.just(resp)
                }
            }
            .map<List<BaseSearchNode>?>({ su -> toUserNodes(su, keyword, true) })
            .compose(view.bindToLifecycle<List<BaseSearchNode>?>())
            .takeUntil(keywordRelay)
            .onErrorResumeNext(Function<Throwable, Observable<out List<BaseSearchNode>?>> {
                if (pageIndex == 0) {
                    searchUserDetails(keyword)
                } else {
                    Observable.just(ArrayList<BaseSearchNode>())
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { r -> view.searchNodes(keyword, 2, r) },
                { e -> view.searchKeyword(keyword) })
    }

    /**
     * Returns null for a null input; otherwise returns a list that skips entries whose info is
     * null.
     */
    fun buildUserDetailNodes(
        detailInfo: List<KKUserDetailInfo>?,
        keyword: String
    ): ArrayList<BaseSearchNode>? {
        var result: ArrayList<BaseSearchNode>? = null
        if (detailInfo != null) {
            result = ArrayList()

            // A first pass counts the usable entries so that every node carries the final total: 4
            // entries with one null info give total 3 on 3 nodes.
            var total = 0
            for (info in detailInfo) {
                if (info.info.isNull) {
                    continue
                }
                total++
            }
            for (info in detailInfo) {
                if (info.info.isNull) {
                    continue
                }
                val uid = info.info.getmUlUid()
                val name = info.info.getmSName()
                val avatar = info.info.getmSAvatar()
                val deptList = info.deptList
                val uDepts = ArrayList<SearchUserDept>()
                // Each department becomes a SearchUserDept named by the department chain joined
                // with "-" for that dept id, with the cid and dept id stored as strings.
                if (deptList != null && deptList.size > 0) {
                    for (dept in deptList) {
                        val searchUserDept = SearchUserDept()
                        searchUserDept.setCid(dept.getmUCid().toString())
                        val deptName = DeptChainUtil.getDeptChainString(
                            dept.getmSDeptChain(),
                            dept.getmUDeptId(), "-"
                        )
                        searchUserDept.setName(deptName)
                        searchUserDept.setDid(dept.getmUDeptId().toString())
                        uDepts.add(searchUserDept)
                    }
                }
                val node =
                    SearchUserNode(total, total, keyword, name).setUid(uid).setDepts(uDepts)
                // Local results carry no highlight.
                node.setHighlight(null)
                node.setAvatar(avatar)
                result!!.add(node)
            }
        }
        return result
    }

    //搜索微应用
    @SuppressLint("CheckResult")
    fun searchApps(keyword: String) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 8, null)
            return
        }
        // Here takeUntil comes before the lifecycle binding; either one still ends the stream.
        CloudSearchApi.searchApp(keyword)
            .takeUntil(keywordRelay)
            .compose(view.bindToLifecycle())
            .map { response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                // Hits with type "3" and extend_type "1" are left out here; searchAppGzh selects
                // exactly those, so the two lists never overlap.
                for (hit in response.datas.hits.filter {
                    !("3" == it.type && "1" == it.extend_type)
                }) {
                    val node =
                        SearchAppNode(keyword, hit, response.datas.total)
                    node.setAvatar(hit.fid)
                    localResult.add(node)
                }
                localResult
            }
            .subscribe({ r -> view.searchNodes(keyword, 8, r) }, { e ->
                view.searchKeyword(keyword)
            })
    }

    //搜索微应用和公共号
    @SuppressLint("CheckResult")
    fun searchAppsAndGzh(keyword: String) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword clears both result codes 8 and 11.
            view.searchNodes(keyword, 8, null)
            view.searchNodes(keyword, 11, null)
            return
        }
        CloudSearchApi.searchApp(keyword)
            .takeUntil(keywordRelay)
            .compose(view.bindToLifecycle())
            .map { response ->
                val appResult =
                    ArrayList<BaseSearchNode>()
                val gzhResult =
                    ArrayList<BaseSearchNode>()
                // One request feeds both codes. Hits are split by the same type test into two
                // disjoint lists, and each node's count is the size of its own list: 5 hits with 2
                // matching give counts 3 and 2.
                val appHits = response.datas.hits.filter {
                    !("3" == it.type && "1" == it.extend_type)
                }
                val gzhHits = response.datas.hits.filter {
                    "3" == it.type && "1" == it.extend_type
                }
                for (hit in appHits) {
                    val node = SearchAppNode(keyword, hit, appHits.size)
                    node.setSearchItemType(8)
                    node.setAvatar(hit.fid)
                    appResult.add(node)
                }
                for (hit in gzhHits) {
                    val node = SearchAppNode(keyword, hit, gzhHits.size)
                    node.setSearchItemType(11)
                    node.setAvatar(hit.fid)
                    gzhResult.add(node)
                }
                // The keys must match the lookups in the subscriber, which delivers the app list
                // to code 8 and then the other list to code 11.
                mapOf("app" to appResult, "gzh" to gzhResult)
            }
            .subscribe(
                { r ->
                    view.searchNodes(keyword, 8, r["app"])
                    view.searchNodes(keyword, 11, r["gzh"])
                },
                { e -> view.searchKeyword(keyword) })
    }

    //搜索公共号
    @SuppressLint("CheckResult")
    fun searchAppGzh(keyword: String) {
        Logger.debugRaw("searchAppGzh key=$keyword")
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 11, null)
            return
        }
        CloudSearchApi.searchApp(keyword)
            .takeUntil(keywordRelay)
            .compose(view.bindToLifecycle())
            .map { response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                // Keeps only the type "3" and extend_type "1" hits; each node's count is the size
                // of that filtered list.
                val gzhHits = response.datas.hits.filter {
                    "3" == it.type && "1" == it.extend_type
                }
                for (hit in gzhHits) {
                    val node = SearchAppNode(keyword, hit, gzhHits.size)
                    node.setSearchItemType(11)
                    node.setAvatar(hit.fid)
                    localResult.add(node)
                }
                localResult
            }
            .subscribe(
                { r -> view.searchNodes(keyword, 11, r) },
                { e -> view.searchKeyword(keyword) })
    }

    /**
     * Local fallback search. SearchService returns matching user ids, UserService turns them into
     * details, and buildUserDetailNodes turns those into nodes, which can be null for a null
     * detail list. The observable is returned unsubscribed, and callers splice it in through
     * onErrorResumeNext.
     */
    fun searchUserDetails(keyword: String): Observable<ArrayList<BaseSearchNode>?> {
        val userService =
            KKClient.getService(SearchService::class.java)
        val o = userService.searchUser(keyword)
            .compose<List<Long>>(view.bindToLifecycle<List<Long>>())
            .flatMap { s ->
                KKClient.getService(UserService::class.java).getUserDetailList(s)
                    .map { r -> buildUserDetailNodes(r, keyword) }
            }
        return o
    }

    /**
     * Copies each hit into an apply-group node with the page's total and count and the holder
     * name; null datas or hits give an empty list.
     */
    fun toApplyGroupNodes(
        sg: SearchGroupResponse,
        keyword: String
    ): List<BaseSearchNode> {
        val result = ArrayList<BaseSearchNode>()
        if (sg.datas != null && sg.datas.hits != null) {
            for (hit in sg.datas.hits!!) {
                result.add(
                    SearchApplyGroupNode(
                        hit.gid,
                        hit.name,
                        hit.avatar,
                        hit.member_count,
                        hit.highlight,
                        hit.type,
                        sg.datas.total,
                        sg.datas.count,
                        keyword,
                        hit.getHolderName()
                    )
                )
            }
        }
        return result
    }

    fun toCrossCloudNodes(
        sg: SearchCrossCloudResponse,
        keyword: String,
        network: Boolean
    ): List<BaseSearchNode> {
        val nodeList = ArrayList<BaseSearchNode>()
        // count and total default to 0 when datas is null.
        val count = sg.datas?.count ?: 0
        val total = sg.datas?.total ?: 0
        // Connections and their users are flattened in order: two connections with 3 and 1 users
        // give 4 nodes, each tagged with its connection's name and peer cloud id. A null
        // connection or user list adds nothing.
        sg.datas?.let { res ->
            res.connections?.let { cnCollection ->
                cnCollection.map { cn ->
                    val name = cn.connectionName
                    val pcId = cn.peerCloudId
                    cn.users?.let { userCollection ->
                        val cnUserNode =
                            userCollection.map { searchCrossCloudUser ->
                                val node = SearchCrossCloudUserNode(
                                    total,
                                    count,
                                    keyword,
                                    searchCrossCloudUser.name
                                ).setUid(
                                    (if (searchCrossCloudUser.userId == null) "0"
                                    else searchCrossCloudUser.userId)!!.toLong()
                                ).apply {
                                    // A missing userId is read as "0" and a missing cid as 0L, so
                                    // such users still appear, with id 0.
                                    peerCloudId = pcId
                                    crossCloudName = name
                                    cid = searchCrossCloudUser.cid?.toLong() ?: 0L
                                }
                                node
                            }
                        nodeList.addAll(cnUserNode)
                    }

                }
            }
        }
        return nodeList
    }

    fun toGroupNodes(sg: SearchGroupResponse, keyword: String): List<BaseSearchNode> {
        // Same mapping as toApplyGroupNodes but without a holder name; searchGroups fills in datas
        // and hits before calling this.
        val result = ArrayList<BaseSearchNode>()
        if (sg.datas != null && sg.datas.hits != null) {
            for (hit in sg.datas.hits!!) {
                result.add(
                    SearchGroupNode(
                        hit.gid,
                        hit.name,
                        hit.avatar,
                        hit.member_count,
                        hit.highlight,
                        hit.type,
                        sg.datas.total,
                        sg.datas.count,
                        keyword
                    )
                )
            }
        }
        return result
    }

    fun toUserNodes(
        su: SearchUserResponse,
        keyword: String,
        extUser: Boolean
    ): List<BaseSearchNode> {
        val nodeList = ArrayList<BaseSearchNode>()
        // Each hit becomes one node with the response's total and count, keeping the hit's
        // highlight and taking extUser from the argument.
        for (hits in su.datas.hits) {
            val searchNode =
                SearchUserNode(su.datas.total, su.datas.count, keyword, hits.name).setUid(
                    hits.uid
                ).setDepts(hits.depts).setExtUser(extUser)
            searchNode.setHighlight(hits.highlight)
            searchNode.setAvatar("")
            nodeList.add(searchNode)
        }
        return nodeList
    }

    /**
     * Loads the saved history keywords for the scope: rows whose Type equals the scope ordinal,
     * newest Time first, read on io and passed to view.searchHistory on the main thread.
     */
    @SuppressLint("CheckResult")
    override fun showUserResult(scope: SearchScope?) {
        // A null scope does nothing.
        if (scope == null) {
            return
        }
        Observable.create<List<String>> { emitter ->
            val i = scope.ordinal
            val searchKeys: List<SearchQuery> =
                AppDatabase.getInstance().daoSession.historySearchKeyDao.queryBuilder()
                    .where(HistorySearchKeyDao.Properties.Type.eq(i))
                    .orderDesc(HistorySearchKeyDao.Properties.Time)
                    .list()
            val result = ArrayList<String>()
            for (item in searchKeys) {
                result.add(item.keyword)
            }
            emitter.onNext(result)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> view.searchHistory(result) }
            ) { e -> Logger.errorRaw("getHistorySearchKey: fail whih " + e.message) }
    }

    /**
     * Deletes the scope's history rows, first on the calling thread and then again on io; the view
     * receives an empty history right away and again after the io pass.
     */
    @SuppressLint("CheckResult")
    override fun showGroupResult(scope: SearchScope?) {
        if (scope == null) {
            return
        }
        val i = scope.ordinal
        AppDatabase.getInstance().daoSession.historySearchKeyDao.queryBuilder()
            .where(HistorySearchKeyDao.Properties.Type.eq(i))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        view.searchHistory(ArrayList<String>())
        Observable.just(i).observeOn(Schedulers.io()).map { s ->
            AppDatabase.getInstance().daoSession.historySearchKeyDao.queryBuilder()
                .where(HistorySearchKeyDao.Properties.Type.eq(s))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            ArrayList<String>()
        }.compose<ArrayList<String>>(view.bindToLifecycle<ArrayList<String>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list -> view.searchHistory(Collections.emptyList()) }
            ) { throwable -> Logger.error("dropHistorySearchKey fail with " + throwable.message) }
    }


    /**
     * No setup or teardown: request lifetimes come from the view's lifecycle binding and the
     * keyword relay.
     */
    override fun start() {}

    override fun stop() {}

    /**
     * The uid argument is used as the group id for a member search.
     */
    override fun showNameResult(uid: Long, keyword: String) {
        searchGroupMembers(uid, keyword)
    }


    @SuppressLint("CheckResult")
    override fun showMessageResult(
        others: Long,
        from: Long,
        time: Long,
        keyword: String,
        pageIndex: Int,
        pageSize: Int
    ) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 4, null)
            return
        }
        // Searches the single chat with others; each hit becomes a message node under result code
        // 4.
        CloudSearchApi.searchSingleMessage(
            others, from, time, keyword, pageIndex, pageSize,
            true
        ).compose(view.bindToLifecycle<SearchMessageResponse>())
            .takeUntil(keywordRelay)
            .map { response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                val msgHits = response.datas.hits
                if (msgHits == null || msgHits.isEmpty()) {
                    return@map localResult
                }
                for (msgHit in msgHits) {
                    val node =
                        SearchMessageNode(
                            response.datas.total, response.datas.count,
                            keyword, msgHit.name
                        ).setMsgHit(msgHit)
                    // The to-id is the other party: the receiver if the signed-in user sent the
                    // message, otherwise the sender.
                    node.setToId(if (uid == msgHit.from_uid) msgHit.to_uid else msgHit.from_uid)
                    node.setTargetId(others)
                    node.setConvType(EConvType.ECONV_TYPE_SINGLE)
                    node.setAvatar(msgHit.avatar)
                    node.setHighlight(msgHit.highlight)
                    node.setTotal(response.datas.total)
                    localResult.add(node)
                }
                localResult
            }
            .subscribe(
                { r -> view.searchNodes(keyword, 4, r) },
                { e -> view.searchKeyword(keyword) })
    }

    @SuppressLint("CheckResult")
    override fun showAppResult(appId: Long, keyword: String, pageIndex: Int, pageSize: Int) {
        setKeyword(keyword)
        var scopeFlag: Int
        var wantCount = pageSize
        // A positive appId lists that app's messages under code 4 with the caller's page size.
        // Otherwise each app hit becomes one aggregate node under code 6, and the request size is
        // 1: appId 0 with pageSize 20 sends size 1.
        if (appId > 0) {
            scopeFlag = 4
            wantCount = pageSize
        } else {
            scopeFlag = 6
            wantCount = 1
        }
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, scopeFlag, null)
            return
        }
        CloudSearchApi.searchAppMessage(appId, keyword, pageIndex, wantCount)
            .compose(view.bindToLifecycle<SearchAppMessageResponse>())
            .takeUntil(keywordRelay)
            .map { response ->
                val localResult =
                    ArrayList<BaseSearchNode>()
                val hits = response.datas
                if (hits == null || hits.isEmpty()) {
                    return@map localResult
                }
                for (hit in hits) {
                    // Per-message nodes convert each msgHit together with its parent app entry and
                    // use the app's name and logo.
                    if (appId > 0) {
                        val msgHits = hit.hits
                        if (msgHits == null || msgHits.isEmpty()) {
                            continue
                        }
                        for (msgHit in msgHits) {
                            val node =
                                SearchMessageNode(
                                    hit.total, hit.count, keyword, hit.app_name
                                ).setMsgHit(SearchDataUtils.appMsgHitconverTo(msgHit, hit))
                            node.setTargetId(appId)
                            node.setConvType(EConvType.ECONV_TYPE_SYSTEM)
                            node.setAvatar(hit.logo_media_id)
                            localResult.add(node)
                        }
                    } else {
                        // An aggregate node takes the app id as its id, and its hit is built from
                        // the whole app entry.
                        val node =
                            SearchAggsNode(
                                hit.total, hit.count, keyword,
                                hit.app_name
                            ).setChatType(EConvType.ECONV_TYPE_SYSTEM.ordinal)
                                .setTotalSame(hit.total)
                        node.setId(hit.app_id)
                        node.setAvatar(hit.logo_media_id)
                        node.setHit(SearchDataUtils.converTo(hit))
                        localResult.add(node)
                    }
                }
                localResult
            }
            .subscribe({ r -> view.searchNodes(keyword, scopeFlag, r) }, { e ->
                view.searchKeyword(keyword)
            })
    }

    @SuppressLint("CheckResult")
    override fun showScheduleResult(cid: Long, keyword: String, startOffset: Int, limit: Int) {
        setKeyword(keyword)
        if (TextUtils.isEmpty(keyword)) {
            view.searchNodes(keyword, 2, null)
            return
        }
        // Searches the directory of company cid; each node's count is fixed at 0, while the total
        // comes from the response.
        val respObs = ContactSearchApi.searchInCorp(cid, keyword, startOffset, limit)
        respObs.compose(view.bindToLifecycle<SearchInCorpResponse>())
            .takeUntil(keywordRelay)
            .map<List<BaseSearchNode>?> { response ->
                val r =
                    ArrayList<BaseSearchNode>()
                for (hits in response.datas.hits) {
                    val hitsMode =
                        SearchUserNode(
                            response.datas.total, 0, keyword, hits.name
                        ).setUid(hits.uid).setDepts(hits.depts)
                    hitsMode.setHighlight(hits.highlight)
                    hitsMode.setAvatar("")
                    r.add(hitsMode)
                }
                r
            }
            .onErrorResumeNext(Function<Throwable, Observable<out List<BaseSearchNode>?>> {
                // Falls back to local user details only on the first page and only when cid is the
                // signed-in account's company; any other failure yields an empty list.
                if (startOffset == 0 &&
                    (KKClient.getService(AuthService::class.java) as AuthService).cid == cid
                ) {
                    searchUserDetails(keyword)
                } else {
                    Observable.just(ArrayList<BaseSearchNode>())
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r -> view.searchNodes(keyword, 2, r) }, { e ->
                view.searchKeyword(
                    keyword
                )
            })
    }

    /**
     * Lists messages from sender cid in group groupId with the time range from 0 to the current
     * time in seconds, passing an empty keyword.
     */
    override fun showApplyResult(groupId: Long, cid: Long, startOffset: Int, limit: Int) {
        searchGroupMessages(groupId, cid, 0, System.currentTimeMillis() / 1000, "", startOffset, limit)
    }

    @SuppressLint("CheckResult")
    override fun showTypeResult(keyWord: String, scope: SearchScope?) {
        if (scope == null) {
            return
        }
        // Saves the keyword as a history row on io, using the current millis as time and the scope
        // ordinal as type, written with insertOrReplace; failures are only logged.
        Observable.just(scope).subscribeOn(Schedulers.io())
            .map { s ->
                val i = s.ordinal
                val query =
                    SearchQuery(
                        System.currentTimeMillis(),
                        if (TextUtils.isEmpty(keyWord)) "" else keyWord, i
                    )

                AppDatabase.getInstance().daoSession.historySearchKeyDao.insertOrReplace(query)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ },
                { e -> Logger.errorWithThrowable("saveSearchHistoryFailure: ", e) })
    }

    override fun showCrossCloudResult(
        cid: Long,
        others: Long,
        from: Long,
        keyWord: String,
        startOffset: Int,
        limit: Int
    ) {
        setKeyword(keyWord)
        if (TextUtils.isEmpty(keyWord)) {
            view.searchNodes(keyWord, 4, null)
            return
        }
        // The arguments shift: cid becomes the group id, 0 the sender, and others and from the
        // start and end time. The repeat setKeyword inside finds the keyword unchanged and emits
        // nothing.
        searchGroupMessages(cid, 0, others, from, keyWord, startOffset, limit)
    }

    /**
     * Each set bit starts one search and adds one expected slot; 0x100 only sets the network flag
     * for searchUsers. A type of 0x1 or 0x100 starts searchUsers with network true and returns 1.
     */
    override fun getResultCount(type: Int, key: String, startOffset: Int, limit: Int): Int {
        var searchCount = 0
        if ((type and 0x1) > 0) {
            searchCount++
            searchUsers(key, startOffset, limit, (type and 0x100) > 0)
        }
        if ((type and 0x10000) > 0) {
            searchCount++
            searchCrossCloud(key, startOffset, limit)
        }
        // Bits 0x4 and 0x10 both reach searchAggregates, so setting both starts two identical
        // requests and counts 2.
        if ((type and 0x4) > 0) {
            searchCount++
            searchAllAggregates(key, startOffset, limit)
        }
        if ((type and 0x8) > 0) {
            searchCount++
            searchGroups(key, startOffset, limit)
        }
        if ((type and 0x10) > 0) {
            searchCount++
            searchAggregates(key, startOffset, limit)
        }
        if ((type and 0x80) > 0) {
            searchCount++
            searchExtContacts(key, startOffset, limit)
        }
        if ((type and 0x200) > 0) {
            searchCount++
            searchSchedules(key)
        }
        // With both 0x400 and 0x8000 set, one combined request fills two slots, so the count grows
        // by 2: type 0x8400 returns 2.
        if ((type and 0x400) > 0 && (type and 0x8000) > 0) {
            searchCount++
            searchCount++
            searchAppsAndGzh(key)
        } else if ((type and 0x400) > 0) {
            searchCount++
            searchApps(key)
        } else if ((type and 0x8000) > 0) {
            searchCount++
            searchAppGzh(key)
        }
        // 0x1000 runs showAppResult with appId 0, the per-app aggregate form under code 6.
        if ((type and 0x1000) > 0) {
            searchCount++
            showAppResult(0, key, startOffset, limit)
        }
        if ((type and 0x4000) > 0) {
            searchCount++
            searchApplyGroups(key, startOffset, limit)
        }
        return searchCount
    }

    // 按最后一条消息的发送时间倒序
    internal class SendTimeComparator : Comparator<BaseSearchNode> {
        /**
         * Sorts by send_time, newest first: a node sent at 200 comes before one sent at 100. Both
         * arguments are cast to SearchAggsNode.
         */
        override fun compare(o1: BaseSearchNode, o2: BaseSearchNode): Int {
            val node2 = (o2 as SearchAggsNode).hit
            val node1 = (o1 as SearchAggsNode).hit
            return node2.send_time.compareTo(node1.send_time)
        }
    }

    internal class UserResponseMerger :
        BiFunction<SearchUserResponse, SearchUserResponse, SearchUserResponse> {
        @Throws(Exception::class)
        override fun apply(t1: SearchUserResponse, t2: SearchUserResponse): SearchUserResponse {
            // Mutates and returns t1: the totals add, t2's hits are appended, and count is set to
            // the same sum, so totals 15 and 40 give total and count 55.
            val cnt = t1.datas.total + t2.datas.total
            t1.datas.total = cnt
            t1.datas.hits.addAll(t2.datas.hits)
            t1.datas.count = cnt
            return t1
        }
    }

    object GroupResponseMerger :
        BiFunction<SearchGroupResponse, SearchGroupResponse, SearchGroupResponse> {
        override fun apply(
            t1: SearchGroupResponse,
            t2: SearchGroupResponse
        ): SearchGroupResponse {
            // The same merge for groups; a null hits list on either side skips the append, but the
            // totals still add.
            val cnt = t1.datas.total + t2.datas.total
            t1.datas.total = cnt
            val hits = t2.datas.hits
            if (hits != null) {
                t1.datas.hits?.addAll(hits)
            }
            t1.datas.count = cnt
            return t1
        }
    }
}
