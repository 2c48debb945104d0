/*
 * Exposes device features to applet pages over the JS bridge: each open method takes JSON params
 * and an optional callback, performs one device action, and answers through JsCallbacks with
 * success, an error or a result object. Methods that need a window first resolve an Activity from
 * the LifecycleOwner and fail with an error when none is found. Slow work runs off the main
 * thread, and results come back on the main thread or the lifecycle scope. This work covers
 * permission prompts, file writes, HTTP calls and app listing, and uses RxJava or Flow with
 * flowOn(IO). Besides eventLiveData, the only state kept between calls is the beep sound pool and
 * its load status.
 */
package com.quaralia.ec.api

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.pm.PackageManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.core.util.reflect.ResManager
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.common.AppContext
import app.common.util.DateFormatUtil
import com.platform.common.util.device.DensityUtils
import lib.common.core.frame.device.ScreenUtils
import app.common.file.FileDeleteUtil
import framework.base.applet.bridge.api.callback.JsCallbacks
import app.bridge.core.applet.AppletResourceManager
import app.jsbridge.BridgeApi
import app.common.applet.sensor.shake.ShakeManager
import app.log.LogFormatter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.core.LogManager
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.Date

open class ECAppletDeviceApi : BridgeApi {
    val eventLiveData = SingleLiveData<Pair<String, JsonObject>>()
    /**
     * Created by the first beep call and reused by later ones; beepSoundId is the sample loaded
     * into it, and beepSoundLoaded becomes true only when loading reported status 0.
     */
    private var beepSoundPool: SoundPool? = null
    private var beepSoundId = 0
    private var beepSoundLoaded = false

    /**
     * The lint check is silenced for the vibrator calls; the VIBRATE permission is still requested
     * at runtime through RxPermissions before any vibration.
     */
    @SuppressLint("MissingPermission")
    open fun vibrate(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Resolves the hosting Activity: a Fragment gives its host Activity (null when detached),
        // an Activity is used as is, a card view counts only when its context is an Activity, and
        // any other owner gives null.
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        val pr = activity?.let {
            RxPermissions(it)
        }
        // Without an Activity no RxPermissions can be built, so the call ends with an error
        // instead of vibrating.
        if (pr == null) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        var duration = 200L
        try {
            // Duration is in milliseconds; a missing key keeps 200, and a value that cannot be
            // read as a long throws into the empty catch, which also leaves 200.
            duration = params?.get("duration")?.asLong ?: 200
        } catch (e: Exception) {
        }
        val vibrator = AppContext.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator == null) {
            callback?.apply {
                JsCallbacks.error(callback, "unable to get vibrator in this device")
            }
            return
        }

        // The request runs on the IO scheduler and the answer arrives on the main thread.
        // AutoDispose disposes the subscription according to the owner's lifecycle, so a result
        // arriving after disposal triggers neither vibration nor callback.
        pr.request(Manifest.permission.VIBRATE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe { granted ->
                if (granted) {
                    // API 26 and above take a one-shot VibrationEffect at default amplitude; older
                    // versions use the plain duration overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(duration)
                    }
                    callback?.apply {
                        JsCallbacks.success(callback)
                    }
                } else {
                    callback?.apply {
                        JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_permission_not_granted))
                    }
                }
            }
    }

    open fun requestPermissions(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        val pr = activity?.let {
            RxPermissions(it)
        }
        if (pr == null) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        // A missing permissionsType gives -1, which maps to no permissions; see convertPermissions
        // for the codes.
        val permissionsType = params?.get("permissionsType")?.asInt ?: -1
        val permissions = convertPermissions(permissionsType)
        permissions.apply {
            // Nothing to ask for counts as plain success, sent without the resultData object used
            // on the other paths.
            if (isEmpty()) {
                callback?.apply {
                    JsCallbacks.success(callback)
                }
                return
            }
            // RxPermissions emits one combined value here, true only when every listed permission
            // is granted. resultData is 0 for granted, 1 for denied and 2 when the request itself
            // failed.
            pr.request(*toTypedArray())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ granted ->
                    if (granted) {
                        callback?.apply {
                            val ret = JsonObject()
                            ret.addProperty("resultData", 0)
                            JsCallbacks.result(callback, ret)
                        }
                    } else {
                        callback?.apply {
                            val ret = JsonObject()
                            ret.addProperty("resultData", 1)
                            JsCallbacks.result(callback, ret)
                        }
                    }
                }, { t ->
                    LogManager.tag("EC").error(LogFormatter.Encoder.format(t))
                    callback?.apply {
                        val ret = JsonObject()
                        ret.addProperty("resultData", 2)
                        JsCallbacks.result(callback, ret)
                    }
                })
        }
    }

    /**
     * Maps a permission type code to Android permission names: 0 location, 1 storage, 2 phone, 3
     * camera, 4 SMS, 5 contacts, 6 microphone, 7 phone plus microphone. Any other code, including
     * the -1 default used by callers, yields an empty list.
     */
    private fun convertPermissions(action: Int): List<String> {
        return mutableListOf<String>().apply {
            when (action) {
                0 -> { //位置权限
                    add(Manifest.permission.ACCESS_FINE_LOCATION)
                    add(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
                1 -> { //存储空间
                    add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                2 -> { //拨打电话
                    add(Manifest.permission.READ_PHONE_STATE)
                    add(Manifest.permission.CALL_PHONE)
                }
                3 -> { //使用相机
                    add(Manifest.permission.CAMERA)
                }
                4 -> { //发送短信
                    add(Manifest.permission.SEND_SMS)
                }
                5 -> { // 通讯录
                    add(Manifest.permission.READ_CONTACTS)
                    add(Manifest.permission.WRITE_CONTACTS)
                    add(Manifest.permission.GET_ACCOUNTS)
                }
                6 -> { // 使用麦克风权限
                    add(Manifest.permission.RECORD_AUDIO)
                }
                7 -> { // 使用麦克风，拨打电话
                    add(Manifest.permission.READ_PHONE_STATE)
                    add(Manifest.permission.CALL_PHONE)
                    add(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
    }

    /**
     * Reports permissionGranted 1 only when every permission of the type is granted. An unknown or
     * missing type gives an empty list, so nothing is checked and the answer is 1.
     */
    open fun checkPermissions(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val permissionsType = params?.get("permissionsType")?.asInt ?: -1
        val permissions = convertPermissions(permissionsType)
        var ret = true
        permissions.apply {
            forEach {
                // Once ret is false, the && short-circuits and later permissions are not checked;
                // a check that throws counts as not granted. Example: type 0 with fine location
                // denied gives false at the first entry and 0 in the result.
                ret = ret && try {
                    when {
                        // From API 23 the runtime grant is checked with ContextCompat; below that
                        // PermissionChecker is used.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> ContextCompat.checkSelfPermission(AppContext.getApplication(), it) == PackageManager.PERMISSION_GRANTED
                        else -> PermissionChecker.checkSelfPermission(AppContext.getApplication(), it) == PermissionChecker.PERMISSION_GRANTED
                    }
                } catch (e: Exception) {
                    false
                }
            }
        }
        callback?.apply {
            val ret = JsonObject().apply {
                // The Boolean tested here is the outer ret, because the new ret is not yet in
                // scope inside its own initializer.
                addProperty("permissionGranted", if (ret) 1 else 0)
            }
            JsCallbacks.result(callback, ret)
        }
    }

    open fun sendTo(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        if (activity == null) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        val title = params?.get("title")?.asString
        val url = params?.get("url")?.asString
        val imgBase64 = params?.get("imgBase64")?.asString
        val imgURL = params?.get("imgURL")?.asString
        val sdPath = params?.get("sdPath")?.asString
        // The intent is built on the IO dispatcher via flowOn, since the base64 image is written
        // to a file there, and the chooser starts in collect, back on the lifecycle scope. Any
        // exception thrown while building reaches catch and becomes an error callback, with no
        // chooser shown. This includes the SecurityException below.
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                if (!url.isNullOrEmpty()) {
                    // The text holds the title and the URL on two lines, so title A and url B give
                    // A, a newline, then B; it is added only when a URL is given, while the
                    // subject is always set.
                    intent.putExtra(Intent.EXTRA_TEXT, "$title\n$url")
                }
                intent.type = "text/plain"
                // EXTRA_STREAM is written by the base64 image, then the image URL, then sdPath,
                // each only when non-empty, so the last one present wins. A failure in either
                // image step is only printed, and the share continues with what was already set.
                if (!imgBase64.isNullOrEmpty()) {
                    try {
                        // The file name is the current time to the second, so two shares within
                        // the same second write to the same path.
                        val path = AppletResourceManager.getImageCachePath() + DateFormatUtil.format(Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg"
                        FileDeleteUtil.saveBase64ToFile(imgBase64, path)
                        intent.putExtra(Intent.EXTRA_STREAM,
                            FileDeleteUtil.getFileUri(File(path)))
                        intent.type = "image/*"
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                if (!imgURL.isNullOrEmpty()) {
                    try {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgURL))
                        intent.type = "image/*"
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                if (!sdPath.isNullOrEmpty()) {
                    val sdFile = File(sdPath)
                    // A path that resolves inside this app's own data directory is refused, and
                    // the thrown exception ends the flow through catch.
                    if (isInAppDataDir(sdFile)) {
                        throw SecurityException("sdPath is not accessible")
                    }
                    intent.putExtra(Intent.EXTRA_STREAM,
                        FileDeleteUtil.getFileUri(sdFile))
                }
                emit(intent)
            }
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    callback?.apply {
                        JsCallbacks.error(callback, e.toString())
                    }
                }
                .collect {
                    activity.startActivity(Intent.createChooser(it, AppContext.getApplication().getString(R.string.ec_send)))
                    callback?.apply {
                        JsCallbacks.success(callback)
                    }
                }
        }
    }

    /**
     * Both paths are canonicalised, so .. segments and symlinks are resolved before comparing. The
     * separator suffix stops a sibling from matching: with dataDir /data/x, /data/x/f matches and
     * /data/xy/f does not.
     */
    private fun isInAppDataDir(file: File): Boolean {
        val dataDir = File(AppContext.getApplication().applicationInfo.dataDir).canonicalPath
        val path = file.canonicalPath
        return path == dataDir || path.startsWith(dataDir + File.separator)
    }

    /**
     * pixel is the screen size in pixels as width*height, and size is the same pair converted with
     * DensityUtils.px2dp.
     */
    open fun getScreenInfo(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            val point = ScreenUtils.getScreenSize(AppContext.getApplication())
            ret.addProperty("pixel", "${point.x}*${point.y}")
            ret.addProperty("size", "${DensityUtils.px2dp(point.x)}*${DensityUtils.px2dp(point.y)}")
            JsCallbacks.result(callback, ret)
        }
    }

    /**
     * osVersion is the numeric API level rather than a release name; statusBarHeight is converted
     * to dp.
     */
    open fun getDeviceInfo(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("deviceName", Build.DEVICE)
            ret.addProperty("osType", "android")
            ret.addProperty("osVersion", Build.VERSION.SDK_INT)
            ret.addProperty("deviceID", ScreenUtils.getDeviceId(AppContext.getApplication()))
            ret.addProperty("statusBarHeight", DensityUtils.px2dp(ScreenUtils.getStatusBarHeight(AppContext.getApplication())))
            JsCallbacks.result(callback, ret)
        }
    }

    /**
     * uaInfo joins the platform, manufacturer and model with spaces.
     */
    open fun getVendorInfo(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("uaInfo", "android ${Build.MANUFACTURER} ${Build.MODEL}")
            val point = ScreenUtils.getScreenSize(AppContext.getApplication())
            ret.addProperty("pixel", "${point.x}*${point.y}")
            ret.addProperty("deviceId", ScreenUtils.getDeviceId(AppContext.getApplication()))
            ret.addProperty("netWorkType", ScreenUtils.getNetWorkType(AppContext.getApplication()))
            JsCallbacks.result(callback, ret)
        }
    }

    open fun getNetWorkInfo(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("netWorkType", ScreenUtils.getNetWorkType(AppContext.getApplication()))
            ret.addProperty("ip", ScreenUtils.getIpAddress())
            JsCallbacks.result(callback, ret)
        }
    }

    open fun getMacAddress(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("macAddress", ScreenUtils.getMacAddress())
            JsCallbacks.result(callback, ret)
        }
    }

    /**
     * isTablet is sent as 1 or 0 rather than as a JSON boolean.
     */
    open fun isTablet(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("isTablet", if (ScreenUtils.isTablet(AppContext.getApplication())) 1 else 0)
            JsCallbacks.result(callback, ret)
        }
    }

    open fun getDeviceId(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        callback?.apply {
            val ret = JsonObject()
            ret.addProperty("deviceId", ScreenUtils.getDeviceId(AppContext.getApplication()))
            JsCallbacks.result(callback, ret)
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and nothing is dialled. params
     * and phoneNum are required, since the non-null assertion and asString throw when either is
     * missing.
     */
    open fun callPhone(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val tel = params!!.get("phoneNum").asString
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$tel")
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getApplication().startActivity(intent)
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * Opens an SMS composer addressed to phoneNum, with message prefilled through the sms_body
     * extra. Like callPhone, it requires both keys and starts from the application context.
     */
    open fun sendMsg(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val smsBody = params!!.get("message").asString
        val smsTo = params.get("phoneNum").asString //电话号码
        val app = AppContext.getApplication()
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:$smsTo")
        intent.putExtra("sms_body", smsBody)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * Downloads the list of location-faking apps from url and passes it to analyzeHasVirtualApps.
     * Several cases all end in catch, which reports result 1, the same value used for no match: an
     * empty body, an empty installedApps, an HTTP failure or any thrown exception.
     */
    private fun getVirtualPosJson(lifecycleOwner: LifecycleOwner, url: String, installedApps: String, callback: ((JsonObject) -> Unit)?) {
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val okHttpClient = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .build()
                val call = okHttpClient.newCall(request)
                // execute blocks until the response arrives, which is why the flow is moved to
                // Dispatchers.IO.
                val response = call.execute()
                val responseBody = response.body()?.string()
                if (responseBody.isNullOrEmpty() || installedApps.isEmpty()) {
                    throw Exception("empty response")
                }
                emit(responseBody)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    callback?.apply {
                        val ret = JsonObject().apply {
                            addProperty("result", 1)
                        }
                        JsCallbacks.result(callback, ret)
                    }
                }
                .collect {
                    analyzeHasVirtualApps(installedApps, it, callback)
                }
        }
    }

    /**
     * goalsJson is an object whose keys are package names and whose values are app names. The
     * first key found as a substring of installedApps gives result 0 with packagename and appname.
     * No hit, or JSON that fails to parse and becomes an empty object, gives result 1. Example:
     * keys a.b and c.d with installedApps [x.y, c.d] give result 0 for c.d.
     */
    private fun analyzeHasVirtualApps(installedApps: String, goalsJson: String, callback: ((JsonObject) -> Unit)?) {
        val json = JsonObject()
        var isHave = false // 是否包含虚拟定位应用
        val goalJsonObject = try {
            Gson().fromJson(goalsJson, JsonObject::class.java)
        } catch (e: Exception) {
            LogManager.tag("EC").debug(LogFormatter.Encoder.format(e))
            JsonObject()
        }
        // Since contains is a substring test, a key also matches any longer package name that
        // includes it; keySet order decides which match is reported when several are present.
        for (key in goalJsonObject.keySet()) {
            if (installedApps.contains(key)) {
                json.addProperty("result", 0)
                json.addProperty("packagename", key)
                json.addProperty("appname", goalJsonObject.get(key)?.asString)
                isHave = true
                break
            }
        }
        if (!isHave) {
            json.addProperty("result", 1)
        }
        callback?.apply {
            JsCallbacks.result(callback, json)
        }
    }

    /**
     * 是否安装可模拟定位的应用
     */
    open fun isHasVirtualPosApp(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A value of 0 selects the bundled asset virtual_positioning_apps.json; any other value is
        // used as a string resource id whose text is the URL to download the list from.
        val virtualPosServerRes = ResManager.getStringInt("virtual_positioning_apps")
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val context = AppContext.getApplication()
                // The installed app list becomes one string through toString, and all later
                // matching is done on that text.
                emit(ScreenUtils.getInstalledApps(context.packageManager).toString())
            }
                .flowOn(Dispatchers.IO)
                .catch { t ->
                    callback?.apply {
                        JsCallbacks.error(callback, t.toString())
                    }
                }
                .collect { installedApps ->
                    if (virtualPosServerRes == 0) {
                        val goalsJson = FileDeleteUtil.readAssetText("virtual_positioning_apps.json")
                        if (!TextUtils.isEmpty(goalsJson) && !TextUtils.isEmpty(installedApps)) {
                            analyzeHasVirtualApps(installedApps, goalsJson, callback)
                        }
                    } else {
                        val url = AppContext.getApplication().getString(virtualPosServerRes)
                        if (!url.isNullOrEmpty()) {
                            getVirtualPosJson(lifecycleOwner, url, installedApps, callback)
                        }
                    }
                }
        }
    }

    /**
     * The order is init, then registering the listener, then start. No callback is sent here;
     * instead, each shake after start reports success through the same callback.
     */
    open fun shakeEnable(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        ShakeManager.init()
        ShakeManager.setOnShakeListener(ShakeListener(callback))
        ShakeManager.start()
    }

    /**
     * Stops shake detection and reports success at once.
     */
    open fun shakeDisable(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        ShakeManager.stop()
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * Works only when the owner is an ECWebFragment: isShow 1 turns on both zoom support and
     * built-in zoom, and any other value turns them off. isShow is read before the owner check, so
     * a missing params or key throws even for other owners.
     */
    open fun setZoomControl(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val isShow = params!!.get("isShow").asInt
        if (lifecycleOwner !is ECWebFragment) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        lifecycleOwner.webView.settings?.setSupportZoom(isShow == 1)
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        lifecycleOwner.webView.settings?.setBuiltInZoomControls(isShow == 1)
        // 隐藏原生的缩放控件
        lifecycleOwner.webView.settings?.setDisplayZoomControls(false)
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * A missing or unreadable orientation falls back to portrait. Values are ActivityInfo
     * orientation constants, accepted from SCREEN_ORIENTATION_UNSPECIFIED (-1) to
     * SCREEN_ORIENTATION_LOCKED (14).
     */
    open fun setOrientation(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val orientation = try {
            params?.get("orientation")?.asInt ?: SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            SCREEN_ORIENTATION_PORTRAIT
        }
        if (orientation < SCREEN_ORIENTATION_UNSPECIFIED || orientation > SCREEN_ORIENTATION_LOCKED) {
            callback?.apply {
                JsCallbacks.error(callback, "orientation值超出范围，请设置-1到14")
            }
            return
        }
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        if (activity == null) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        // requestedOrientation applies to the whole Activity, including every fragment shown in
        // it.
        activity.requestedOrientation = orientation
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * Any value other than the string 1, including a missing key, sets FLAG_SECURE, which keeps
     * the window out of screenshots and recordings; 1 clears the flag. Without an Activity nothing
     * changes, but success is still reported.
     */
    open fun setEnableShot(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val isEnableShot = params?.get("isEnableShot")?.asString ?: "0"
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        if (isEnableShot != "1") {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }

    /**
     * On the first call the pool is created and the asset sound loaded, and playback happens in
     * the load listener once loading ends. Success is reported right away, before the sound plays.
     * Later calls reuse the pool and play only if loading succeeded, so after a failed load every
     * beep is silent yet still reported as success.
     */
    open fun beep(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        try {
            val context = AppContext.getApplication()
            // Read once into a local so the null check and the play use the same instance.
            val cachedPool = beepSoundPool
            if (cachedPool != null) {
                if (beepSoundLoaded) cachedPool.play(beepSoundId, 1f, 1f, 0, 0, 1.0f)
            } else {
                // Up to 10 streams may play at once, so rapid calls can overlap.
                val soundPool = SoundPool.Builder().setMaxStreams(10).build()
                val soundID = soundPool.load(context.assets.openFd("audio/NewMsg.mp3"), 1) //播放的音频资源
                beepSoundPool = soundPool
                beepSoundId = soundID
                // The listener reacts only to this sample id and records a successful load as
                // status 0 before playing.
                soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
                    if (soundID == sampleId) {
                        beepSoundLoaded = status == 0
                        soundPool?.let { soundPoolNotNull ->
                            soundPoolNotNull.play(soundID, 1f, 1f, 0, 0, 1.0f)
                        }
                    }
                }
            }
            callback?.apply {
                JsCallbacks.success(callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.apply {
                JsCallbacks.error(callback, e.toString())
            }
        }
    }

    /**
     * Hides the soft keyboard after a 200 ms pause on the lifecycle scope; if the owner is
     * destroyed during the pause, the coroutine is cancelled and no callback is sent.
     */
    open fun closeInputKeyboard(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }
            else -> {
                null
            }
        }
        if (activity == null) {
            callback?.apply {
                JsCallbacks.error(callback, AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            flow {
                delay(200)
                emit(0)
            }.catch {
                callback?.apply {
                    JsCallbacks.error(callback, it.toString())
                }
            }.collect {
                ScreenUtils.hideSoftInput(activity)
                callback?.apply {
                    JsCallbacks.success(callback)
                }
            }
        }
    }

    /**
     * Opens the system details page for this app. NEW_TASK is needed for the application context,
     * and NO_HISTORY with EXCLUDE_FROM_RECENTS keeps the settings screen out of the back stack and
     * the recents list.
     */
    open fun goAppSetting(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val context = AppContext.getApplication()
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("package:${AppContext.getApplication().packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        context.startActivity(intent)
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }
}
