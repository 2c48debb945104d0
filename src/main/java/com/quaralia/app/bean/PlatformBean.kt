/*
 * Gson fills name, platformUrl and platformKey from the platform_name, platform_url and app_key
 * keys.
 */
package com.quaralia.app.bean

import com.google.gson.annotations.SerializedName

data class PlatformBean(
        @SerializedName("platform_name")
        val name: String,
        @SerializedName("platform_url")
        val platformUrl: String,
        @SerializedName("app_key")
        val platformKey: String
)
