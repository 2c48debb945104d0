package framework.core.bridge.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Runs an applet's own HTTP request (fetch, file upload) with the headers the page gave, and
 * hands back the answer's body: its JSON when it is JSON, else its text.
 */
object ActionDispatcher {

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /** Blocking: call it off the main thread. A status outside 2xx is thrown as an IOException. */
    @JvmStatic
    @Throws(IOException::class)
    fun dispatch(headers: JsonObject?, request: Request.Builder): JsonElement {
        headers?.entrySet()?.forEach { (name, value) ->
            if (!value.isJsonNull && !name.equals("Content-Type", ignoreCase = true)) {
                request.header(name, if (value.isJsonPrimitive) value.asString else value.toString())
            }
        }
        client.newCall(request.build()).execute().use { response ->
            val text = response.body()?.string() ?: ""
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}: $text")
            return try {
                JsonParser.parseString(text).takeUnless { it.isJsonNull } ?: JsonPrimitive(text)
            } catch (e: RuntimeException) {
                JsonPrimitive(text)
            }
        }
    }

    /** The multipart type the page's Content-Type asks for, else [default]. */
    @JvmStatic
    fun multipartType(headers: JsonObject?, default: MediaType): MediaType {
        val type = headers?.get("Content-Type")?.takeIf { it.isJsonPrimitive }?.asString ?: return default
        return if (type.startsWith("multipart/")) MediaType.parse(type) ?: default else default
    }
}
