package app.storage

import app.common.AppContext
import java.io.File

/**
 * Where the applets' packages are kept on the device.
 */
object AppStorage {

    /** The same paths, as the launcher reads them. */
    @JvmField
    val appPaths = AppPaths

    @JvmStatic
    fun rootDir(): String = AppPaths.rootDir()

    object AppPaths {

        /** The folder that holds one sub-folder per applet id, ending with "/". */
        @JvmStatic
        fun rootDir(): String = app.modules.ec.storage.AppPaths.getRuntimeRoot()

        /** The same folder, as the applet page's view model reads it. */
        @JvmStatic
        fun root(): String = rootDir()

        /** The folder the packages are downloaded to, without a trailing "/". */
        @JvmStatic
        fun downloadDir(): String {
            val dir = File(AppContext.get().filesDir, "ec/download")
            dir.mkdirs()
            return dir.absolutePath
        }
    }
}
