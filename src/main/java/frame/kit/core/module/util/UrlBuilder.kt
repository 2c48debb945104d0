package frame.kit.core.module.util

import android.net.Uri
import com.google.gson.JsonObject

/** Adds query parameters to an applet page's address. */
object UrlBuilder {

    /**
     * Appends each entry of [params] as `key=value` (values encoded; objects and arrays as their
     * JSON text) to [url], after its "?" or "&", before any "#" fragment of a plain web address.
     */
    @JvmStatic
    fun appendParams(url: String, params: JsonObject): String {
        if (params.size() == 0) return url
        val query = params.entrySet().joinToString("&") { (key, value) ->
            val text = if (value.isJsonPrimitive) value.asString else value.toString()
            "${Uri.encode(key)}=${Uri.encode(text)}"
        }
        val hash = if (url.startsWith("h5://")) -1 else url.indexOf('#')
        val base = if (hash < 0) url else url.substring(0, hash)
        val fragment = if (hash < 0) "" else url.substring(hash)
        return (if (base.contains("?")) "$base&$query" else "$base?$query") + fragment
    }
}
