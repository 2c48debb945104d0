/*
 * Models a JSON array of work status entries, each read by Gson into icon, text and value strings.
 */
package com.quaralia.dzt.bean

import com.google.gson.annotations.SerializedName

class WorkStatusBean :
    ArrayList<WorkStatusBean.WorkStatusBeanItem>() {

    data class WorkStatusBeanItem(
        @SerializedName("icon")
        var icon: String,
        @SerializedName("text")
        var text: String,
        @SerializedName("value")
        var value: String
    )
}
