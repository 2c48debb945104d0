package app.screen.capture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.gson.JsonObject
import framework.base.applet.bridge.api.callback.JsCallbacks
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * Takes an applet page's screenshot into a JPEG file. With the system menu ("1") the whole window
 * of the activity is drawn, toolbar and menu included; otherwise ("0") only the given view (the
 * page's WebView). The result goes to the callback at once, in the JS callback form: the file's
 * path on success, the reason on failure.
 */
class ScreenShotHelper private constructor() {

    private var activityRef: WeakReference<Activity>? = null

    fun capture(
        view: View,
        outputFilePath: String,
        hasSysMenu: String,
        outputFileName: String,
        activity: Activity?,
        callback: (JsonObject?) -> Unit
    ) {
        activityRef = activity?.let { WeakReference(it) }
        val target = if (hasSysMenu == "1") activityRef?.get()?.window?.decorView ?: view else view
        if (target.width <= 0 || target.height <= 0) {
            callback(JsCallbacks.buildError("the page is not laid out"))
            return
        }
        val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
        try {
            target.draw(Canvas(bitmap))
            val file = File(outputFilePath, outputFileName)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback(JsCallbacks.buildSuccess(JsonObject().apply {
                addProperty("path", file.absolutePath)
            }))
        } catch (e: Exception) {
            callback(JsCallbacks.buildError(e.message ?: "screenshot failed"))
        } finally {
            bitmap.recycle()
        }
    }

    /** Drops the activity the last capture held. */
    fun release() {
        activityRef?.clear()
        activityRef = null
    }

    companion object {
        private val shared by lazy { ScreenShotHelper() }

        @JvmStatic
        fun getInstance(): ScreenShotHelper = shared
    }
}
