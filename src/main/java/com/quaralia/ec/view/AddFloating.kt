/*
 * Converts the current applet page into a floating item. It loads an icon bitmap on
 * Dispatchers.Default. Then, in the collecting coroutine, it saves the name and title into the
 * fragment arguments, snapshots the root view, and registers the item. Finally it persists the
 * floating data and closes the activity.
 */
package com.quaralia.ec.view

import android.graphics.BitmapFactory
import com.quaralia.ec.R
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import app.common.AppContext
import app.ec.delegate.ThirdLibDelegatorHolder
import app.floating.AppletFloatingItem
import app.floating.FloatingManager
import core.modules.base.util.image.ViewBitmapUtil as ViewUtils
import app.log.LogFormatter
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal suspend fun addFloating(
    iconUrl: String?, fragment: ECWebFragment, appId: String?, pageUrl: String?, data: ECAppletDetailEntity?
) {
    flow {
        // With no icon URL, a bundled grey logo is decoded. Otherwise the image engine delegate
        // loads the URL, and a missing delegate yields a null bitmap.
        val iconBitmap = if (iconUrl == null) {
            BitmapFactory.decodeResource(fragment.resources, R.drawable.ec_logo_grey)
        } else {
            ThirdLibDelegatorHolder.imageEngineDelegator?.loadBitmap(AppContext.get(), iconUrl)
        }
        emit(iconBitmap)
    }.flowOn(Dispatchers.Default).catch {
        Timber.tag("EC_Error").d(LogFormatter.format(it.toString()))
    }.collect { iconBitmap ->
        /*
         * 优先将小程序 name 保存到 arguments，否则保留原有的 name 参数
         */
        fragment.arguments?.apply {
            putString("name", data?.name ?: fragment.arguments?.getString("name"))
            /*
             * 将标题栏标题保存到 arguments
             */
            fragment.toolbarBinding.title.text?.apply {
                putString("title", toString())
            }
        }
        // Items are keyed by appId, so adding the same applet again replaces its earlier entry; a
        // null appId throws here.
        FloatingManager.floatingItems[appId!!] = AppletFloatingItem(
            appId,
            pageUrl,
            data,
            iconBitmap,
            fragment.arguments,
            ViewUtils.toBitmap(fragment.binding.root),
        )
        FloatingManager.saveFloatingData()
        fragment.activity?.finish()
    }
}
