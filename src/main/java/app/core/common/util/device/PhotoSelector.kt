package app.core.common.util.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.common.AppContext
import com.platform.applets.lifecycle.AppletsLifecycle
import app.common.FileCopier
import app.common.file.FileDeleteUtil
import app.common.image.ImageCompressor
import java.io.File

/**
 * Takes photos and videos with the system camera and picks pictures from the gallery for a page:
 * the capture goes to a new file in the cache, whose path is handed on once the page has the
 * camera's result; a picked Uri is turned into a readable file path. For an avatar (an Activity's
 * takePhoto/pickFromAlbum), the picture is cropped to a square of [cropSize] pixels.
 */
class PhotoSelector {

    /** Receives the path of the cropped picture (empty when there is none). */
    interface PhotoCallback {
        fun showPhoto(photoString: String)
    }

    private var capturedFile: File? = null

    /** Side in pixels of the square that an avatar picture is cropped to */
    var cropSize: Int = 360

    /** JPEG quality and width that a web page asks its photo to be compressed to */
    var quality: Int = 70
    var width: Int = 720

    /** Starts the camera for a web page (defaultCamera 1: the front camera). */
    fun takePhoto(lifecycle: AppletsLifecycle, requestCode: Int, defaultCamera: Int) {
        val fragment = lifecycle.pageControl?.fragment ?: return
        val file = newFile("IMG_", ".jpg")
        capturedFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileDeleteUtil.getFileUri(file))
        intent.putExtra("android.intent.extras.CAMERA_FACING", defaultCamera)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivityForResult(intent, requestCode)
    }

    /** Starts the camera; the photo is written to a new file, see [pickSinglePhoto]. */
    fun takePhoto(fragment: Fragment, requestCode: Int) {
        capture(fragment, MediaStore.ACTION_IMAGE_CAPTURE, newFile("IMG_", ".jpg"), requestCode)
    }

    /** Starts the camera from an Activity; the photo goes to [handleCameraResult]. */
    fun takePhoto(activity: Activity, requestCode: Int) {
        val file = newFile("IMG_", ".jpg")
        capturedFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileDeleteUtil.getFileUri(file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    /** Picks one picture from an Activity; the answer goes to [handleAlbumResult]. Throws when no app can pick. */
    fun pickFromAlbum(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(pickIntent(false, "image/*"), requestCode)
    }

    /** Hands the photo just taken, cropped, to the callback. */
    fun handleCameraResult(callback: PhotoCallback) {
        callback.showPhoto(crop(getCapturedPath()))
    }

    /** Hands the picture picked (the result's Uri), cropped, to the callback. */
    fun handleAlbumResult(context: Context, data: Intent?, callback: PhotoCallback) {
        val uri = data?.data
        callback.showPhoto(crop(if (uri == null) null else getPathFromUri(context, uri)))
    }

    /** A square from the picture's middle, [cropSize] pixels a side, as a JPEG in the cache; "" when it can't be read. */
    private fun crop(path: String?): String {
        val source = (if (path == null) null else BitmapFactory.decodeFile(path)) ?: return ""
        val side = minOf(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        val scaled = Bitmap.createScaledBitmap(square, cropSize, cropSize, true)
        val target = newFile("CROP_", ".jpg")
        target.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return target.absolutePath
    }

    /** Starts a video capture (action, e.g. MediaStore.ACTION_VIDEO_CAPTURE); see [getCapturedPath]. */
    fun captureVideo(fragment: Fragment, action: String, requestCode: Int) {
        capture(fragment, action, newFile("VID_", ".mp4"), requestCode)
    }

    /** Picks pictures and videos from the album; throws when no app can pick. */
    fun pickFromAlbum(fragment: Fragment, allowMultiple: Boolean, requestCode: Int) {
        val intent = pickIntent(allowMultiple, "*/*")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        fragment.startActivityForResult(intent, requestCode)
    }

    /** Picks pictures from the gallery; throws when no app can pick. */
    fun pickFromGallery(fragment: Fragment, allowMultiple: Boolean, requestCode: Int) {
        fragment.startActivityForResult(pickIntent(allowMultiple, "image/*"), requestCode)
    }

    /** The file path of a picked Uri (content Uris without a file are copied to one). */
    fun getPathFromUri(context: Context, uri: Uri): String? = FileCopier.getPath(context, uri)

    /**
     * Hands on the path to use for a picked file: a photo whose EXIF data asks for a turn is written
     * upright to a new file (off the main thread), any other file keeps its path. The answer comes
     * on the main thread.
     */
    fun resolveFinalPath(path: String?, onResult: (String) -> Unit) {
        val source = path ?: ""
        if (TextUtils.isEmpty(source) || ImageCompressor.getOrientation(source) == 0) {
            onResult(source)
            return
        }
        val main = Handler(Looper.getMainLooper())
        Thread {
            val target = newFile("IMG_", ".jpg")
            val upright = ImageCompressor.compress(File(source), target.path, AppContext.getInstance())
            main.post { onResult(upright?.path ?: source) }
        }.start()
    }

    /** Hands on the path of the photo just taken, or null when the camera wrote none. */
    fun pickSinglePhoto(onResult: (String?) -> Unit) {
        onResult(getCapturedPath())
    }

    /** The path of the last capture, or null when nothing was written to it. */
    fun getCapturedPath(): String? {
        val file = capturedFile ?: return null
        return if (file.exists() && file.length() > 0) file.absolutePath else null
    }

    private fun capture(fragment: Fragment, action: String, file: File, requestCode: Int) {
        capturedFile = file
        val intent = Intent(action)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileDeleteUtil.getFileUri(file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivityForResult(intent, requestCode)
    }

    private fun pickIntent(allowMultiple: Boolean, type: String): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        return intent
    }

    private fun newFile(prefix: String, suffix: String): File {
        val dir = File(AppContext.getInstance().cacheDir, "camera").apply { mkdirs() }
        return File(dir, prefix + System.currentTimeMillis() + suffix)
    }
}
