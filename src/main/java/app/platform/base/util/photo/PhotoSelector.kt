package app.platform.base.util.photo

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.common.AppContext
import app.common.file.FileDeleteUtil
import java.io.File

/**
 * Takes a photo with the system camera for an applet: [openCamera] starts the camera with a new
 * file in the cache as its output; once the page gets the camera's result, [setOnResult] hands the
 * photo's path on.
 */
class PhotoSelector {

    private var photoFile: File? = null

    /**
     * @param owner the page (a Fragment, an Activity, or a card view inside an Activity)
     * @param defaultCamera 1 for the front camera, 0 for the back one
     */
    fun openCamera(owner: LifecycleOwner, requestCode: Int, defaultCamera: Int) {
        val dir = File(AppContext.get().cacheDir, "ec/camera").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, FileDeleteUtil.getFileUri(file))
            putExtra("android.intent.extras.CAMERA_FACING", defaultCamera)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        when (owner) {
            is Fragment -> owner.startActivityForResult(intent, requestCode)
            is Activity -> owner.startActivityForResult(intent, requestCode)
            is View -> (owner.context as? Activity)?.startActivityForResult(intent, requestCode)
        }
    }

    /** Hands the path of the photo just taken to [onResult]; nothing when no photo was written. */
    fun setOnResult(onResult: (String) -> Unit) {
        val file = photoFile ?: return
        if (file.exists() && file.length() > 0) {
            onResult(file.absolutePath)
        }
    }
}
