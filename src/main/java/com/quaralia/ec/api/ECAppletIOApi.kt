/*
 * Exposes file operations to a JS bridge: copy, delete, download, size lookup, open and rename,
 * plus hooks for screenshots and picked files. Most handlers first map the lifecycle owner to its
 * hosting Activity, reject unsafe paths through the companion's isPrivateFile and isWithinDir
 * checks, and then answer through the callback's success or error extensions. Delete and open
 * first request WRITE_EXTERNAL_STORAGE through RxPermissions, with the subscription bound to the
 * owner's lifecycle. Download runs on Dispatchers.IO inside the owner's lifecycleScope. Screenshot
 * requests go out through eventLiveData with their callback parked in callbackPool, and
 * onActivityResult later reads that pool and the owner held in lifecycleOwnerRef.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.applet.ActivityResultReceiver
import app.base.bridge.api.js.callback.error
import app.base.bridge.api.js.callback.success
import app.bridge.core.applet.AppletDownloader
import app.bridge.core.applet.AppletResourceManager
import app.core.bridge.module.screen.result.ActivityResultDispatcher
import app.jsbridge.BridgeApi
import app.common.AppContext
import app.common.file.FileDeleteUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

open class ECAppletIOApi : BridgeApi, ActivityResultReceiver {

    /**
     * Carries (event id, params) pairs to an observer; screenShot posts EVENT_SCREEN_SHOT here,
     * and the observer answers through screenShotCallback.
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject?>>()

    /**
     * Held weakly so a finished Fragment or Activity is not kept alive; set by screenShot and
     * selectFile and read in onActivityResult to find a Context.
     */
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    /**
     * Callbacks keyed by request code as a string: screenShot stores under "1" and
     * onActivityResult reads "4115". Storing under an existing key replaces the earlier callback.
     */
    val callbackPool = HashMap<String, ((JsonObject?) -> Unit)?>()

    open fun copyFile(
        owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        // A Fragment that is not attached yields a null activity, and an ECWeexCardView counts
        // only when its context is an Activity.
        val context: Activity? = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }

        // RxPermissions is built here only to test for a non-null Activity; no permission is
        // requested, so the copy proceeds without a prompt.
        if (context?.let { RxPermissions(it) } == null) {
            callback?.error(
                AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
            return
        }
        // A null params or a missing key throws here, before the callback is ever invoked.
        val sourcePath = params!!["path"].asString
        val targetPath = params["newPath"].asString
        // Both ends are checked, so a copy can neither read from nor write into the private data
        // area outside the applet directory and cache.
        if (isPrivateFile(File(sourcePath)) || isPrivateFile(File(targetPath))) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        if (!File(sourcePath).exists()) {
            callback?.error(AppContext.get().getString(R.string.ec_error_file_not_exists))
            return
        }
        // Any exception from the copy becomes the fixed message "copy failed"; its detail is not
        // passed on.
        try {
            FileDeleteUtil.copyFile(sourcePath, targetPath)
            callback?.success()
        } catch (e: Exception) {
            callback?.error("copy failed")
        }
    }

    open fun deleteFile(
        owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val context: Activity? = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }
        val rxPermission = context?.let { RxPermissions(it) }
        if (rxPermission == null) {
            callback?.error(
                AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
            return
        }

        // The subscription is disposed with the owner's lifecycle; if that happens before the
        // permission result arrives, the callback is never called.
        rxPermission
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(owner)))
            .subscribe { granted: Boolean? ->
                if (granted == true) {
                    // Params are read only after the permission is granted, so a missing path
                    // fails inside the subscriber rather than on entry.
                    val filePath = params!!["path"].asString
                    val file = File(filePath)
                    if (isPrivateFile(file)) {
                        callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
                        return@subscribe
                    }
                    FileDeleteUtil.delete(file)
                    callback?.success()
                } else {
                    callback?.error(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }
    }

    open fun downloadFile(
        owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val urlString = params!!["url"].asString
        val downloadFileName = params["fileName"].asString
        // Both flags are true only for the string "1"; an absent key or a value such as "true"
        // means false.
        val autoOpen = params["openAfterComplete"]?.asString == "1"
        val forceDownload = params["reDownloaded"]?.asString == "1"
        // Only http or https URLs pass; anything else is reported as bad parameters.
        if (!URLUtil.isNetworkUrl(urlString)) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        val parent = AppletResourceManager.resolveDir()
        val downloadedFile = File(parent, downloadFileName)
        // File(parent, ".") canonicalizes to the directory itself. A fileName such as "../x"
        // resolves outside and is refused, while "a/b.pdf" stays inside and is accepted.
        if (!isWithinDir(File(parent, "."), downloadedFile)) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        owner.lifecycleScope.launch {
            flow {
                // An already downloaded file is reused unless reDownloaded is "1".
                if (!forceDownload && downloadedFile.exists()) {
                    emit(downloadedFile.path)
                } else {
                    val downloadPath = AppletDownloader.download(
                        urlString,
                        parent,
                        downloadFileName,
                        null
                    )
                    // The returned path may be empty; collect treats that as a failure.
                    emit(downloadPath)
                }
            }.flowOn(Dispatchers.IO)
                .catch {
                    callback?.error(it.toString())
                }.collect {
                    if (it.isNotEmpty() && File(it).exists()) {
                        callback?.success(JsonObject().apply {
                            addProperty("filePath", it)
                        })
                        // Opening runs after success has been sent, so an owner without an
                        // Activity just skips opening with no error reported.
                        if (autoOpen) {
                            val context: Activity? = when (owner) {
                                is Fragment -> owner.activity
                                is Activity -> owner
                                is ECWeexCardView -> owner.context as? Activity
                                else -> null
                            }
                            context?.let { activity -> FileDeleteUtil.openInFolder(activity, File(it)) }
                        }
                    } else {
                        callback?.error("empty file path")
                    }
                }
        }
    }

    open fun getFileSize(
        params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val filePath = params!!["path"].asString
        val file = File(filePath)
        // Existence is the only check; length() is the size in bytes.
        if (!file.exists()) {
            callback?.error(
                AppContext.get().getString(R.string.ec_error_file_not_exists)
            )
            return
        }
        callback?.success(JsonObject().apply {
            addProperty("size", file.length())
        })
    }

    open fun openFile(
        owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val context: Activity? = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }
        if (context == null) {
            callback?.error(
                AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
            return
        }
        // Unlike copy, the file is touched only after the storage permission result comes back.
        RxPermissions(context).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(owner)))
            .subscribe { aBoolean: Boolean? ->
                if (aBoolean == true) {
                    val filePath = params!!["path"].asString
                    val file = File(filePath)
                    // Missing paths and directories are refused before openWith is tried.
                    if (!file.exists() || file.isDirectory) {
                        callback?.error("file not exist or is a dir")
                        return@subscribe
                    }
                    val openRet = FileDeleteUtil.openWith(context, file)
                    if (openRet) {
                        callback?.success()
                    } else {
                        callback?.error("file open failed")
                    }
                } else {
                    callback?.error(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }
    }

    open fun renameFile(
        owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?
    ) {
        val context: Activity? = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }
        if (context?.let { RxPermissions(it) } == null) {
            callback?.error(
                AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
            return
        }

        val filePath = params!!["path"].asString
        var newFileName = params["newName"].asString

        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            callback?.error(AppContext.get().getString(R.string.ec_error_file_not_exists))
            return
        } else if (file.name.contains(".")) {
            newFileName += params["newSuffix"]?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        }

        val targetFile = File(file.parent, newFileName)
        // Keeps the target in the same directory, so a newName such as "../a" is refused.
        if (!isWithinDir(File(file.parent, "."), targetFile)) {
            callback?.error(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        // renameTo signals failure by returning false rather than throwing.
        val result = file.renameTo(targetFile)
        if (result) {
            callback?.success(JsonObject().apply {
                addProperty("path", targetFile.absolutePath)
            })
        } else {
            callback?.error("rename failed")
        }
    }

    open fun screenShot(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        lifecycleOwnerRef = WeakReference(owner)
        eventLiveData.postValue(EVENT_SCREEN_SHOT to params)
        // The fixed key allows a single pending screenshot callback; a second request replaces the
        // first.
        callbackPool["1"] = callback
    }

    fun screenShotCallback(json: JsonObject?) {
        val callbackId = "1"
        // The entry is not removed, so each later call reaches the same callback again.
        val callback = callbackPool[callbackId]
        callback?.invoke(json)
    }

    open fun selectFile(owner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Only records the owner for onActivityResult; no picker is started here.
        lifecycleOwnerRef = WeakReference(owner)
    }

    companion object {
        const val EVENT_SCREEN_SHOT = 1
        /**
         * Its string form, "4115", is the key that onActivityResult reads from callbackPool.
         */
        const val REQUEST_CODE_CHOOSE_FILE = 4115

        /**
         * Appending the separator blocks sibling-prefix matches: with base /a/app, /a/app2/x fails
         * because it does not start with "/a/app/". A target equal to the base is false.
         * canonicalPath resolves ".." and symlinks, and any exception yields false.
         */
        internal fun isWithinDir(baseDir: File, target: File): Boolean = runCatching {
            val basePath = baseDir.canonicalPath
            target.canonicalPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        }.getOrDefault(false)

        /**
         * A file in the app's private data directory, outside the applet directory and the cache
         * (where picked files are copied to). Shared storage paths are not private.
         */
        internal fun isPrivateFile(file: File): Boolean {
            val context = AppContext.get()
            // filesDir's parent is the app's data root; paths under it count as private unless
            // they sit in the applet directory or the cache, and paths outside it are never
            // private.
            return isWithinDir(File(context.filesDir.parentFile, "."), file) &&
                    !isWithinDir(File(AppletResourceManager.resolveDir(), "."), file) &&
                    !isWithinDir(File(context.cacheDir, "."), file)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes with a pool entry and a RESULT_OK result go on; cancelled results
        // reach no callback.
        if (!callbackPool.containsKey(requestCode.toString()) || resultCode != Activity.RESULT_OK) {
            return
        }
        if (REQUEST_CODE_CHOOSE_FILE == requestCode) {
            // A detached Fragment gives a null context, and then control falls through to the code
            // below.
            val context: Context? = when (val owner = lifecycleOwnerRef?.get()) {
                is Fragment -> owner.context
                is Activity -> owner
                is ECWeexCardView -> owner.context
                else -> null
            }
            if (context != null) {
                val path = if (data == null) "" else
                    FileDeleteUtil.getPathFromIntent(context, data)
                val resultJson = JsonObject()
                // 多个路径以 ["a","b"] 的形式返回
                if (path.startsWith("[") && path.endsWith("]")) {
                    // Drops two characters at each end and splits on the quoted-comma sequence.
                    // Example: the path ["a","b"] yields the array [a, b].
                    val pathArray = path.substring(2, path.length - 2).split("\",\"").toTypedArray()
                    resultJson.add("resultData", Gson().toJsonTree(pathArray))
                } else {
                    resultJson.addProperty("resultData", path)
                }
                val callback = callbackPool["4115"]
                callback?.success(resultJson)
                return
            }
        }
        // Request code 1 goes to the shared dispatcher instead of a pool callback.
        if (requestCode == 1) {        // 截屏请求的结果交给分发器处理
            ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data)
        } else {
            // Other codes, and 4115 when no context was found, get an empty success from the
            // "4115" callback.
            val callback = callbackPool["4115"]
            callback?.success()
        }
    }
}
