/*
 * Shows performance figures for one applet as a vertical list of three rows, each holding two
 * ECPerfItemView tiles. initView builds the toolbar and the rows, and the row builders keep each
 * tile in a field. initData then reads the applet detail from the "detail" argument and fills
 * those tiles from ECDbRepository, PerfStatsStore and a count of script and style files on disk.
 * The formatters return "number,unit" strings, which are split on the comma into each tile's
 * numStr and unitStr. If initData runs before the tiles exist, the null-safe writes are skipped
 * and nothing is shown.
 */
package com.quaralia.ec.view.about

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.ec.R
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.google.gson.Gson

import app.db.ECDbRepository
import platform.core.applet.data.perf.PerfStatsStore
import app.storage.AppStorage
import com.quaralia.ui.page.config.PageConfig
import com.platform.common.util.device.DensityUtils

import java.io.File
import java.util.Locale

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 描述：性能数据页面Fragment
 */
class ECPerfAppletFragment : BaseMvvmFragment() {

    /**
     * Tiles are set only by the add*Row builders and stay null until initContentLayout has run.
     */
    private var packageSizeView: ECPerfItemView? = null
    private var downloadTimeView: ECPerfItemView? = null

    private var launchTimeView: ECPerfItemView? = null
    private var whiteScreenView: ECPerfItemView? = null

    private var loadDoneView: ECPerfItemView? = null
    private var resourceCountView: ECPerfItemView? = null

    /**
     * Thresholds use strict greater-than, so exactly 1024 bytes stays "1024.00,B" and 1536 becomes
     * "1.50,KB". Locale.US keeps the decimal point as ".", so the only comma is the separator that
     * callers split on.
     */
    fun formatBytes(bytes: Long): String {
        var size = bytes.toFloat()
        var unit = "B"

        return when {
            bytes > 1024 * 1024 * 1024 -> {
                unit = "GB"; size = bytes / (1024f * 1024 * 1024)
                String.format(Locale.US, "%.2f" + "," + unit, size)
            }
            bytes > 1024 * 1024 -> {
                unit = "MB"; size = bytes / (1024f * 1024)
                String.format(Locale.US, "%.2f" + "," + unit, size)
            }
            bytes > 1024 -> {
                unit = "KB"; size = bytes / 1024f
                String.format(Locale.US, "%.2f" + "," + unit, size)
            }
            else -> {
                String.format(Locale.US, "%.2f" + "," + unit, size)
            }
        }
    }

    /**
     * Rounds to whole milliseconds with no decimal part; for example, 1234 gives "1234,ms", which
     * splits into "1234" and "ms".
     */
    fun formatMilliseconds(milliseconds: Long): String {
        return String.format("%.0f" + "," + "ms", milliseconds.toFloat())
    }

    /**
     * Counts files ending in .js or .css under the directory, recursing into subdirectories and
     * threading the running total through the count parameter. A path that is not a directory
     * returns count unchanged. For example, two .js files at the top and one .css file in a
     * subfolder, started with 0, return 3.
     */
    fun countJsAndCssFiles(directoryPath: String, count: Int): Int {
        var newCount = count
        val directory = File(directoryPath)

        if (directory.isDirectory) {
            val files = directory.listFiles()
            for (file in files) {
                if (file.isFile && (file.name.endsWith(".js") || file.name.endsWith(".css"))) {
                    newCount++
                } else if (file.isDirectory) {
                    newCount = countJsAndCssFiles(file.path, newCount)
                }
            }
        }
        return newCount
    }

    override fun createConfig(): PageConfig {
        return PageConfig(
            showToolbar = true,
            immersive = true
        )
    }

    fun initToolbar() {
        toolbarHelper.setToolbarBackground(Color.WHITE)
        toolbarHelper.setDividerVisible(false)
        toolbarHelper.setTitle(getString(R.string.ec_perf_information))

        val primeAuxiliaryView = ECPrimeAuxiliaryView(context, false, true, true)
        primeAuxiliaryView.setOnLeftListener { goBack() }
        toolbarHelper.addLeftView(primeAuxiliaryView, R.id.toolbar_left_a)
    }

    fun initContentLayout() {
        // 全局内边距
        val padding = DensityUtils.dp2px(20f)

        // The outer LinearLayout carries a 20dp padding, and the rows are appended in order, so
        // each builder adds below the previous one.
        rootBinding.container.run {
            val llContent = LinearLayout(this@ECPerfAppletFragment.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
            }
            addView(llContent, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            // 小程序大小、下载耗时
            addSizeAndDownloadRow(llContent)

            // 小程序启动耗时、白屏时间
            addLaunchAndWhiteScreenRow(llContent)

            // 页面加载完成时间、资源数量
            addLoadAndResourceRow(llContent)
        }
    }

    override fun initView() {
        initToolbar()
        initContentLayout()
    }

    override fun initData() {
        // detail is null when there are no arguments, no "detail" key, or an empty string;
        // otherwise the JSON is parsed into ECAppletDetailEntity.
        val detail = arguments?.run { getString("detail") }?.let {
            if (it.isNotEmpty()) {
                Gson().fromJson(it, ECAppletDetailEntity::class.java)
            }
            else null
        }

        // runBlocking waits for the launched child, so initData returns only after every tile has
        // been written.
        runBlocking {
            launch {
                val repository = ECDbRepository.create(detail!!.appid!!)
                val perfStat = PerfStatsStore.getInstance().forApplet(detail!!.appid!!)

                // The stored file size is a string; it is skipped when null or empty and otherwise
                // parsed with toLong before formatting.
                repository.query("perf_filesize")?.takeIf {
                    it.isNotEmpty()
                }?.run {
                    // 小程序包大小
                    val list = formatBytes(this.toLong()).split(",")
                    packageSizeView?.numStr = list[0]
                    packageSizeView?.unitStr = list[1]
                }

                // 小程序包下载
                formatMilliseconds(perfStat?.downloadTime() ?: 0L).split(",").let { list ->
                    downloadTimeView?.numStr = list[0]
                    downloadTimeView?.unitStr = list[1]
                }

                // 页面加载完成时间
                formatMilliseconds(perfStat?.pageFinishTime() ?: 0L).split(",").let { list ->
                    loadDoneView?.numStr = list[0]
                    loadDoneView?.unitStr = list[1]
                }

                // 页面白屏
                formatMilliseconds(perfStat?.whiteScreenTime() ?: 0L).split(",").let { list ->
                    whiteScreenView?.numStr = list[0]
                    whiteScreenView?.unitStr = list[1]
                }

                // 页面总耗时为页面加载完成时间+白屏耗时
                perfStat?.setLaunchTime((perfStat.pageFinishTime()) + (perfStat.whiteScreenTime()))

                // 页面总耗时（页面加载完成时间+白屏时间）
                formatMilliseconds(perfStat?.launchTime() ?: 0L).split(",").let { list ->
                    launchTimeView?.numStr = list[0]
                    launchTimeView?.unitStr = list[1]
                }

                // 资源个数
                (AppStorage.AppPaths.rootDir() + "${detail?.appid}/" + "${detail?.version}").run {
                    countJsAndCssFiles(this, 0).let {
                        resourceCountView?.numStr = "$it"
                        resourceCountView?.unitStr = "个"
                    }
                }
            }
        }
    }

    override fun initListener() {
    }

    /**
     * Each row has weightSum 2 and two zero-width tiles of weight 1, so the tiles split the width
     * equally. The 10dp inner margins on each side together give a 20dp gap, matching the outer
     * padding.
     */
    fun addSizeAndDownloadRow(rootView: ViewGroup) {
        LinearLayout(context).run {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
            weightSum = 2f
            rootView.addView(this)

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.rightMargin = DensityUtils.dp2px(10f)
                })
                packageSizeView = view
                view.tipStr = "小程序包大小"
            }

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.leftMargin = DensityUtils.dp2px(10f)
                })
                downloadTimeView = view
                view.tipStr = "小程序包下载耗时"
            }
        }

    }

    fun addLaunchAndWhiteScreenRow(rootView: ViewGroup) {
        LinearLayout(context).run {
            orientation = LinearLayout.HORIZONTAL
            // Unlike the first row, this row has a 20dp top margin that separates it from the row
            // above.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.topMargin = DensityUtils.dp2px(20f)
            }
            weightSum = 2f
            rootView.addView(this)

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.rightMargin = DensityUtils.dp2px(10f)
                })
                launchTimeView = view
                view.tipStr = "小程序启动耗时"
            }

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.leftMargin = DensityUtils.dp2px(10f)
                })
                whiteScreenView = view
                view.tipStr = "页面白屏时间"
            }
        }
    }

    fun addLoadAndResourceRow(rootView: ViewGroup) {
        LinearLayout(context).run {
            orientation = LinearLayout.HORIZONTAL
            // Same layout as the second row. This row's right tile shows a bare count with the
            // unit "个" rather than a formatted size or time.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.topMargin = DensityUtils.dp2px(20f)
            }

            weightSum = 2f
            rootView.addView(this)

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.rightMargin = DensityUtils.dp2px(10f)
                })
                loadDoneView = view
                view.tipStr = "页面加载完成时间"
            }

            ECPerfItemView(this@ECPerfAppletFragment.context!!).also { view ->
                this@run.addView(view, LinearLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                    params.weight = 1f
                    params.leftMargin = DensityUtils.dp2px(10f)
                })
                resourceCountView = view
                view.tipStr = "脚本与样式表资源数量"
            }
        }
    }

    /**
     * Pops this fragment only when the host is ECWebActivity; under any other host the back button
     * does nothing.
     */
    fun goBack() {
        activity?.run {
            if (this is ECWebActivity) {
                this.popFragment(1, null, false)
            }
        }
    }

    //负责创建Fragment对象，传入数据（bundle）
    companion object {
        /**
         * The bundle is stored as arguments, and initData reads its "detail" key as an
         * ECAppletDetailEntity JSON string.
         */
        fun newInstance(bundle: Bundle?): ECPerfAppletFragment {
            return ECPerfAppletFragment().apply {
                arguments = bundle
            }
        }
    }
}
