/*
 * Keeps a stack of idle ECWebView instances so a screen can reuse a prebuilt view instead of
 * constructing one. Views are built on a MutableContextWrapper over the application context.
 * obtain swaps in the caller's context, and recycle swaps the application context back in,
 * detaches the view and clears its clients. Before each construction on Android P and later, a
 * per-process WebView data directory suffix is set. The lock file in that directory is deleted and
 * recreated when another holder has it locked or checking it fails.
 */
package app.webview

import timber.log.Timber

import android.annotation.TargetApi
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import app.ui.style.AppConfig2
import com.quaralia.ec.core.bridge.ECWebView
import app.common.AppContext
import app.log.LogFormatter
import app.log.LogTags
import java.io.File
import java.io.RandomAccessFile
import java.util.Stack

/**
 * 功能描述：WebView的回收，复用机制，提升WebView的初始化速度
 */
object WebViewPool {

    private val idleWebViews = Stack<ECWebView>()

    fun preloadOnIdle() {
        // Returning false makes this idle handler run only once, at the next idle point of the
        // current thread's queue, and it adds a view only when the stack is empty.
        Looper.myQueue().addIdleHandler {
            if (idleWebViews.size < 1) {
                idleWebViews.push(createWebView())
            }
            false
        }
    }

    @Synchronized
    fun createWebView(): ECWebView {
        setProcessDataSuffix()
        val mutableContextWrapper = MutableContextWrapper(AppContext.context())
        //这里必须是传入的mutableContextWrapper，不能用activity退出后不能再用
        return ECWebView(mutableContextWrapper)
    }

    fun obtain(context: Context): ECWebView {
        // A fresh view goes through the suffix and lock check again in createWebView.
        val webView = if (idleWebViews.isEmpty()) createWebView() else idleWebViews.pop()
        // The cast below holds because obtain only hands out views built by createWebView.
        webView.clearHistory()
        (webView.context as MutableContextWrapper).baseContext = context
        return webView
    }

    /**
     * The view is not pushed back onto the idle stack here.
     */
    fun recycle(webView: ECWebView?) {
        (webView?.context as MutableContextWrapper?)?.baseContext = AppContext.context()
        webView?.stopLoading()
        (webView?.parent as ViewGroup?)?.removeView(webView)
        webView?.clearHistory()
        webView?.webChromeClient = null
        webView?.webViewClient = null
    }

    fun recreateLockFile(lockFile: File, oldFileIsDeleted: Boolean) {
        runCatching {//lock文件设置为空
            // Only a file that delete() removed and that is still absent is recreated, as an empty
            // file, and any error is swallowed.
            if (oldFileIsDeleted && !lockFile.exists()) {
                lockFile.createNewFile()
            }
        }
    }

    fun setProcessDataSuffix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        runCatching {
            // The main process keeps the default directory, and any other process gets "_" plus
            // its process name, so a process named "app:web" uses the suffix "_app:web".
            val suffix = if (AppConfig2.isMainProcess()) "" else "_" + AppConfig2.processName()
            WebView.setDataDirectorySuffix(suffix)
            checkLock(suffix)
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    fun checkLock(suffix: String) {
        val lockFilePath =
            "${AppContext.context().dataDir.absolutePath}/app_webview${suffix}/webview_data.lock"
        val lockFile = File(lockFilePath)
        if (lockFile.exists()) {
            Timber.tag(LogTags.tag()).d(LogFormatter.format("file exists"))
            val result = runCatching {
                RandomAccessFile(lockFile, "rw").use { file ->
                    val channel =
                        file.channel
                    // tryLock returns null when another process holds an overlapping lock, which
                    // sends control to the delete-and-recreate branch.
                    val lock = channel.tryLock()
                    if (lock != null) {
                        Timber.tag(LogTags.tag()).d(LogFormatter.format("lock not null"))
                        lock.close()
                    } else {
                        Timber.tag(LogTags.tag()).d(LogFormatter.format("lock null"))
                        //lock是空的
                        val oldFileIsDeleted = lockFile.delete()
                        recreateLockFile(lockFile, oldFileIsDeleted)
                    }
                }
            }
            //有异常的就删除
            result.onFailure {
                // Any exception, including an overlapping lock already held in this process, lands
                // here and is handled by deleting and recreating the file.
                val oldFileIsDeleted = if (lockFile.exists()) lockFile.delete() else false
                recreateLockFile(lockFile, oldFileIsDeleted)
            }
        }
    }
}
