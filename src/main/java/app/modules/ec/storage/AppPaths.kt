package app.modules.ec.storage

import app.common.AppContext
import java.io.File

/**
 * Where the EC applets are unpacked on the device.
 */
object AppPaths {

    /** The folder that holds one sub-folder per applet id, ending with "/". */
    @JvmStatic
    fun getRuntimeRoot(): String {
        return File(AppContext.get().filesDir, "ec/applets").absolutePath + "/"
    }
}
