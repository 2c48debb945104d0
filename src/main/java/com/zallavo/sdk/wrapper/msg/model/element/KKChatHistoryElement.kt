/*
 * Models a combined chat-history element that holds forwarded messages, their summary lines and a
 * title. fromJson and toJson map it to a JSONObject under the keys "msgs", "sum" and "text".
 * writeToParcel and the Parcel constructor pass the same three fields through a Parcel in a fixed
 * order. Localized strings come from ContextHolder's context.
 */
package com.zallavo.sdk.wrapper.msg.model.element

import android.os.Parcel
import android.os.Parcelable

import com.quaralia.ccim.R
import com.zallavo.sdk.wrapper.msg.model.IMMessage

import com.qihoo.miniapp.utils.ContextHolder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class KKChatHistoryElement : KKElement, Parcelable {

    var msgs: List<IMMessage>? = mutableListOf()

    var sums: List<String>? = mutableListOf()

    var text: String? = null

    constructor(
        msgs: List<IMMessage>?,
        sums: List<String>?,
        text: String?
    ) {
        this.msgs = msgs
        this.sums = sums
        this.text = text
    }

    constructor() : super()

    override fun getType(): KKElemType {
        return KKElemType.combine
    }

    override fun getSummary(): String {
        // Returns the same resource string whatever messages are held.
        return ContextHolder.context.getString(R.string.chat_combine_msg_summary)
    }

    /**
     * Both lists are replaced with fresh ones. If "msgs" or "sum" is missing, getJSONArray throws
     * JSONException, and fields assigned before the throw keep their new values.
     */
    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        msgs = mutableListOf()
        val datas = json.getJSONArray("msgs")
        var len = datas.length()
        for (i in 0 until len) {
            (msgs as ArrayList<IMMessage>).add(IMMessage.fromJson(datas.getString(i)))
        }
        sums = mutableListOf()
        val jsonArray = json.getJSONArray("sum")
        len = jsonArray.length()
        for (i in 0 until len) {
            (sums as ArrayList<String>).add(jsonArray.getString(i))
        }
        // optString never returns null, so a missing key falls back to the default title
        text = if (json.has("text")) json.optString("text") else ContextHolder.context.getString(R.string.chat_combine_msg_title)
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("text", this.text)
        // Written on every call but never read back by fromJson.
        jsonObject.put("tip", "<LOW_VER>")
        // A null list is left out entirely, so passing this output back to fromJson would throw.
        if (sums != null) {
            val jsonArr = JSONArray()
            for (item in sums!!) {
                jsonArr.put(item)
            }
            jsonObject.put("sum", jsonArr)
        }

        if (msgs != null) {
            val jsonArr = JSONArray()
            for (item in msgs!!) {
                val json = item.toJson()
                // Each message's toJson result is wrapped in a JSONObject, so it nests as an
                // object rather than as a string.
                jsonArr.put(JSONObject(json))
            }
            jsonObject.put("msgs", jsonArr)
        }
        return jsonObject
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeStringList(sums)
        // The write order text, sums, msgs must match the Parcel constructor. The -1 is a length
        // marker that createTypedArrayList reads back as null.
        val msgs = this.msgs
        if (msgs != null) {
            dest.writeTypedList(msgs)
        } else {
            dest.writeInt(-1)
        }
    }

    constructor(parcel: Parcel) : super() {
        text = parcel.readString()
        // The sums come back as a new list.
        sums = parcel.createStringArrayList()
        // Returns null when the -1 marker was written.
        msgs = parcel.createTypedArrayList(IMMessage.CREATOR)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KKChatHistoryElement> = object : Parcelable.Creator<KKChatHistoryElement> {
            override fun createFromParcel(source: Parcel): KKChatHistoryElement {
                return KKChatHistoryElement(source)
            }

            override fun newArray(size: Int): Array<KKChatHistoryElement?> {
                return arrayOfNulls(size)
            }
        }
    }
}
