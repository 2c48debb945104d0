package app.bridge.core.applet

import app.launcher.event.CardLaunchEvent
import app.storage.AppStorage
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacks a downloaded applet package into a fresh folder beside the downloads, reporting the
 * progress in percent; entries that would land outside that folder are refused.
 */
object AppletZipExtractor {

    /** Returns the folder the package was unpacked to. */
    @JvmStatic
    @Throws(IOException::class)
    fun extract(zipPath: String, appId: String, onProgress: ((CardLaunchEvent) -> Unit)?): String {
        val targetDir = File(AppStorage.AppPaths.downloadDir(), "${appId}_unzip")
        if (targetDir.exists()) targetDir.deleteRecursively()
        if (!targetDir.mkdirs()) throw IOException("cannot create $targetDir")
        val root = targetDir.canonicalPath + File.separator
        ZipFile(zipPath).use { zip ->
            val entries = zip.entries().toList()
            entries.forEachIndexed { index, entry ->
                val out = File(targetDir, entry.name)
                if (!out.canonicalPath.startsWith(root)) {
                    throw IOException("bad zip entry: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        out.outputStream().use { input.copyTo(it) }
                    }
                }
                onProgress?.invoke(CardLaunchEvent((index + 1) * 100f / entries.size))
            }
        }
        return targetDir.absolutePath
    }
}
