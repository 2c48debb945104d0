/*
 * Reads the per-user message switch settings from a response whose datas hold a uid and a list of
 * key/value config pairs. getZTCSwitchData looks up each switch by a key taken from MsgTrainConfig
 * and copies its value into a flat ZTCSwitchData. The bean is passed around as a Parcelable: the
 * base response fields are written first and datas follows as one JSON string, and the parcel
 * constructor reads them back in that same order.
 */
package com.zallavo.im.ui.ztc.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.common.JsonHelper

import com.google.gson.annotations.SerializedName
import com.qihoo.miniapp.http.respose.BaseResponse

import ztc.deallater.api.MsgTrainConfig

class ZTCSwitchBean : BaseResponse {
    @SerializedName("datas")
    var datas: ZTCData ?= null

    constructor()

    /**
     * datas is read after super(parcel), so the string read here is the one writeToParcel writes
     * after the base fields.
     */
    constructor(parcel: Parcel) : super(parcel) {
        datas = JsonHelper.gson.fromJson(parcel.readString(), ZTCData::class.java)
    }

    /**
     * Always returns a new ZTCSwitchData, which keeps its defaults (uid 0 and every switch "0")
     * when datas is null or conf_datas is null or empty. For each switch the first pair whose key
     * matches wins, so later duplicates are ignored and an absent key keeps "0". For example, uid
     * 7 with conf_datas [{main-switch key, "1"}] gives uid 7, msgtrain_switch "1" and the other
     * five switches "0".
     */
    fun getZTCSwitchData(): ZTCSwitchData? {
        val data = ZTCSwitchData()
        datas?.let {
            if (it.conf_datas != null && it.conf_datas!!.isNotEmpty()) {
                data.uid = it.uid
                // Inside apply, bare switch names are the ZTCSwitchData fields, while
                // it.conf_datas still refers to the ZTCData taken from datas.
                data.apply {
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyMainSwitch() }
                            ?.let {
                                msgtrain_switch = it.value
                            }
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyAtmeSwitch() }
                            ?.let {
                                atme_switch = it.value
                            }
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyColSwitch() }
                            ?.let {
                                col_switch = it.value
                            }
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyFollowSwitch() }
                            ?.let {
                                follow_switch = it.value
                            }
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyDealLaterSwitch() }
                            ?.let {
                                deal_later = it.value
                            }
                    it.conf_datas!!.firstOrNull { it.key == MsgTrainConfig.INSTANCE.getKeyApproveSwitch() }
                            ?.let {
                                approve_switch = it.value
                            }
                }
            }
        }
        return data
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // datas is parceled as its JSON text; a null datas is written as "null" and read back as null.
        parcel.writeString(JsonHelper.gson.toJson(datas))
    }

    override fun describeContents(): Int {
        return 0
    }

    @Keep
    data class ZTCData(
            @SerializedName("uid")
            var uid: Long,
            @SerializedName("conf_datas")
            var conf_datas: List<ConfigData>?
    )

    @Keep
    data class ConfigData(
            @SerializedName("key")
            var key: String,
            @SerializedName("value")
            var value: String,
    )

    @Keep
    data class ZTCSwitchData(
            @SerializedName("uid")
            var uid: Long = 0,
            @SerializedName("msgtrain_switch")
            var msgtrain_switch: String = "0",
            @SerializedName("col_switch")
            var col_switch: String = "0",
            @SerializedName("atme_switch")
            var atme_switch: String = "0",
            @SerializedName("follow_switch")
            var follow_switch: String = "0",
            @SerializedName("msgTrain_dealLaterSwitch")
            var deal_later: String = "0",
            @SerializedName("approve_switch")
            var approve_switch: String = "0"
    )


    companion object CREATOR : Parcelable.Creator<ZTCSwitchBean> {
        override fun createFromParcel(parcel: Parcel): ZTCSwitchBean {
            return ZTCSwitchBean(parcel)
        }

        override fun newArray(size: Int): Array<ZTCSwitchBean?> {
            return arrayOfNulls(size)
        }
    }
}
