/*
 * Holds a list of remark entries, each a ptg key with an alias, together with its data source and
 * the uid of the last update, and carries them as a Parcelable. set adds, renames or removes one
 * entry: a non-empty alias inserts or replaces, while an empty or null alias deletes. A parcel
 * holds the BaseResponse part first, then the source name, the list as Gson JSON, and updateUid.
 * The Parcel constructor must read these in exactly that order.
 */
package com.zallavo.sdk.remark

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.JsonHelper
import app.remark.DataSource2
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.qihoo.miniapp.http.respose.BaseResponse

class RemarkData : BaseResponse {
    @Keep
    data class Remark(var ptg: String, var alias: String)

    @Keep
    //数据来源
    var dataType = DataSource2.none

    @SerializedName("datas")
    var datas: MutableList<Remark>? = null

    @Keep//数据最后更新用户
    var updateUid: Long = 0

    fun clear() {
        if (datas != null) {
            datas!!.clear()
        }
    }

    fun getRemarkMap(): Map<String, String>? {
        // Null when no list exists yet, else a map that RemarkCache.setRemark changes in place;
        // with duplicate ptg keys, the last alias wins.
        return datas?.map { it.ptg to it.alias }?.toMap(LinkedHashMap())
    }

    fun set(uid: String, type: Int, alias: String?): Unit {
        // A non-empty uid must be numeric, or toLong throws. An empty uid leaves updateUid
        // unchanged but still updates the list.
        if (uid.isNotEmpty()) updateUid = uid.toLong()
        if (datas == null) {
            datas = mutableListOf()
        }
        // For example, with datas [("7","a")], set("7", t, "b") renames the entry to "b" and
        // set("7", t, "") removes it. set("8", t, null) changes nothing.
        val remark = datas!!.firstOrNull { it.ptg == uid }
        if (remark == null) {
            if (!alias.isNullOrEmpty()) datas!!.add(Remark(uid, alias!!))
        } else if (alias.isNullOrEmpty()) datas!!.remove(remark)
        else remark.alias = alias

    }

    constructor()

    constructor(parcel: Parcel) : super(parcel) {
        // This throws if the stored name is null or is not a DataSource2 constant.
        dataType = DataSource2.valueOf(parcel.readString()!!)
        datas = JsonHelper.gson.fromJson(parcel.readString(), object : TypeToken<MutableList<Remark>>() {}.type)
        updateUid = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(dataType.name)
        // The remark list is parceled as its JSON text; a null list is written as "null" and read back as null.
        parcel.writeString(JsonHelper.gson.toJson(datas))
        parcel.writeLong(updateUid)
    }

    override fun describeContents(): Int {
        return 0
    }

    class RemarkDataCreator : Parcelable.Creator<RemarkData> {
        override fun createFromParcel(parcel: Parcel): RemarkData {
            return RemarkData(parcel)
        }

        override fun newArray(size: Int): Array<RemarkData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = RemarkDataCreator()
    }
}
