/*
 * Runs one file or media pick for FileChooserLauncher and hands the chosen items back as an array
 * of Uris through FileChooserLauncher.callback. A caller sets the chooser type with startChooser;
 * if the fragment has not been created yet, the type is only stored and onCreate launches it once.
 * Each chooser starts an activity under its own RequestCode value, and onActivityResult routes the
 * result by that code to a converter that turns an Intent, a file path or a JSON path list into
 * Uris. Success, cancel and denied permission normally end in deliverResult, which fires and
 * clears the shared callback.
 */
package com.quaralia.valvirio.util.filechooser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.ui.component.filechoose.FileChoose2Activity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.common.AppContext
import app.common.file.FileDeleteUtil
import app.common.util.ToastUtil
import app.common.PermissionUtil
import app.core.common.util.device.PhotoSelector
import app.filechooser.FileChooserLauncher
import app.permission.PermissionLauncher
import framework.core.ui.widget.dialog.DialogUtil
import java.io.File

class WplFileChooserHolderFragment : Fragment() {
    /**
     * Set on the first onCreate. Until then startChooser only records its arguments, and
     * afterwards a repeated onCreate on this instance launches nothing.
     */
    private var initialized = false
    private var chooserType = -1 // -1 未指定; 0/1 相册; 2 拍照; 3 录像; 4 文件选择; 5 系统文件选择器
    private var allowMultiple = false
    private var photoSelector = PhotoSelector()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and so the pending chooser state, across configuration changes
        // while an external activity is in front.
        retainInstance = true
        if (initialized) {
            return
        }
        initialized = true
        startChooser(chooserType, allowMultiple)
    }

    /**
     * Stores the request even before creation so that onCreate can replay it. A type with no
     * branch, such as the initial -1, launches nothing and delivers nothing.
     */
    fun startChooser(type: Int, allowMultiple: Boolean) {
        this.chooserType = type
        this.allowMultiple = allowMultiple
        if (!initialized) {
            return
        }
        when (type) {
            0 -> openAlbum(false)
            1 -> openAlbum(true)
            2 -> {
                openCamera()
            }
            3 -> {
                openVideoCapture()
            }
            4 -> {
                openFileChooser()
            }
            5 -> {
                openDocument()
            }
        }
    }

    private fun isAllowMultiple() = allowMultiple

    private fun openCamera() {
        // The camera waits for the permission result. A denial shows the permission message and
        // still completes the request with null, so the caller gets an answer.
        PermissionLauncher.request(parentFragmentManager, PermissionUtil.PERMISSION_CAMERA) { granted ->
            if (granted) {
                photoSelector.takePhoto(this, RequestCode.CAMERA)
            } else {
                DialogUtil.showMessage(
                    context,
                    getString(R.string.permission_camera),
                )
                deliverResult(null)
            }
        }
    }


    private fun openFileChooser() {
        // The second argument is 1 for multiple selection and 0 for single, following
        // allowMultiple.
        FileChoose2Activity.X4(this, if (isAllowMultiple()) 1 else 0, true, RequestCode.FILE_LIST)
    }

    private fun openVideoCapture() {
        PermissionLauncher.request(parentFragmentManager, PermissionUtil.PERMISSION_CAMERA) { granted ->
            if (granted) {
                photoSelector.captureVideo(this, MediaStore.ACTION_VIDEO_CAPTURE, RequestCode.VIDEO_CAPTURE)
            } else {
                DialogUtil.showMessage(
                    context,
                    getString(R.string.permission_camera),
                )
                deliverResult(null)
            }
        }
    }

    private fun openAlbum(isTencent: Boolean) {
        // If starting either picker throws, the exception becomes a toast and a null result.
        try {
            if (isTencent) {
                photoSelector.pickFromAlbum(this, isAllowMultiple(), RequestCode.ALBUM)
            } else {
                photoSelector.pickFromGallery(this, isAllowMultiple(), RequestCode.GALLERY)
            }
        } catch (e: Exception) {
            ToastUtil.show(AppContext.getInstance().getString(R.string.toast_no_album))
            deliverResult(null)
        }
    }

    /**
     * 打开系统文件选择器。
     */
    private fun openDocument() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isAllowMultiple())
        intent.setType("*/*")
        startActivityForResult(intent, RequestCode.DOCUMENT)
    }

    private fun deliverResult(uris: Array<Uri>?) {
        // Reads the callback once, invokes it, then clears it, so a second deliverResult for the
        // same request reaches nobody.
        val cb = FileChooserLauncher.callback
        cb?.invoke(uris)
        FileChooserLauncher.callback = null
    }

    private fun getUrisFromIntent(data: Intent?): Array<Uri> {
        val result = ArrayList<Uri>()
        // Multi-select results arrive in clipData, which takes precedence. A single result comes
        // in data.data. Items without a Uri are skipped, and a null intent yields an empty array.
        val clipData = data?.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                if (item.uri != null) {
                    result.add(item.uri)
                }
            }
        } else if (data?.data != null) {
            result.add(data.data!!)
        }
        return result.toTypedArray()
    }

    private fun getUrisFromPath(path: String?): Array<Uri>? {
        // A null or empty path gives null, which callers pass on unchanged as the result.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val file = File(path!!)
        if (!file.exists()) {
            ToastUtil.show(AppContext.getInstance().getString(R.string.file_not_found))
            return null
        }
        // 50 * 1024 * 1024 is 52,428,800 bytes; a larger file is rejected with a toast and a null
        // result.
        if (file.length() > 50 * 1024 * 1024) {
            ToastUtil.show(AppContext.getInstance().getString(R.string.file_too_large))
            return null
        }
        val uri = FileDeleteUtil.getFileUri(file)
        return arrayOf(uri)
    }

    private class PathListTypeToken : TypeToken<List<String>>()

    /**
     * 从 JSON 路径数组转换为 uris。
     */
    private fun getUrisFromPaths(paths: List<String>): Array<Uri> {
        /**
         * Slots start as Uri.EMPTY and keep that value for empty paths. At the first missing or
         * oversized file, the array is returned as filled so far, with the later slots still
         * Uri.EMPTY.
         */
        val result = Array<Uri>(paths.size) { Uri.EMPTY }
        for (i in paths.indices) {
            val path = paths[i]
            if (TextUtils.isEmpty(path)) {
                continue
            }
            val file = File(path)
            if (!file.exists()) {
                ToastUtil.show(AppContext.getInstance().getString(R.string.file_not_found))
                return result
            }
            if (file.length() > 50 * 1024 * 1024) {
                ToastUtil.show(AppContext.getInstance().getString(R.string.file_too_large))
                return result
            }
            val uri = FileDeleteUtil.getFileUri(file)
            result[i] = uri
        }
        return result
    }

    /**
     * 逐个解析 uris 的真实路径。
     */
    private fun resolvePathAt(context: Context, index: Int, uris: Array<Uri>) {
        // Turns one Uri into a path, then lets resolveFinalPath supply the final path through a
        // callback. Only if the final path differs is the slot replaced with a Uri for that file.
        val path = photoSelector.getPathFromUri(context, uris[index])
        photoSelector.resolveFinalPath(path) { finalPath ->
            if (!TextUtils.equals(finalPath, path)) {
                val uri = FileDeleteUtil.getFileUri(context, File(finalPath))
                uris[index] = uri
            }
            // The callback recursion handles the array in order, one item at a time, and delivers
            // only after the last index. For example, three Uris are handled at indexes 0, 1 and
            // 2, and then deliverResult runs.
            val next = index + 1
            if (next < uris.size) {
                resolvePathAt(context, next, uris)
            } else {
                deliverResult(uris)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 只处理高16位为0的 requestCode
        if (requestCode shr 16 != 0) {
            return
        }
        handleActivityResult(requestCode, resultCode, data)
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancel, or any result other than OK, ends the request with null before the request code
        // is looked at.
        if (resultCode != Activity.RESULT_OK) {
            deliverResult(null)
            return
        }
        when (requestCode) {
            RequestCode.ALBUM, RequestCode.GALLERY -> {
                val uris = getUrisFromIntent(data)
                val context = this.context
                // Path resolution needs a Context and at least one Uri. Otherwise the Uris,
                // possibly empty, are delivered as they are.
                if (context != null && uris.isNotEmpty()) {
                    resolvePathAt(context, 0, uris)
                } else {
                    deliverResult(uris)
                }
            }
            RequestCode.CAMERA -> {
                // The photo path comes from photoSelector through a callback, not from data.
                photoSelector.pickSinglePhoto { resultPath ->
                    deliverResult(getUrisFromPath(resultPath))
                }
            }
            RequestCode.VIDEO_CAPTURE -> deliverResult(getUrisFromPath(photoSelector.getCapturedPath()))

            RequestCode.FILE_LIST -> {
                // The file-list activity returns a string that holds either one path or a JSON
                // array of paths.
                val result = FileDeleteUtil.getPathFromIntent(activity, data)
                try {
                    // 返回的路径可能是 JSON 数组
                    if (JsonParser.parseString(result).isJsonArray) {
                        val paths = Gson().fromJson<List<String>>(
                            JsonParser.parseString(result),
                            PathListTypeToken().type
                        )
                        deliverResult(getUrisFromPaths(paths))
                        return
                    }
                    deliverResult(getUrisFromPath(result))
                } catch (e: Exception) {
                    // When JSON handling throws, this loop finds the first and last characters
                    // above ' ', so start and end bound the trimmed text. A string of only
                    // whitespace leaves start past end, gives an empty substring, and no result is
                    // delivered.
                    var start = 0
                    var end = result.length - 1
                    var startDone = false
                    while (start <= end) {
                        val ch = if (startDone) result[end] else result[start]
                        val isSpace = ch <= ' '
                        if (!startDone) {
                            if (!isSpace) {
                                startDone = true
                            } else {
                                start++
                            }
                        } else {
                            if (!isSpace) break
                            end--
                        }
                    }
                    val trimmed = result.subSequence(start, end + 1).toString()
                    if (!TextUtils.isEmpty(trimmed)) {
                        deliverResult(getUrisFromPath(result))
                    }
                }
                return

            }

            RequestCode.DOCUMENT -> deliverResult(getUrisFromIntent(data))
            else -> deliverResult(null)
        }
    }

    /**
     * Each chooser has its own code. ALBUM is 0x3001 and the rest lie in 0x2001 to 0x2005, all
     * below 0x10000.
     */
    private object RequestCode {
        const val ALBUM = 0x3001
        const val GALLERY = 0x2002
        const val CAMERA = 0x2001
        const val VIDEO_CAPTURE = 0x2004
        const val FILE_LIST = 0x2003
        const val DOCUMENT = 0x2005
    }
}
