/*
 * Runs each search category as its own request and turns every reply into the same pair: a
 * JsonObject header holding a display "name" and a string "count", plus a list of string maps or
 * null. Success, empty and failed replies all take that shape, so callers render them the same
 * way. Most searches subscribe to SearchRequests or AddressRequests observables composed with
 * RxTransformers.defaultTransformer(). Group and contact lookups go through Router to providers
 * instead, and group search is wrapped into an Observable first. A separate chain (location
 * lookup, then check code, then attendance insert) is guarded by the companion's locating flag,
 * which that chain's ending branches clear. The constructor stores the PageControl, whose context
 * drives routing and string resources, and loads the cached applications that getApps returns.
 */
package app.valvirio.search

import android.annotation.SuppressLint
import android.text.TextUtils
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.dzt.bean.BDLocationBean
import com.quaralia.dzt.bean.InsertAttendanceBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.address.api.AddressRequests
import app.auth.network.RxTransformers
import app.common.PreferenceStore
import lib.common.core.frame.device.ScreenUtils
import app.home2.NetworkUtil
import app.image.util.JsonTextCache
import app.net.api.ApiCallback
import app.provider.ServiceLocator
import app.remote.api.AppCenterApi
import app.router2.Router
import app.search.api.SearchApi
import app.search.network.SearchRequests
import app.base.page.PageControl
import app.ui.style.ImManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import search.model.QuestionMode
import java.util.regex.Pattern

internal class SearchRepository(control: PageControl) : SearchApi {

    /**
     * Assigned in the init block from the constructor argument. Every use reads control?.context,
     * so when there is no context the resource-based messages are simply not sent, because they
     * sit inside ?.let.
     */
    val control: PageControl?
    private var applications: List<ApplicationBean>? = ArrayList()

    override fun getApps(): List<ApplicationBean>? {
        return applications
    }

    @SuppressLint("CheckResult")
    override fun searchResults(pageSize: String, callback: (Int, String, List<Map<String, String>>?) -> Unit) {
        // pageSize is parsed here, before any request exists, so a non-numeric value such as "ten"
        // throws NumberFormatException to the caller instead of reaching the callback.
        SearchRequests.getUnhandledCount(pageSize.toInt())
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Consumer<JsonObject> {
                override fun accept(t: JsonObject?) {
                    // A missing "custom" or "handlelist" key yields null through the safe calls. A
                    // present key of the wrong JSON type makes asJsonObject or asJsonArray throw.
                    // With the Consumer form of subscribe, RxJava routes that throw to the error
                    // consumer below, which sends the same 404 reply.
                    val todoJsonArray = t?.get("custom")?.asJsonObject?.get("handlelist")?.asJsonArray
                    if (todoJsonArray != null) {
                        // An empty handlelist and a missing one (the else branch) produce the
                        // identical 404 reply, so the caller only learns that there is nothing to
                        // show.
                        if (todoJsonArray.size() == 0) {
                            val code = 404
                            val result = "当前您没有待办事项哟。"
                            callback(code, result, null)
                        } else {
                            val list = ArrayList<Map<String, String>>()
                            for (tma in todoJsonArray) {
                                // Each element must be a flat JSON object. Gson turns number and
                                // boolean values into strings, but a nested object or array value
                                // throws, and the whole request then ends in the 404 error reply.
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                        tma,
                                        object : TypeToken<Map<String, String>>() {
                                        }.type
                                )
                                list.add(dataMap)
                            }
                            // The list keeps server order with one map per handlelist element, so
                            // 3 elements give a 200 with a 3-entry list.
                            val code = 200
                            val result = "为您查询到以下结果："
                            callback(code, result, list)
                        }
                    } else {
                        val code = 404
                        val result = "当前您没有待办事项哟。"
                        callback(code, result, null)
                    }
                }
            }, Consumer<Throwable> {
                // Any upstream or parse error collapses into the same 404 message, so network
                // failures look like "no items" to the caller.
                callback(404, "当前您没有待办事项哟。", null)
            })
    }

    override fun loadMailTasks(keyWord: String, size: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {

        // Category code "010" is sent. The header name is taken from CATEGORY_NAMES using the
        // category the reply reports.
        SearchRequests.searchAppsByKeyword(keyWord, size, "010")
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(t: JsonObject) {
                    // Only an object-typed "custom" takes the parse path. A JSON null or string
                    // value falls to the zero-count reply in the else branch.
                    if (t.get("custom").isJsonObject) {
                        val infoall = t["custom"].asJsonObject["infoall"].asJsonArray

                        if (infoall.size() > 0) {
                            // Only the first infoall group is read; any later groups in the array
                            // are ignored.
                            val infoallJsonObj = infoall[0].asJsonObject
                            val result = JsonObject()
                            // JsonObject.addProperty stores a JSON null when the value is null, so
                            // a tocategorys code outside CATEGORY_NAMES gives a null name. For
                            // example, "023" gives that map's label, while "999" gives JSON null.
                            result.addProperty("name", CATEGORY_NAMES[infoallJsonObj["tocategorys"].asString])
                            // The count is the server's totalcount, not infolist.size(). A reply
                            // with totalcount "42" and 10 listed items reports "42" with a
                            // 10-entry list.
                            result.addProperty("count", infoallJsonObj["totalcount"].asString)
                            val list = ArrayList<Map<String, String>>()
                            val infolist = infoallJsonObj["infolist"].asJsonArray
                            for (tma in infolist) {
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                    tma,
                                    object : TypeToken<Map<String, String>>() {
                                    }.type
                                )
                                list.add(dataMap)
                            }
                            callback(result, list)
                        } else {
                            // The no-result header always uses the "010" label, whatever category
                            // the request would have reported.
                            val result = JsonObject()
                            result.addProperty("name", CATEGORY_NAMES["010"])
                            result.addProperty("count", "0")
                            callback(result, null)
                        }
                    } else {
                        val result = JsonObject()
                        result.addProperty("name", CATEGORY_NAMES["010"])
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }


                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                // The failure header also carries an empty "data" array, which the success and
                // empty headers of this method do not have.
                override fun onError(e: Throwable) {

                    val result = JsonObject()
                    result.add("data", JsonArray())
                    result.addProperty("name", CATEGORY_NAMES["010"])
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    override fun loadMailList(keyWord: String, size: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {
        // Always asks for page 1, and size is converted with toInt before the request is built, so
        // a non-numeric size throws to the caller.
        AddressRequests.searchUserByCondition(keyWord, 1, size.toInt())
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<BaseData<JsonObject>> {
                override fun onNext(t: BaseData<JsonObject>) {
                    // BaseData.custom holds the reply body. When it is null the method reports
                    // zero results rather than parsing.
                    val dataJson = t.custom
                    if (dataJson != null) {
                        val list = ArrayList<Map<String, String>>()
                        // Each entry of userlist becomes one string map. The header count comes
                        // from usercount, which can be larger than the number of users on this
                        // page.
                        val personList = dataJson["userlist"].asJsonArray
                        for (p in personList) {
                            val dataMap = Gson().fromJson<Map<String, String>>(
                                p,
                                object : TypeToken<Map<String, String>>() {
                                }.type
                            )
                            list.add(dataMap)
                        }

                        val result = JsonObject()
                        result.addProperty("name", QuestionMode.CONTACT.primaryAlias)
                        // usercount is read as a string, so a JSON number 12 is passed on as "12".
                        result.addProperty("count", dataJson["usercount"].asString)
                        callback(result, list)
                    } else {
                        val result = JsonObject()
                        result.addProperty("name", QuestionMode.CONTACT.primaryAlias)
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {
                    val result = JsonObject()
                    result.addProperty("name", QuestionMode.CONTACT.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    override fun loadClassifiedApps(keyWord: String, pageSize: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {

        // The argument order is (pageSize, keyWord), which is the reverse of this method's
        // parameters.
        SearchRequests.searchCategories(pageSize, keyWord)
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(t: JsonObject) {
                    if (t.get("custom").isJsonObject) {
                        val infolist = t["custom"].asJsonObject["infolist"].asJsonArray
                        // Unlike the other searches, the count here is the number of items
                        // returned, not a server total. Five infolist entries give "5", even if
                        // more exist on later pages.
                        val size = infolist.size()
                        if (size > 0) {
                            val list = ArrayList<Map<String, String>>()
                            for (obj in infolist) {
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                    obj,
                                    object : TypeToken<Map<String, String>>() {
                                    }.type
                                )
                                list.add(dataMap)
                            }

                            val result = JsonObject()
                            // Labelled with the Notification alias, so the caller shows these
                            // results under that heading.
                            result.addProperty("name", QuestionMode.Notification.primaryAlias)
                            result.addProperty("count", "$size")
                            callback(result, list)
                        } else {
                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.Notification.primaryAlias)
                            result.addProperty("count", "0")
                            callback(result, null)
                        }
                    } else {
                        val result = JsonObject()
                        result.addProperty("name", QuestionMode.Notification.primaryAlias)
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {
                    val result = JsonObject()
                    result.add("data", JsonArray())
                    result.addProperty("name", QuestionMode.Notification.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    override fun loadFullSearch(keyWord: String, size: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {

        // Same flow as loadMailTasks, but with category code "023" and a fixed CompanyEmail label
        // instead of a CATEGORY_NAMES lookup.
        SearchRequests.searchAppsByKeyword(keyWord, size, "023")
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(t: JsonObject) {
                    if (t.get("custom").isJsonObject) {
                        val infoall = t["custom"].asJsonObject["infoall"].asJsonArray
                        if (infoall.size() > 0) {
                            val infoallJsonObj = infoall[0].asJsonObject
                            val list = ArrayList<Map<String, String>>()
                            val infolist = infoallJsonObj["infolist"].asJsonArray
                            for (tma in infolist) {
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                    tma,
                                    object : TypeToken<Map<String, String>>() {
                                    }.type
                                )
                                list.add(dataMap)
                            }

                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.CompanyEmail.primaryAlias)
                            // totalcount is the server-side total. The list only holds the page
                            // returned in infolist.
                            result.addProperty("count", infoallJsonObj["totalcount"].asString)
                            callback(result, list)
                        } else {
                            // The no-result header here carries an empty "data" array, keeping all
                            // three failure shapes of this method identical.
                            val result = JsonObject()
                            result.add("data", JsonArray())
                            result.addProperty("name", QuestionMode.CompanyEmail.primaryAlias)
                            result.addProperty("count", "0")
                            callback(result, null)
                        }
                    } else {
                        val result = JsonObject()
                        result.add("data", JsonArray())
                        result.addProperty("name", QuestionMode.CompanyEmail.primaryAlias)
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {

                    val result = JsonObject()
                    result.add("data", JsonArray())
                    result.addProperty("name", QuestionMode.CompanyEmail.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    override fun loadSearchPage(keyWord: String, pageSize: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {

        // Arguments are passed as (pageSize, keyWord), which is the reverse of this method's
        // parameter order.
        SearchRequests.searchMails(pageSize, keyWord)
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(t: JsonObject) {
                    if (t.get("custom").isJsonObject) {
                        val mailJsonArray = t["custom"].asJsonObject["maillist"].asJsonArray
                        // totalnum arrives as text or a number and is converted through
                        // asString.toInt(). A value such as "" or "n/a" throws inside onNext
                        // instead of giving a zero count.
                        val totalnum = t["custom"].asJsonObject["totalnum"].asString.toInt()

                        // The branch is chosen by totalnum, not by the array length. totalnum "3"
                        // with an empty maillist still reports "3" with an empty list.
                        if (totalnum > 0) {
                            val list = ArrayList<Map<String, String>>()
                            for (obj in mailJsonArray) {
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                    obj,
                                    object : TypeToken<Map<String, String>>() {
                                    }.type
                                )
                                list.add(dataMap)
                            }
                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.TaskEmail.primaryAlias)
                            result.addProperty("count", "$totalnum")
                            callback(result, list)
                        } else {
                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.TaskEmail.primaryAlias)
                            result.addProperty("count", "0")
                            callback(result, null)
                        }
                    } else {
                        val result = JsonObject()
                        result.addProperty("name", QuestionMode.TaskEmail.primaryAlias)
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {

                    val result = JsonObject()
                    result.addProperty("name", QuestionMode.TaskEmail.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. applications is
     * therefore set to the empty list before initApplications runs, and that step cannot overwrite
     * the loaded list. This block also rewrites the shared companion cacheKey on every
     * construction.
     */
    init {
        this.control = control
        initApplications()
    }

    override fun loadWebInfo(keyWord: String, size: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {
        // Group search comes from a router provider, not from SearchRequests, so createGroupSearch
        // first adapts its callback into an Observable that emits one value.
        createGroupSearch(keyWord, size).compose(RxTransformers.defaultTransformer()).subscribe(object : Observer<JsonObject> {
            // The Disposable is not kept, so the subscription is not cancelled from here.
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: JsonObject) {
                // totalCount is either the provider's element or the string "0" from the fallback.
                // asString then toInt accepts both a JSON number 7 and the string "7".
                val totalCount = t["totalCount"].asString.toInt()
                if (totalCount > 0) {

                    val list = ArrayList<Map<String, String>>()
                    val groupList = t["grouplist"].asJsonArray
                    for (obj in groupList) {
                        val dataMap = Gson().fromJson<Map<String, String>>(
                            obj,
                            object : TypeToken<Map<String, String>>() {
                            }.type
                        )
                        list.add(dataMap)
                    }

                    val result = JsonObject()
                    result.addProperty("name", QuestionMode.GROUP.primaryAlias)
                    result.addProperty("count", "$totalCount")
                    callback(result, list)
                } else {
                    val result = JsonObject()
                    result.addProperty("name", QuestionMode.GROUP.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            }

            // createGroupSearch only calls onNext, never onComplete, so this is not reached by
            // that source.
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                val result = JsonObject()
                result.addProperty("name", QuestionMode.GROUP.primaryAlias)
                result.addProperty("count", "0")
                callback(result, null)
            }

        })

    }

    override fun requestChatReply(callback: (String) -> Unit) {

        // Drops the request silently while an earlier location or sign-in chain is still running.
        // The flag lives in the companion, so this holds across instances.
        if (locating) {
            return
        }

        // The connectivity checks come before locating is set, so these early returns leave the
        // flag false and a retry can proceed.
        if (!NetworkUtil.isNetworkAvailable(control?.context)) {
            control?.context?.resources?.getString(R.string.attendance_gps)?.let {
                callback(it)
            }
            return
        }
        // A network type of -1 from ScreenUtils is treated as its own failure case, with a
        // separate string resource.
        if (ScreenUtils.getNetworkType(control?.context) == -1) {
            control?.context?.resources?.getString(R.string.attendance_network)?.let {
                callback(it)
            }
            return
        }

        // Set only after both checks pass. From here on, each ending branch of the chain must
        // reset it, or later calls are ignored.
        locating = true

        val dataMap = HashMap<String, String>(1)
        dataMap["method"] = "location"
        // Asks the location provider for a location, with the "isallowofflinelocation" flag set to
        // "0".
        dataMap["isallowofflinelocation"] = "0"

        Router.getInstance().routeByPath(control?.context, "baidumap.provider.location", dataMap, object : ApiCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                val attendanceBean = InsertAttendanceBean()
                try {
                    // Gson returns null for a null reply. Reading address then throws, and the
                    // catch below reports the parse-failure message and clears locating.
                    val bdLocationData = Gson().fromJson<BDLocationBean>(data, BDLocationBean::class.java)
                    attendanceBean.attendlocation = bdLocationData.address
                    // Longitude and latitude are stored as their toString() text. For example,
                    // 116.4 becomes "116.4".
                    attendanceBean.area_jd = bdLocationData.longitude.toString()
                    attendanceBean.area_wd = bdLocationData.latitude.toString()
                    attendanceBean.area1 = bdLocationData.province
                    attendanceBean.area2 = bdLocationData.city
                    attendanceBean.area3 = bdLocationData.district
                    // Only the address is checked. Null province, city or district values still go
                    // on to the check-code step.
                    if (attendanceBean.attendlocation == null) {

                        callback("百度组件返回无位置信息")
                        locating = false
                    } else {
                        // locating stays true here. requestCheckCode, or sendSignIn after it,
                        // clears it once the chain ends.
                        requestCheckCode(attendanceBean, callback)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    callback("解析实体类异常")
                    locating = false
                }

            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                // The provider's message is appended to the failure text. A null msg appears as
                // "null".
                callback("百度组件调用失败:$msg")
                locating = false
            }
        })
    }

    override fun requestAnswer(question: String, callback: (String) -> Unit) {

        // Uses a Retrofit Callback through SimpleRequest, so non-2xx responses arrive in
        // onResponse with a null body.
        SimpleRequest(SearchRequests.askChatBot(question), object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var result: JsonObject
                try {
                    // A null body gives a null string, and parsing it throws. Invalid JSON or a
                    // non-object top level also throws. Each case falls back to an empty
                    // JsonObject and then to the apology below.
                    result = JsonParser().parse(response.body()?.string()).asJsonObject
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = JsonObject()
                }

                // Success needs "code" equal to "1" as text. A JSON number 1 also passes, because
                // asString gives "1".
                if (result.has("code") && result["code"].asString == "1") {

                    // The answer is read from data.result.response. A reply with code "1" but
                    // without that path throws inside this callback.
                    callback(result["data"].asJsonObject["result"].asJsonObject["response"].asString)
                } else {

                    callback("抱歉，没能明白您的意思，能再说一遍吗？")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                callback("抱歉，没能明白您的意思，能再说一遍吗？")
            }

        }).call()
    }

    override fun loadUnhandledList(keyWord: String, pageSize: String, callback: (JsonObject, List<Map<String, String>>?) -> Unit) {

        // Arguments are passed as (pageSize, keyWord), which is the reverse of the parameter
        // order.
        SearchRequests.searchTasks(pageSize, keyWord)
            .compose(RxTransformers.defaultTransformer())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(t: JsonObject) {
                    if (t.get("custom").isJsonObject) {
                        val mailJsonArray = t["custom"].asJsonObject["maillist"].asJsonArray
                        val totalnum = t["custom"].asJsonObject["totalnum"].asString.toInt()

                        if (totalnum > 0) {
                            val list = ArrayList<Map<String, String>>()
                            for (obj in mailJsonArray) {
                                // "taginfo" is removed before conversion, because a nested object
                                // or array value would make the conversion to a string map fail
                                // for the whole list. This changes the reply's JsonObject in
                                // place.
                                if (obj.asJsonObject.has("taginfo")) {
                                    obj.asJsonObject.remove("taginfo")
                                }
                                val dataMap = Gson().fromJson<Map<String, String>>(
                                    obj,
                                    object : TypeToken<Map<String, String>>() {
                                    }.type
                                )
                                list.add(dataMap)
                            }
                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.AlreadySendEmail.primaryAlias)
                            // The count is re-read from the reply as text rather than from the
                            // parsed totalnum, so a value such as "05" is passed on unchanged.
                            result.addProperty("count", t["custom"].asJsonObject["totalnum"].asString)
                            callback(result, list)
                        } else {
                            val result = JsonObject()
                            result.addProperty("name", QuestionMode.AlreadySendEmail.primaryAlias)
                            result.addProperty("count", "0")
                            callback(result, null)
                        }
                    } else {
                        val result = JsonObject()
                        result.addProperty("name", QuestionMode.AlreadySendEmail.primaryAlias)
                        result.addProperty("count", "0")
                        callback(result, null)
                    }
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {
                    val result = JsonObject()
                    result.addProperty("name", QuestionMode.AlreadySendEmail.primaryAlias)
                    result.addProperty("count", "0")
                    callback(result, null)
                }
            })
    }

    /**
     * Looks up contacts through the contact provider, always on page 1 with 5 results.
     */
    override fun loadCategoryItems(name: String, callback: (List<Map<String, String>>) -> Unit) {

        val dataMap = HashMap<String, String>()
        dataMap["method"] = "searchContactsWithKeyword"

        dataMap["keyword"] = name
        dataMap["currentpageindex"] = "1"
        dataMap["pagesize"] = "5"

            Router.getInstance().routeByPath(control?.context, "contact.provider.serverOperation", dataMap, object : ApiCallback<JsonObject> {
                override fun onResponse(data: JsonObject?) {
                    val gson = Gson()
                    val userList: List<Map<String, String>> = gson.fromJson(
                            data!!.getAsJsonArray("infolist"),
                        object : TypeToken<List<Map<String, String>>>() {

                        }.type
                        )
                        callback(userList)
                }

                override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                }
            })
    }

    /**
     * Needs userInfo to hold string values for "userguid" and "loginid". A missing key gives null,
     * and the "as String" cast then throws outside the try, so the constructor fails.
     */
    private fun initApplications() {
        // get applications from cache
        val commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)
        val userGuid = commonInfoProvider.userInfo.opt("userguid") as String
        val openId = commonInfoProvider.userInfo.opt("loginid") as String

        // The transformed key is stored in the shared companion cacheKey, and its text is then
        // parsed as a JSON array. A null key parses to null.
        cacheKey = JsonTextCache.transformKey(userGuid + openId)
        val obj = Gson().fromJson(cacheKey, JsonArray::class.java)

        try {

            // With a null array Gson returns null, so applications becomes null. The
            // applications!! below then throws, the catch handles it, and getApps returns null.
            applications = Gson().fromJson(obj, object : TypeToken<List<ApplicationBean>>() {
            }.type)

            //将h5 Ehome 相关的app 的minih5 设置为 h5://appkey
            for (m in applications!!) {

                if (m != null && m.hasEPH5Entrance()) {
                    m.minih5 = "h5://" + m.appkey
                }
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * Adapts the router's callback into a cold Observable. Each subscription sends one searchGroup
     * request with offset "0" and emits exactly one value. Provider failure becomes a zero-count
     * value rather than an error, and the emitter is never completed.
     */
    private fun createGroupSearch(keyword: String, size: String): Observable<JsonObject> {
        return Observable.create<JsonObject> { e ->
            val map = HashMap<String, String>(4)
            map["method"] = "searchGroup"
            map["keyword"] = keyword
            map["offset"] = "0"
            map["size"] = size

            // The plugin name comes from ImManager at call time. The Router call is made inside
            // Observable.create, so it runs on whatever thread the subscription happens on.
            Router.getInstance().navigateWithData(control?.context, ImManager.instance.getImPlugin(), "provider", "serverOperation", map, object : ApiCallback<JsonObject> {
                override fun onResponse(data: JsonObject?) {
                    if (data != null) {
                        val result = JsonObject()
                        // Only these two keys are copied. JsonObject.add stores a JSON null for a
                        // missing key, so a reply without totalCount reaches loadWebInfo as JSON
                        // null.
                        result.add("totalCount",data["totalCount"])
                        result.add("grouplist",data["grouplist"])
                        e.onNext(result)
                    } else {
                        // The empty and failure fallbacks share this shape: totalCount "0" and an
                        // empty grouplist, which loadWebInfo reads as no results.
                        val result = JsonArray()
                        val finalResult = JsonObject()
                        finalResult.addProperty("totalCount", "0")
                        finalResult.add("grouplist", result)
                        e.onNext(finalResult)
                    }
                }

                override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                    val result = JsonArray()
                    val finalResult = JsonObject()
                    finalResult.addProperty("totalCount", "0")
                    finalResult.add("grouplist", result)
                    e.onNext(finalResult)
                }
            })
        }
    }

    private fun sendSignIn(attendanceBean: InsertAttendanceBean?, callback: (String) -> Unit){
        // The Call is stored in the companion signCall, so the latest attendance request is shared
        // across instances.
        signCall = AppCenterApi.insertAttendance(attendanceBean)
        SimpleRequest(signCall, object : ApiCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                if (data != null && data.has("result")) {
                    // The reply's result is kept in the companion signTime and outlives this call.
                    signTime = data["result"].asString

                    if (!TextUtils.isEmpty(signTime)) {

                        val userInfo = ServiceLocator.getService(ICommonInfoProvider::class.java).userInfo
                        // The preference key is the login id plus "_attendance". Login "u1" gives
                        // "u1_attendance".
                        val openidStr = userInfo.optString("loginid") + "_attendance"
                        // Only a time matching TIME_PATTERN is stored and reported as success.
                        // "08:59:30" passes, while "8:59:30" fails and gets the format message.
                        if (isValidSignTime(signTime)) {
                            PreferenceStore.save(openidStr, signTime)
                            callback("签到成功！\n签到时间:${signTime}\n签到地点:${attendanceBean?.attendlocation}")
                        } else {
                            callback("签到接口返回签到时间格式不正确。")
                        }
                    } else {
                        callback("签到接口返回签到时间格式不正确。")
                    }
                } else {

                    callback("签到接口返回格式不正确。")
                }

                // This runs after every branch above, ending the chain for the success and the
                // malformed-reply cases alike.
                locating = false
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                // An error text in custom.result is shown after the prefix. With no custom object
                // at all, the failure is reported with the timeout wording, whatever the actual
                // cause.
                if (data != null && data.has("custom")) {
                    val customElement = data["custom"]
                    if (customElement.asJsonObject.has("result")) {
                        val info = customElement.asJsonObject["result"].asString
                        callback("签到接口调用错误:$info")
                    }
                } else {

                    callback("签到接口调用超时异常。")
                }

                // Cleared after every failure branch, so the next requestChatReply can start a new
                // chain.
                locating = false
            }

        }).call()
    }

    private fun isValidSignTime(signTime: String) : Boolean{
        // matches() needs the whole string to fit. "12:00:00" passes, but " 12:00:00" with a
        // leading space, or a longer timestamp, fails.
        val matcher = TIME_PATTERN.matcher(signTime)
        return matcher.matches()
    }

    // asks the server for a check code bound to the current user, then signs in with it
    private fun requestCheckCode(attendanceBean: InsertAttendanceBean, callback: (String) -> Unit) {
        // The request carries method "createcheckcode", validityperiod "1" and, below, the user
        // guid as plainkey.
        val dataMap = HashMap<String, String>()
        dataMap["method"] = "createcheckcode"
        dataMap["validityperiod"] = "1"
        // optString gives an empty string for a missing key, so the request is still sent with an
        // empty plainkey.
        val userGuid = ServiceLocator.getService(ICommonInfoProvider::class.java).userInfo.optString("userguid")
        dataMap["plainkey"] = userGuid

        Router.getInstance().routeByPath(control?.context, "oacustomplugin.oacustomprovider.createCheckCodeAction", dataMap, object : ApiCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                // A null reply or a missing result gives null here. That counts as empty below and
                // ends the chain with the format message.
                val checkCode = data?.get("result")?.asString
                if (!TextUtils.isEmpty(checkCode)) {
                    // The check code is attached to the attendance bean before the insert, so
                    // sendSignIn sends it with the location data.
                    attendanceBean.setAuth(checkCode)
                    sendSignIn(attendanceBean, callback)
                } else {
                    callback("校验码接口返回格式不正确。")
                    locating = false
                }
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                // the error code follows the first ':' of the message
                val errorCode = msg?.split(":")?.getOrNull(1)
                // For msg "err:62" the split gives ["err","62"], which selects attendance_code_62.
                // "err:62:x" still yields "62". A message without ':' gives null and falls to the
                // raw message.
                if (TextUtils.equals(errorCode, "62")) {
                    control?.context?.resources?.getString(R.string.attendance_code_62)?.let {
                        callback(it)
                    }
                } else if (TextUtils.equals(errorCode, "67")) {
                    control?.context?.resources?.getString(R.string.attendance_code_67)?.let {
                        callback(it)
                    }
                } else if (TextUtils.equals(errorCode, "167")) {
                    control?.context?.resources?.getString(R.string.attendance_code_167)?.let {
                        callback(it)
                    }
                } else {
                    // Unmapped codes show the provider message itself. A null msg becomes an empty
                    // string.
                    callback(msg.orEmpty())
                }
                // Cleared on every failure outcome, including mapped codes whose message was
                // skipped for lack of a context.
                locating = false
            }
        })
    }

    companion object {

        /**
         * Maps the category codes sent to searchAppsByKeyword to header labels. A lookup of any
         * other code returns null.
         */
        val CATEGORY_NAMES = mapOf("023" to "公司邮件", "010" to "分类信息")
        /**
         * Exactly two digits in each of three colon-separated fields. The hour range is not
         * checked, so "99:99:99" also matches.
         */
        private val TIME_PATTERN = Pattern.compile("[0-9]{2}:[0-9]{2}:[0-9]{2}")
        /**
         * Holds the result of the latest successful attendance reply, shared by all instances.
         */
        private var signTime: String = ""
        /**
         * Written by initApplications on each construction and shared by all instances.
         */
        private var cacheKey: String? = null
        // true while a location or sign-in request is in progress
        private var locating = false
        /**
         * Only written by sendSignIn.
         */
        private var signCall: Call<ResponseBody>? = null
    }
}
