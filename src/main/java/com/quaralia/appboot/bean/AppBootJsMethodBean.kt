/*
 * Pairs a port string with an optional JSON object payload; both are read-only.
 */
package com.quaralia.appboot.bean

import com.google.gson.JsonObject

data class AppBootJsMethodBean(val port: String, val data: JsonObject?)
