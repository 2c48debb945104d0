package app.core.bridge.api.wrapper.dispatch

import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.core.bridge.domain.ECJsResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Reads a page's JS-API request and builds the reply the page's onJSAPIResponse receives, in the
 * form the web view sends ([ECJsResponse]: responseId, responseData, iframeUuid), as a map for
 * Weex's global events.
 */
object ActionDispatcher {

    private val gson = Gson()

    /** The request in [message], or null when it is not a request object. */
    @JvmStatic
    fun parseRequest(message: String?): ECJsRequest? {
        if (message.isNullOrEmpty()) return null
        return try {
            gson.fromJson(message, ECJsRequest::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun buildResponse(port: String, data: JsonObject?, iframePort: String?): Map<String, Any> {
        val json = gson.toJson(ECJsResponse(port, data, iframePort))
        return gson.fromJson(json, object : TypeToken<HashMap<String, Any>>() {}.type)
    }
}
