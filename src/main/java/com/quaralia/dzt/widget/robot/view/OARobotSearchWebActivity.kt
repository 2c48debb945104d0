/*
 * Shows a loading tip while the web page opens, then after three seconds passes the "keyword"
 * intent extra to the hosted web fragment and hides the tip. The extra goes into the fragment's
 * search box and is also sent as an "OnSearch" bridge event. onCreate raises the tip before the
 * base setup, and initData starts the timer. Both the success and the error handler in the
 * companion end in hideLoading, so the tip goes away whether or not a keyword was sent.
 */
package com.quaralia.dzt.widget.robot.view

import android.annotation.SuppressLint
import android.os.Bundle
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ui.R
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

open class OARobotSearchWebActivity : ECWebActivity() {

    /**
     * Built lazily by showLoading and reset to null by hideLoading, so each show after a hide
     * builds a new dialog.
     */
    private var loadingDialog: QMUITipDialog? = null

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initData() {
        super.initData()
        val time = 3L
        // Emissions are delivered on the main thread because the handler touches the fragment's
        // views.
        Observable.timer(time, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { sendSearchKeyword(this, it) },
                { handleTimerError(this, it) }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        "加载中".let { showLoading(it) }
        super.onCreate(savedInstanceState)
    }

    open fun showLoading(msg: String?) {
        if (this.isFinishing) {
            return
        }

        // The message only takes effect when the dialog is built; a call made while the dialog
        // already exists keeps the old text.
        if (this.loadingDialog == null) {
            this.loadingDialog = QMUITipDialog.Builder(this)
                .apply {
                    setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    setTipWord(msg)
                }
                .create()
        }

        // Back presses and outside touches cannot dismiss the tip; only hideLoading removes it.
        this.loadingDialog?.setCancelable(false)

        this.loadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    open fun hideLoading() {
        try {
            this.loadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        } finally {
            // Cleared even if dismiss throws, so the next showLoading starts from a fresh dialog.
            loadingDialog = null
        }
    }

    companion object {

        private fun sendSearchKeyword(activity: OARobotSearchWebActivity, tick: Long) {
            // Without a keyword extra nothing is sent, but the loading tip is still hidden below.
            activity.intent.getStringExtra("keyword")?.let { keyword ->
                (activity.supportFragmentManager.findFragmentById(R.id.fl_container) as ECWebFragment).let { fragment ->
                    fragment.searchView?.binding?.etSearch?.setText(keyword)
                    // The event payload is {"keyword": <keyword>}, and it is skipped when the
                    // fragment has no bridge.
                    fragment.jsBridge?.let { bridge ->
                        JsonObject()
                            .apply {
                                this.addProperty("keyword", keyword)
                            }
                            .let {
                                bridge.dispatchEvent("OnSearch", it)
                            }
                    }
                }
            }
            activity.hideLoading()
        }

        @Suppress("UNUSED_PARAMETER")
        private fun handleTimerError(activity: OARobotSearchWebActivity, throwable: Throwable) {
            // The error itself is dropped; only the tip is hidden.
            activity.hideLoading()
        }
    }
}
