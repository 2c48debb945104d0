package app.bridge.core.applet

import app.launcher.event.CardLaunchEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads an applet package to a folder, reporting the progress in percent.
 */
object AppletDownloader {

    private val client by lazy { OkHttpClient() }

    /** Blocks until the file is written; returns its path. */
    @JvmStatic
    @Throws(IOException::class)
    fun download(
        url: String?,
        targetDir: String,
        fileName: String,
        onProgress: ((CardLaunchEvent) -> Unit)?
    ): String {
        if (url.isNullOrEmpty()) throw IOException("empty download url")
        val dir = File(targetDir)
        if (!dir.exists() && !dir.mkdirs()) throw IOException("cannot create $targetDir")
        val target = File(dir, fileName)
        val part = File(dir, "$fileName.part")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("download failed: HTTP ${response.code()}")
            }
            val total = body.contentLength()
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            val percent = (done * 100 / total).toInt()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress?.invoke(CardLaunchEvent(percent.toFloat()))
                            }
                        }
                    }
                }
            }
        }
        if (target.exists()) target.delete()
        if (!part.renameTo(target)) throw IOException("cannot write $target")
        onProgress?.invoke(CardLaunchEvent(100f))
        return target.absolutePath
    }
}
