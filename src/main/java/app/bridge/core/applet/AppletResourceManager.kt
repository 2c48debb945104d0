package app.bridge.core.applet

import app.common.AppContext
import java.io.File
import java.io.IOException

/**
 * Puts an unpacked applet package in its version folder and clears the unpack folder afterwards.
 */
object AppletResourceManager {

    /** Copies the unpacked files of [sourceDir] into [targetDir], replacing an older copy. */
    @JvmStatic
    @Throws(IOException::class)
    fun prepare(sourceDir: String?, targetDir: String) {
        if (sourceDir.isNullOrEmpty()) throw IOException("no unpacked applet")
        val source = File(sourceDir)
        if (!source.isDirectory) throw IOException("no unpacked applet at $sourceDir")
        val target = File(targetDir)
        if (target.exists()) target.deleteRecursively()
        source.copyRecursively(target, overwrite = true)
    }

    /** The same as [prepare], under the name the applet launcher uses. */
    @JvmStatic
    @Throws(IOException::class)
    fun bind(sourceDir: String?, targetDir: String) = prepare(sourceDir, targetDir)

    @JvmStatic
    fun cleanup(dir: String?) {
        if (!dir.isNullOrEmpty()) File(dir).deleteRecursively()
    }

    /** The folder an applet page's screenshots are written to. */
    @JvmStatic
    fun screenShotDir(): String = ecDir("screenshot").absolutePath

    /** The folder, ending with "/", that images an applet hands on (shared images) are cached in. */
    @JvmStatic
    fun getImageCachePath(): String = ecDir("image").absolutePath + "/"

    /** The folder the files an applet downloads are kept in. */
    @JvmStatic
    fun resolveDir(): String = ecDir("files").absolutePath

    private fun ecDir(name: String): File {
        val dir = File(AppContext.get().filesDir, "ec/$name")
        dir.mkdirs()
        return dir
    }
}
