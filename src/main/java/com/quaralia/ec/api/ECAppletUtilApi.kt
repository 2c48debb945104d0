/*
 * Connects a JS bridge to native utilities: camera capture, image and video picking, image
 * preview, QR code generation, recognition and scanning, video playback, and encryption and
 * decryption. Methods that open another screen store the JS callback in callbackPool under their
 * request code as a string. onActivityResult later looks the callback up by that code and answers
 * through success. Image preview and the two pickers first ask for a storage permission through
 * RxPermissions. That subscription is added to compositeDisposable and tied to the owner's
 * lifecycle, so it is removed on ON_DESTROY. Most methods resolve the LifecycleOwner to an
 * Activity (a Fragment's host, the Activity itself, or an ECWeexCardView's context) and fail with
 * the "not bound" message when none is found.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.platform.applet.ScanResultPresenter
import app.jsbridge.BridgeApi
import app.base.bridge.api.js.callback.fail
import app.base.bridge.api.js.callback.success
import app.base.bridge.api.js.callback.successEmpty
import app.platform.applet.debug.SocketDebugManager
import app.platform.applet.image.ImageEngine
import app.applet.ActivityResultReceiver
import app.ec.delegate.ThirdLibDelegatorHolder
import app.provider.ServiceLocator
import app.dialog2.CommonDialog
import app.common.AppContext
import app.common.file.FileDeleteUtil
import app.platform.base.util.photo.PhotoSelector
import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.ecservice.IECInternalSecurityProvider
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.internal.entity.CaptureStrategy
import me.iwf.photopicker.PhotoPreview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File
import java.util.EnumSet

/**
 * Aapp ec 小程序-工具能力
 */
public open class ECAppletUtilApi : BridgeApi, ActivityResultReceiver {

    /**
     * The random request codes from generateRandomKey fall in 512..665, and the fixed codes 4114
     * to 4117 lie above that range, so a random code can never equal a fixed one.
     */
    public companion object {
        public const val REQUEST_CODE_MIN = 512
        public const val REQUEST_CODE_MAX = 665

        public const val REQUEST_CODE_CAMERA_IMAGE = 4114
        public const val REQUEST_CODE_SELECT_IMAGE = 4115
        public const val REQUEST_CODE_PREVIEW_IMAGE = 4116
        public const val REQUEST_CODE_SELECT_VIDEO = 4117
    }

    /**
     * Looked up once when the object is built. When it is null, encrypt and decrypt still call
     * success, and the result's "text" is then JSON null.
     */
    private val securityProvider: IECInternalSecurityProvider? =
        ServiceLocator.get(IECInternalSecurityProvider::class.java)

    /**
     * Supplies the key pair for encrypt and decrypt when the request carries no "type".
     */
    private val commonInfoProvider: IECInternalCommonInfoProvider? =
        ServiceLocator.get(IECInternalCommonInfoProvider::class.java)

    //key:requestCode
    public val callbackPool: HashMap<String, ((JsonObject) -> Unit)?> = hashMapOf()

    //CompositeDisposable
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Adds one observer per call. On ON_DESTROY the observer unregisters itself, then removes the
     * disposable from compositeDisposable. RxJava's CompositeDisposable.remove also disposes it,
     * so a pending permission request stops when the owner is destroyed.
     */
    private fun bindToLifecycle(lifecycleOwner: LifecycleOwner, disposable: Disposable) {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    compositeDisposable?.remove(disposable)
                }
            }
        })
    }

    /**
     * 拍照选择器
     */
    private val photoSelector = PhotoSelector()

    /** 拍照 */
    public open fun cameraImage(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only a value whose string form is exactly "1" selects 1, and a JSON number 1 also reads
        // as "1". A missing value, "0" or any other value gives 0.
        val defaultCamera = if ("1" == data?.get("defaultCamera")?.asString) 1 else 0
        val key = REQUEST_CODE_CAMERA_IMAGE.toString()
        // Each host type has its own openCamera overload. An ECWeexCardView is accepted only when
        // its context is an Activity, and any other owner gets the "not bound" failure.
        if (lifecycleOwner is Fragment) {
            photoSelector.openCamera(lifecycleOwner, REQUEST_CODE_CAMERA_IMAGE, defaultCamera)
            // Stored under "4114", which is the key onActivityResult uses for the camera branch.
            callbackPool[key] = callback
        } else if (lifecycleOwner is Activity) {
            photoSelector.openCamera(lifecycleOwner, REQUEST_CODE_CAMERA_IMAGE, defaultCamera)
            callbackPool[key] = callback
        } else if (lifecycleOwner is ECWeexCardView && lifecycleOwner.context is Activity) {
            photoSelector.openCamera(lifecycleOwner, REQUEST_CODE_CAMERA_IMAGE, defaultCamera)
            callbackPool[key] = callback
        } else {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
        }
    }

    /** 二维码生成 */
    public open fun createQRCode(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val content: String? = data?.get("qrCodeStr")?.asString
        // The size defaults to 200 and must lie within 200..2000 inclusive. For example, 150 or
        // 2500 fails, while 200 and 2000 pass. Missing or empty qrCodeStr also fails.
        val size: Int = data?.get("size")?.asInt ?: 200
        if (content.isNullOrEmpty() || size > 2000 || size < 200) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        // Asks for a square image, with width and height both equal to size. Without a scan
        // delegator imgBase64 stays null, and the method reports "generate failed".
        val imgBase64 = ThirdLibDelegatorHolder.getScanDelegator()?.let {
            val extraParams = JsonObject().apply {
                addProperty("width", size)
                addProperty("height", size)
            }
            it.generateQRCodeBase64(content, extraParams)
        }
        if (imgBase64.isNullOrEmpty()) {
            callback?.fail("generate failed")
        } else {
            val result = JsonObject()
            result.addProperty("img", imgBase64)
            callback?.success(result)
        }
    }

    /** 解密 */
    public open fun decrypt(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Precondition: data and its "text" field must be present. Otherwise the !! or asString
        // throws before any callback runs.
        val text: String = data!!.get("text").asString
        // Defaults to "0" and is converted with toInt only on the type 2 path, so a non-numeric
        // value there throws NumberFormatException.
        val useDefaultKey = data.get("usedefaultkey")?.asString ?: "0"
        val type: Int? = data.get("type")?.asInt
        // An explicit type builds the pair from the request: {"type":1,"keys":["a","b"]} gives (1,
        // ["a","b"]), and a type without "keys" gives (type, []). With no type, the pair comes
        // from commonInfoProvider and may be null.
        val keys: Pair<Int, Array<String>>? = if (type != null) {
            val params: Array<String> = if (data.has("keys")) {
                var keysT = emptyArray<String>()
                val keysTmp = data.get("keys").asJsonArray
                for (elem in keysTmp) {
                    keysT += elem.asString
                }
                keysT
            } else {
                emptyArray()
            }
            type to params
        } else {
            // from commonInfoProvider's securityParams
            commonInfoProvider?.getSecurityParam()
        }
        // Type 2 passes useDefaultKey as an extra int argument. Every other type, including a
        // missing one, uses the two-argument overload.
        val decrypt = if (type == 2) {
            securityProvider?.decrypt(text, keys, useDefaultKey.toInt())
        } else {
            securityProvider?.decrypt(text, keys)
        }
        val result = JsonObject()
        result.addProperty("text", decrypt)
        callback?.success(result)
    }

    /** 加密 */
    public open fun encrypt(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Parses its input the same way decrypt does. A change to key parsing or type handling
        // needs to be made in both methods.
        val text: String = data!!.get("text").asString
        val useDefaultKey = data.get("usedefaultkey")?.asString ?: "0"
        val type: Int? = data.get("type")?.asInt
        val keys: Pair<Int, Array<String>>? = if (type != null) {
            val params: Array<String> = if (data.has("keys")) {
                var keysT = emptyArray<String>()
                val keysTmp = data.get("keys").asJsonArray
                for (elem in keysTmp) {
                    keysT += elem.asString
                }
                keysT
            } else {
                emptyArray()
            }
            type to params
        } else {
            // from commonInfoProvider's securityParams
            commonInfoProvider?.getSecurityParam()
        }
        val encrypt = if (type == 2) {
            securityProvider?.encrypt(text, keys, useDefaultKey.toInt())
        } else {
            securityProvider?.encrypt(text, keys)
        }
        val result = JsonObject()
        result.addProperty("text", encrypt)
        callback?.success(result)
    }

    fun generateRandomKey(): Int {
        // Picks a code in 512..665 (154 values) and recurses until the string form is not already
        // a key in callbackPool.
        val random = (REQUEST_CODE_MIN..REQUEST_CODE_MAX).random()
        return if (callbackPool.containsKey(random.toString())) generateRandomKey() else random
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // True only when a callback is registered for this code and the result is RESULT_OK.
        // Cancelled or failed results therefore reach no callback in any branch.
        val callbackMap: Boolean = callbackPool.containsKey(requestCode.toString()) && resultCode == Activity.RESULT_OK
        val resultObj = JsonObject()
        when (requestCode) {
            REQUEST_CODE_CAMERA_IMAGE -> {//拍照
                if (callbackMap) {
                    // The camera branch does not read the intent. It registers a listener on
                    // photoSelector, and the callback fires only when PhotoSelector invokes that
                    // listener with its result string, sent as "resultData".
                    photoSelector.setOnResult { resultData ->
                        callbackPool[requestCode.toString()]?.run {
                            resultObj.addProperty("resultData", resultData)
                            success(resultObj)
                        }
                    }
                }
            }
            REQUEST_CODE_SELECT_IMAGE, REQUEST_CODE_SELECT_VIDEO -> {//photoPicker or videoPicker
                // Matisse results are recognised by the "extra_result_selection_path" extra. An
                // empty path list leaves out "resultData", but success is still sent with an empty
                // object.
                if (callbackMap && data?.extras?.containsKey("extra_result_selection_path") == true) {
                    val uris = Matisse.obtainPathResult(data)
                    if (!uris.isNullOrEmpty()) {
                        resultObj.add("resultData", Gson().toJsonTree(uris))
                    }
                    callbackPool[requestCode.toString()]?.run {
                        success(resultObj)
                    }
                }
            }
            REQUEST_CODE_PREVIEW_IMAGE -> {//预览图片
                if (callbackMap && data != null) {
                    // The preview screen returns the remaining photos as a string list under
                    // "SELECTED_PHOTOS". An empty list yields success with an empty object.
                    val uris = data.getStringArrayListExtra("SELECTED_PHOTOS")
                    if (!uris.isNullOrEmpty()) {
                        resultObj.add("resultData", Gson().toJsonTree(uris))
                    }
                    callbackPool[requestCode.toString()]?.run {
                        success(resultObj)
                    }
                }
            }
            else -> {//其他请求
                if (callbackMap) {
                    if (data?.extras != null) {
                        // Every extra is copied into the result under its own key. Strings that
                        // parse as JSON are nested, so "{\"a\":1}" becomes an object, and strings
                        // that fail to parse are kept as plain strings. Numbers and booleans are
                        // copied as they are, and values of any other type are dropped.
                        for (key in data.extras!!.keySet()) {
                            val tmp = data.extras?.get(key)
                            when (tmp) {
                                is String -> {
                                    try {
                                        //try parse valid json string
                                        resultObj.add(key, JsonParser.parseString(tmp))
                                    } catch (e: Exception) {
                                        //fallback
                                        resultObj.addProperty(key, tmp)
                                    }
                                }
                                is Number -> {
                                    resultObj.addProperty(key, tmp)
                                }
                                is Boolean -> {
                                    resultObj.addProperty(key, tmp)
                                }
                            }
                        }
                    }
                    callbackPool[requestCode.toString()]?.run {
                        success(resultObj)
                    }
                    // Removing the entry after delivery keeps a later result with the same code
                    // from calling this callback again.
                    callbackPool.remove(requestCode.toString())
                }
            }
        }
    }

    /** videoPlay */
    public open fun playVideo(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A Fragment that is not attached has a null activity, and a card view whose context is
        // not an Activity resolves to null. Both cases fail below.
        val actor = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context as? Activity
            else -> null
        }
        if (actor == null) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Precondition: "videoUrl" must be present.
        val videoUrl = data!!["videoUrl"].asString
        if (URLUtil.isHttpUrl(videoUrl) || URLUtil.isHttpsUrl(videoUrl)) {
            //online video
            val uri = Uri.parse(videoUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            actor.startActivity(intent)
            callback?.successEmpty()
        } else {
            val file = File(videoUrl)
            if (file.exists()) {
                FileDeleteUtil.openFile(actor, file)
                callback?.successEmpty()
            }
        }
    }

    /** 预览图片 */
    public open fun prevImage(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val actor = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context as? Activity
            else -> null
        }
        val requester = actor?.let { RxPermissions(it) }
        if (requester == null) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // "selectedPhotos" must be a non-empty array of strings. "index" selects the photo shown
        // first and defaults to 0.
        val images = data?.get("selectedPhotos")?.asJsonArray
        if (images == null || images.size() == 0) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        val index = data?.get("index")?.asInt ?: 0
        // The permission request is subscribed on the IO scheduler and observed on the main
        // thread. The preview opens only after the grant, and a denial or a stream error is
        // reported through fail.
        val saveDisposable = requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it) {
                    ArrayList<String>().apply {
                        images.forEach {
                            add(it.asString)
                        }
                    }.let {
                        // The delete button is hidden. The screen is started for result with code
                        // 4116, and the callback is stored under that code for the preview branch
                        // of onActivityResult.
                        PhotoPreview.builder().apply {
                            setPhotos(it)
                            setCurrentItem(index)
                            setShowDeleteButton(false)
                        }.run {
                            if (actor != null) {
                                actor.startActivityForResult(getIntent(actor), REQUEST_CODE_PREVIEW_IMAGE)
                                callbackPool[REQUEST_CODE_PREVIEW_IMAGE.toString()] = callback
                            } else {
                                callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                            }
                        }
                    }
                } else {
                    callback?.fail(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }, {
                callback?.fail(it.toString())
            })
        // Tracking the disposable in compositeDisposable and binding it to the lifecycle lets the
        // pending request be dropped when the owner is destroyed.
        compositeDisposable?.add(saveDisposable)
        bindToLifecycle(lifecycleOwner, saveDisposable)
    }

    /** 二维码识别 */
    public open fun recognizeQRCode(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // 二选一，imgPath优先,imgBase64
        val imgPath = data?.get("imgPath")?.asString
        val imgBase64 = data?.get("imgBase64")?.asString
        if (!imgPath.isNullOrEmpty()) {
            // Decoding by path runs in lifecycleScope, with flowOn(Dispatchers.IO) moving the
            // decode off the collector's thread. If the scope is cancelled on destroy, no callback
            // is sent. A thrown exception is reported as fail, and a null or empty decode gives
            // "recognize failed".
            lifecycleOwner.lifecycleScope.launch {
                flow<String?> {
                    emit(ThirdLibDelegatorHolder.getScanDelegator()?.decodeQRCode(AppContext.get(), imgPath))
                }.flowOn(Dispatchers.IO).catch {
                    callback?.fail(it.toString())
                }.collect {
                    if (it.isNullOrEmpty()) {
                        callback?.fail("recognize failed")
                    } else {
                        val result = JsonObject()
                        result.addProperty("corePath", it)
                        callback?.success(result)
                    }
                }
            }
        } else if (!imgBase64.isNullOrEmpty()) {
            // The base64 path decodes synchronously on the calling thread and uses the same
            // "corePath" result key as the path branch.
            val result = ThirdLibDelegatorHolder.getScanDelegator()?.recognizeBase64(imgBase64)
            if (result.isNullOrEmpty()) {
                callback?.fail("recognize failed")
            } else {
                val resultObj = JsonObject()
                resultObj.addProperty("corePath", result)
                callback?.success(resultObj)
            }
        } else {
            callback?.fail("empty imgPath & imgBase64")
        }
    }

    /** 扫码 */
    public open fun scan(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Owners other than the three known types fall back to the application context. When no
        // scan delegator exists, the scan is not started.
        val context = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.context
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context
            else -> AppContext.get()
        }
        ThirdLibDelegatorHolder.getScanDelegator()?.scanQRCode(context, data) { result ->
            solveScanResult(result, data, lifecycleOwner, callback)
        }
    }

    /** 选择图片 */
    public open fun selectImage(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val actor = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context as? Activity
            else -> null
        }
        val requester = actor?.let { RxPermissions(it) }
        if (requester == null) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        val readDisposable = requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it) {
                    // photoCount defaults to 9. Each boolean option is true only for the exact
                    // string "1".
                    val photoCount = data?.get("photoCount")?.asInt ?: 9
                    val showCamera = data?.get("showCamera")?.asString == "1"
                    val showGif = data?.get("showGif")?.asString == "1"
                    val previewEnabled = data?.get("previewEnabled")?.asString == "1"
                    val selectionSpec: SelectionCreator? = if (actor != null) {
                        // The base image types are JPEG, PNG, BMP and WEBP. GIF is added to the
                        // same EnumSet only when showGif is "1".
                        Matisse.from(actor)?.choose(
                            EnumSet.of(
                                MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP
                            ).let {
                                if (showGif) {
                                    it.add(MimeType.GIF)
                                    it
                                } else {
                                    it
                                }
                            }
                        )?.apply {
                            capture(showCamera)
                            // Captured files use FileDeleteUtil.AUTHORITY as their file provider
                            // authority. Numbered selection badges are turned on, and thumbnails
                            // are scaled to 0.8.
                            captureStrategy(CaptureStrategy(true, FileDeleteUtil.AUTHORITY))
                            maxSelectable(photoCount)
                            showPreview(previewEnabled)
                            countable(true)
                            restrictOrientation(1)
                            thumbnailScale(0.8f)
                            imageEngine(ImageEngine())
                        }
                    } else {
                        null
                    }
                    if (selectionSpec == null) {
                        callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                    } else {
                        // Launches the picker with code 4115 and stores the callback under "4115",
                        // which the shared image and video branch of onActivityResult reads.
                        selectionSpec.forResult(REQUEST_CODE_SELECT_IMAGE)
                        callbackPool[REQUEST_CODE_SELECT_IMAGE.toString()] = callback
                    }
                } else {
                    callback?.fail(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            })
        compositeDisposable?.add(readDisposable)
        bindToLifecycle(lifecycleOwner, readDisposable)
    }

    /** 选择视频 */
    public open fun selectVideo(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val actor = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context as? Activity
            else -> null
        }
        val requester = actor?.let { RxPermissions(it) }
        if (requester == null) {
            callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // This method requests WRITE_EXTERNAL_STORAGE, while selectImage requests
        // READ_EXTERNAL_STORAGE. In both, the picker opens only after the grant.
        val writeDisposable = requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it) {
                    val videoCount = data?.get("videoCount")?.asInt ?: 9
                    val previewEnabled = data?.get("previewEnabled")?.asString == "1"
                    val selectionSpec: SelectionCreator? = if (actor != null) {
                        // Shows videos only, with camera capture off, and allows at most
                        // videoCount items, which defaults to 9.
                        Matisse.from(actor)?.choose(MimeType.ofVideo())?.apply {
                            showSingleMediaType(true)
                            capture(false)
                            captureStrategy(CaptureStrategy(true, FileDeleteUtil.AUTHORITY))
                            countable(true)
                            maxSelectable(videoCount)
                            showPreview(previewEnabled)
                            restrictOrientation(1)
                            thumbnailScale(0.8f)
                            imageEngine(ImageEngine())
                        }
                    } else {
                        null
                    }
                    if (selectionSpec == null) {
                        callback?.fail(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                    } else {
                        // Results return under code 4117 and are handled by the same Matisse
                        // path-extraction branch as image selection.
                        selectionSpec.forResult(REQUEST_CODE_SELECT_VIDEO)
                        callbackPool[REQUEST_CODE_SELECT_VIDEO.toString()] = callback
                    }
                } else {
                    callback?.fail(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            })
        compositeDisposable?.add(writeDisposable)
        bindToLifecycle(lifecycleOwner, writeDisposable)
    }

    /** 处理扫描结果 */
    public open fun solveScanResult(
        result: String, origin: JsonObject?, lifecycleOwner: LifecycleOwner, callback: ((JsonObject) -> Unit)?
    ) {
        // Only the value 1 returns the raw text to the caller. A missing value or any other value
        // shows the result on screen instead.
        val needResult: Int? = origin?.get("needResult")?.asInt
        val isDebug = result.startsWith("ecli://")
        if (isDebug) {
            //如果是'ecli://*'格式的数据，说明是调试模式
            val context = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner.context
                is Activity -> lifecycleOwner
                is ECWeexCardView -> lifecycleOwner.context
                else -> null
            }
            val ideid = result.substringAfter("?ideid=")
            if (context != null && ideid.isNotEmpty()) {
                val commonDialog = CommonDialog(context)
                commonDialog.applyTitle(context.getString(R.string.ec_debug_mode))
                commonDialog.setContentText(
                    context.getString(R.string.ec_debug_mode_desc_prefix) + ideid + AppContext.get()
                        .getString(R.string.ec_debug_mode_desc_suffix)
                )
                commonDialog.applyRightText(context.getString(R.string.ec_confirm))
                // Only the confirm button starts the debug session, passing the full scanned
                // string to SocketDebugManager.startDebug.
                commonDialog.applyRightListener { dialog, _ ->
                    SocketDebugManager.startDebug(result)
                    dialog.dismiss()
                }
                commonDialog.applyLeftText(context.getString(R.string.ec_cancel))
                commonDialog.applyLeftListener { dialog, _ ->
                    dialog.dismiss()
                }
                commonDialog.show()
            }
        } else {
            if (needResult != 1) {
                //单独展示结果
                val presenter = ScanResultPresenter(lifecycleOwner)
                presenter.setResult(result)
                presenter.setCancelable(true)
                presenter.setResultListener { sifted ->
                    callback?.fail(sifted)
                }
                presenter.show()
                callback?.successEmpty()
            } else {
                // With needResult equal to 1, the scanned string is returned unchanged under
                // "resultData".
                val resultObj = JsonObject()
                resultObj.addProperty("resultData", result)
                callback?.success(resultObj)
            }
        }
    }
}
