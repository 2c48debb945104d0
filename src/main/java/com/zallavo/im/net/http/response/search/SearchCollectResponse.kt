/*
 * Parcelable response that extends BaseResponse with a nullable datas payload holding total, count
 * and a list of CollectionGroup hits. The base class writes its own fields first, and datas
 * follows as one JSON string, so the parcel constructor has to read in that same order. CREATOR
 * rebuilds instances through the parcel constructor.
 */
package com.zallavo.im.net.http.response.search

import android.os.Parcel
import android.os.Parcelable

import app.common.JsonHelper

import com.google.gson.annotations.SerializedName
import com.zallavo.im.model.collection.CollectionGroup
import com.qihoo.miniapp.http.respose.BaseResponse

class SearchCollectResponse : BaseResponse {
    @SerializedName("datas")
    var datas: Datas? = null

    /**
     * Plain constructor leaves datas null until Gson or a caller fills it.
     */
    constructor()

    constructor(parcel: Parcel) : super(parcel) {
        datas = JsonHelper.gson.fromJson(parcel.readString(), Datas::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // datas is parceled as its JSON text; a null datas is written as "null" and read back as null.
        parcel.writeString(JsonHelper.gson.toJson(datas))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchCollectResponse> {
        override fun createFromParcel(parcel: Parcel): SearchCollectResponse {
            return SearchCollectResponse(parcel)
        }

        override fun newArray(size: Int): Array<SearchCollectResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Datas(
        var total: Int,
        var count: Int,
        var hits: MutableList<CollectionGroup>
    )
}
