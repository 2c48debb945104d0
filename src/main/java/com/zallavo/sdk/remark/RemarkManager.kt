/*
 * A singleton service that routes remark events to two collaborators that share state.
 * dataOperator is a RemarkCache, and userOperator is a RemarkManager2 built on that same cache.
 * Messages with protocol 15001 are parsed as JSON and written into the cache. Login completion
 * loads the cache, logout clears both objects, and a change from offline to online loads it again.
 * The remaining public functions read, set, bind and search remarks by delegating to one of the
 * two.
 */
package com.zallavo.sdk.remark

import android.widget.TextView
import app.common.AppGlobals
import app.common.density.NetworkUtils
import app.remark.LoadType
import app.remark.RemarkCache
import app.remark.RemarkManager2
import com.zallavo.sdk.wrapper.function.model.FunctionInfo
import com.zallavo.sdk.wrapper.outExt.ExtService
import org.json.JSONException
import org.json.JSONObject

object RemarkManager : ExtService() {
    const val TRANSFER_PROTOCOL_ALIAS = 15001
    @JvmField
    var dataOperator: RemarkCache
    @JvmField
    var userOperator: RemarkManager2
    /**
     * This value is taken once when the object is created, then updated by
     * updateDataByNetWorkChanged.
     */
    @JvmField
    var isConnected = NetworkUtils.isNetworkConnected(AppGlobals.appContext)
    init {
        dataOperator = RemarkCache()
        // This must come after dataOperator is assigned, because the constructor receives it.
        userOperator = RemarkManager2(dataOperator)
    }

    override fun onLoadData() {

    }


    override fun bindMPEvent() {
    }

    override fun onTransMsg(info: FunctionInfo?) {
        if (info == null) {
            return
        } else if (info.protocol == TRANSFER_PROTOCOL_ALIAS) {
            // Messages with any other protocol are ignored.
            parserContent(info.content)
        }
    }

    override fun onLogout() {
        dataOperator.clear()
        userOperator.clear()
    }

    override fun onLoginOver(isSuccess: Boolean) {
        // The load runs whether or not login succeeded.
        dataOperator.load(LoadType.load)
    }

    private fun parserContent(content: String) {
        val json: JSONObject
        var alias: String
        var ptg: String
        var type: Int
        var data: JSONObject?
        try {
            json = JSONObject(content)
            // The expected shape is {"datas":{"alias","ptg","type"}}. Without a datas object
            // nothing happens. Missing fields become "" or 0, so a missing alias is passed on as
            // empty. Malformed JSON is caught and only logged.
            data = json.optJSONObject("datas")
            if (data != null) {
                alias = data.optString("alias")
                ptg = data.optString("ptg")
                type = data.optInt("type")
                dataOperator.setRemark(ptg, type, alias)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //根据网络的改变，决定是否重新加载数据
    fun updateDataByNetWorkChanged(isConnected: Boolean) {
        // Only a change from false to true reloads. If the stored value is false, a call with true
        // loads data, and a second call with true does nothing.
        if (isConnected && (!RemarkManager.isConnected)) {
            dataOperator.load(LoadType.netchange)
        }
        RemarkManager.isConnected = isConnected
    }

    fun getRemark(ptg: Long, textView: TextView?, default: CharSequence? = null) {
        // A null TextView is skipped without binding.
        if (textView == null) return
        userOperator.bindTextView(ptg, textView, default)
    }

    fun trimString(txt: String) = txt.trim()
    fun setRemark(uid: String, type: Int, alias: String?, callback: RemarkManager2.ResultCallback? = null) {
        userOperator.setRemark(uid, type, alias, callback)
    }

    fun getRemark(ptg: Long): String? {
        return userOperator.getRemark(ptg)
    }

    fun getDiskCacheRemark(ptg: Long): String? {
        // Any exception from the lookup is logged, and null is returned in its place.
        return try {
            userOperator.getNickname(ptg)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun addUpdateListener(onUpdateListener: RemarkManager2.UpdateListener, vararg uid: Long) {
        userOperator.addListener(onUpdateListener, *uid)
    }

    fun searchRemark(keyword: String) =
            dataOperator.search(keyword)
}
