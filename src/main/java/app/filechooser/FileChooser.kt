/*
 * Answers a WebView file-chooser request by turning its first accepted MIME type into a picker
 * type. It then either launches that picker directly or first shows a PickerDialog of choices.
 * onShowFileChooser stores the ValueCallback, and callFilePathCallback hands it the picked URIs,
 * or null on cancel. callFilePathCallback then drops the callback, so this class answers a
 * callback at most once.
 */
package app.filechooser

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import app.common.AppContext
import app.widget.dialog.PickerDialog

open class FileChooser(private val activity: FragmentActivity) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var picker: PickerDialog? = null

    /**
     * 设置文件回调
     */
    fun setCallback(uploadMsg: ValueCallback<Array<Uri>>?) {
        this.filePathCallback = uploadMsg
    }

    /**
     * 显示文件选择器
     */
    open fun onShowFileChooser(uploadMsg: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
        setCallback(uploadMsg)

        // 处理 accept types
        val acceptTypes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params != null) {
            params.getAcceptTypes()
        } else {
            arrayOf<String>()
        }
        // isCapture is true only when the page asks for capture.
        val isCapture = params != null && params.isCaptureEnabled

        // Only the first accept type is used. With no params, the empty string leads to the
        // album-or-camera choice.
        handleAcceptType(if (acceptTypes.isNotEmpty()) acceptTypes[0] else "", isCapture)
    }

    /**
     * 根据接受的文件类型处理
     */
    open fun handleAcceptType(acceptType: String?, isCapture: Boolean) {
        if (acceptType == null) return

        // 如果 acceptType 为空，使用默认类型
        val mimeType = if (TextUtils.isEmpty(acceptType)) {
            "image_camera"
        } else {
            if ("*/*" == acceptType) {
                "image_camera_file"
            } else {
                acceptType.split("/")
                    .toTypedArray()[0]
            }
        }

        // 提取出 mimeType 中的具体部分，例如 "image", "video" 等
        val array = mimeType.split("_").toTypedArray()

        // 如果 array 长度为 1 且类型可识别，直接启动选择器，否则使用 PickerDialog
        if (array.size == 1) {
            val type = typeFromString(array[0])
            if (type != -1) {
                launchPicker(type, isCapture)
            } else {
                showChooser(array, isCapture)
            }
        } else {
            showChooser(array, isCapture)
        }
    }

    /**
     * 启动 Picker 显示选择器
     */
    open fun launchPicker(type: Int, isCapture: Boolean) {
        FileChooserLauncher.instance.launch(activity.supportFragmentManager, type, isCapture
        ) { resultUris: Array<Uri>? ->
            callFilePathCallback(
                resultUris
            )
        }
    }

    /**
     * 显示选择器类型
     */
    open fun showChooser(acceptTypes: Array<out String?>, isCapture: Boolean) {
        // 如果 acceptTypes 为空，使用默认类型
        val types = if (acceptTypes.isEmpty()) arrayOf<String?>("camera", "image") else acceptTypes

        // Each label sits at the same index as its type, so the click position maps back to
        // types[pos]. 'image' and 'imagevideo' both show the album label, and unknown types show
        // an empty label.
        val list: Array<String?> = arrayOfNulls<String>(types.size)
        for (i in types.indices) {
            list[i] = when (types[i]) {
                "image" -> AppContext.getContext().getString(R.string.album)
                "camera" -> AppContext.getContext().getString(R.string.take_photo)
                "video" -> AppContext.getContext().getString(R.string.record_video)
                "imagevideo" -> AppContext.getContext().getString(R.string.album)
                "file" -> AppContext.getContext().getString(R.string.file_name)
                else -> ""
            }
        }

        picker = PickerDialog(activity)
        picker!!.setOnItemClickListener { pos: Int, view: View? ->
            val selectedType: String? = types.get(pos)
            launchPicker(typeFromString(selectedType ?: ""), isCapture)
        }
        // Only a cancel reported as true answers the callback with null.
        picker!!.setOnCancelListener({ result: Boolean ->
            if (result == true) {
                callFilePathCallback(null)
            }
        })
        picker!!.setItems(*list)
        picker!!.show()
    }

    /**
     * 将类型名转换为选择器类型，未知类型返回 -1
     */
    fun typeFromString(type: String): Int {
        // These numbers are the type codes handed to FileChooserLauncher through launchPicker. -1
        // marks a name with no picker, which handleAcceptType routes to the dialog.
        when (type) {
            "image" -> return 0
            "video" -> return 3
            "camera" -> return 2
            "imagevideo" -> return 1
            "file" -> return 4
            else -> return -1
        }
    }

    /**
     * 回调结果返回给 WebView
     */
    open fun callFilePathCallback(results: Array<Uri>?) {
        // Exceptions from the receiver are only printed. The field is cleared afterwards in every
        // case, so a later call without a new setCallback delivers nothing.
        try {
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(results)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        filePathCallback = null
    }
}
