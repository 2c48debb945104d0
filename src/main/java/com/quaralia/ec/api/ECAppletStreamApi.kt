/*
 * Exposes two bridge calls that run HTTP requests for applet code and report results through JSON
 * callbacks. uploadMultipartFile checks the file's location and existence, tries to compress it if
 * it decodes as an image, and hands the original or compressed file to doUpload, which builds a
 * multipart POST. fetch builds a GET or POST from the url, method, headers and body fields. Both
 * send the request through ActionDispatcher.dispatch on the IO dispatcher inside the owner's
 * lifecycleScope, then call the callback with success or error.
 */
package com.quaralia.ec.api

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import framework.base.applet.bridge.api.callback.JsCallbacks
import framework.core.bridge.network.ActionDispatcher
import app.jsbridge.BridgeApi
import app.bridge.core.applet.AppletResourceManager
import com.quaralia.ec.R
import com.google.gson.JsonObject
import app.common.AppContext
import app.log.LogFormatter
import app.log.LogTags
import java.io.File
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import timber.log.Timber
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

open class ECAppletStreamApi : BridgeApi {

    open fun uploadMultipartFile(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        var url = params!!["url"].asString
        val fileElement = params["file"].asJsonObject
        val path = fileElement["path"].asString
        val fileName = fileElement["fileName"].asString
        // Every occurrence of the raw file name in the URL is replaced with its encoded form. For
        // example, "a b.png" becomes "a%20b.png".
        url = url.replace(fileName, Uri.encode(fileName))
        val file = File(path)
        // Rejects the file when isPrivateFile reports it and isWithinDir says it is outside the
        // screenshot directory. In that case no request is made.
        if (ECAppletIOApi.isPrivateFile(file) &&
            !ECAppletIOApi.isWithinDir(File(AppletResourceManager.screenShotDir(), "."), file)) {
            callback?.let {
                JsCallbacks.callError(callback, AppContext.context().getString(R.string.ec_error_params_not_correct))
            }
            return
        }
        /**
         * 检测文件是否存在
         */
        if (!file.exists()) {
            callback?.let {
                JsCallbacks.callError(callback, "file path is not exist")
            }
            return
        }
        try {
            //判断是否为图片类型
            val mBitmap = BitmapFactory.decodeFile(path)
            // decodeFile returns null for data that is not an image, so reading width throws here.
            // The catch below then uploads the uncompressed file.
            mBitmap.width
            // 上传前先压缩图片，gif 不压缩
            val compressor = Luban.with(AppContext.context())
            compressor.load(path)
            // Null or empty paths and paths ending in .gif, in any case, are excluded from
            // compression.
            compressor.filter { p -> !(p.isNullOrEmpty() || p.toLowerCase().endsWith(".gif")) }
            compressor.setCompressListener(object : OnCompressListener {
                // Both listener outcomes upload. Success sends the compressed result, and onError
                // falls back to the original file.
                override fun onSuccess(compressedFile: File?) {
                    doUpload(lifecycleOwner, url, fileName, compressedFile, params, callback)

                }

                override fun onStart() {

                }

                override fun onError(e: Throwable?) {
                    doUpload(lifecycleOwner, url, fileName, file, params, callback)
                }
            })
            // Compression runs asynchronously. The return stops the direct upload below from
            // sending a second request.
            compressor.launch()
            return
        } catch (e: Exception) {
            Timber.tag(LogTags.EC).d(LogFormatter.formatter.format(e.toString()))
        }
        // Reached only when the image probe or compressor setup threw, so the original file is
        // sent unchanged.
        doUpload(lifecycleOwner, url, fileName, file, params, callback)
    }

    /**
     * Reads headers, dataForm and the file's part name and media type from the same params as the
     * caller. The file part is added first, then one text part per dataForm key.
     */
    private fun doUpload(
        lifecycleOwner: LifecycleOwner,
        url: String?,
        fileName: String?,
        file: File?,
        params: JsonObject,
        callback: ((JsonObject) -> Unit)?
    ) {
        val headers = params["headers"]?.asJsonObject ?: JsonObject()
        val fileElement = params["file"].asJsonObject
        val dataForm = params["dataForm"]?.asJsonObject ?: JsonObject()
        val fileParamName = fileElement["name"].asString
        val mediaType = fileElement["mediaType"]?.asString ?: "*/*"
        if (file == null) {
            callback?.let {
                JsCallbacks.callError(callback, AppContext.context().getString(R.string.ec_empty_file))
            }
            return
        }
        val requestUrl = url ?: ""
        val request = Request.Builder().url(requestUrl).run {
            // The headers are passed to ActionDispatcher.multipartType, with FORM as the second
            // argument.
            val builder = MultipartBody.Builder().setType(ActionDispatcher.multipartType(headers, MultipartBody.FORM))
            builder.addFormDataPart(
                Uri.encode(fileParamName),
                Uri.encode(fileName),
                RequestBody.create(MediaType.parse(mediaType), file)
            )
            dataForm.keySet()?.forEach {
                // Each dataForm value must be readable as a string. Nested objects would throw
                // here.
                builder.addFormDataPart(it, dataForm[it].asString)
            }
            post(builder.build())
        }

        // The request runs inside the owner's lifecycle scope, so the upload is cancelled when
        // that owner is destroyed. A thrown dispatch becomes an error callback, and a returned
        // result becomes a success callback.
        lifecycleOwner.lifecycleScope
            .launch {
                flow {
                    emit(ActionDispatcher.dispatch(headers, request))
                }.flowOn(Dispatchers.IO)
                    .catch { error ->
                        callback?.let { JsCallbacks.callError(callback, error.toString()) }
                    }.collect { result ->
                        callback?.let { JsCallbacks.callSuccess(callback, result) }
                    }
            }
    }

    open fun fetch(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val url = params!!["url"].asString
        val method = params["method"].asString
        val headers = params["headers"]?.asJsonObject
        // Content-Type comes from the headers when present and falls back to form encoding
        // otherwise.
        var contentType = "application/x-www-form-urlencoded"
        if (headers != null) {
            contentType = headers["Content-Type"]?.asString ?: "application/x-www-form-urlencoded"
        }
        // Object and array bodies are serialized to JSON text. Any other body is read as a string,
        // and a missing body gives null.
        val body = when {
            params["body"] != null && params["body"].isJsonObject -> {
                params["body"].asJsonObject.toString()
            }
            params["body"] != null && params["body"].isJsonArray -> {
                params["body"].asJsonArray.toString()
            }
            else -> {
                params["body"]?.asString
            }
        }

        // The method comparison ignores case, so "get" and "Post" are both accepted.
        if (method.toUpperCase() != "GET" && method.toUpperCase() != "POST") {
            callback?.let { JsCallbacks.callError(callback, "method must be POST or GET") }
            return
        }
        val request = Request.Builder().url(url)
        if (method.toUpperCase() == "GET") {
            request.get()
        } else {
            val rawBody = params["body"]
            // JSON bodies are sent as-is. A string body is URL-decoded first, so "a%3D1+b" becomes
            // "a=1 b". A malformed escape reports an error and sends nothing.
            val postBody = if (rawBody != null && (rawBody.isJsonObject || rawBody.isJsonArray)) body ?: "" else try {
                URLDecoder.decode(body ?: "", "utf-8")
            } catch (e: IllegalArgumentException) {
                callback?.let { JsCallbacks.callError(callback, e.toString()) }
                return
            }
            request.post(RequestBody.create(MediaType.parse(contentType), postBody))
        }
        lifecycleOwner.lifecycleScope
            .launch {
                flow {
                    emit(ActionDispatcher.dispatch(headers, request))
                }.flowOn(Dispatchers.IO)
                    .catch { error ->
                        error.printStackTrace()
                        // Errors are also printed to the stack trace before the error callback
                        // runs.
                        callback?.let { JsCallbacks.callError(callback, error.toString()) }
                    }.collect { result ->
                        callback?.let { JsCallbacks.callSuccess(callback, result) }
                    }
            }
    }

}
