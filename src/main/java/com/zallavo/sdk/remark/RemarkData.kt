package com.zallavo.sdk.remark

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.remark.DataSource2
import com.google.gson.annotations.SerializedName
import com.qihoo.miniapp.http.respose.BaseResponse

class RemarkData() : BaseResponse() {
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
        // A non-empty uid must be numeric, or toLong throws NumberFormatException.
        if (uid.isNotEmpty()) updateUid = uid.toLong()
        if (datas == null) {
            datas = mutableListOf()
        }
        // A null or empty alias removes an existing entry and never adds one, so stored aliases
        // are never empty.
        val remark = datas!!.firstOrNull { it.ptg == uid }
        if (remark == null) {
            if (!alias.isNullOrEmpty()) datas!!.add(Remark(uid, alias!!))
        } else if (alias.isNullOrEmpty()) datas!!.remove(remark)
        else remark.alias = alias

    }

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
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
