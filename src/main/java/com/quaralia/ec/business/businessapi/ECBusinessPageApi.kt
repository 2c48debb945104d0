/*
 * Routes applet page-opening requests. open rewrites an applet-specific pageUrl before handing off
 * to the inherited open, and openLocal launches a native screen by class name. openLocal first
 * resolves a context to launch from and tries a direct Activity intent. On any exception it
 * retries the same name through PageRouter, and in both paths the request's data object is passed
 * as a Bundle.
 */
package com.quaralia.ec.business.businessapi

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.bridge.ValueProvider
import base.platform.bridge.convert.BundleConverter
import app.common.AppContext
import com.quaralia.ec.api.ECAppletPageApi
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.pagerouter.core.PageRouter
import com.google.gson.JsonObject

open class ECBusinessPageApi : ECAppletPageApi() {

    override fun open(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val pageUrl = params?.get("pageUrl")?.asString
        val appletId = if (lifecycleOwner is ValueProvider) lifecycleOwner.getAppletId() else null
        // Example: appletId "abc" and pageUrl ".../abc.workflow/index.html" become
        // ".../abc/index.html". A URL that contains the id without ".workflow" is unchanged. The
        // rewrite is written back into the caller's params.
        if (!pageUrl.isNullOrEmpty() && !appletId.isNullOrEmpty() && pageUrl.contains(appletId)) {
            params?.addProperty("pageUrl", pageUrl.replace(appletId+".workflow", appletId))
        }
        super.open(lifecycleOwner, params, callback)
    }

    /**
     * 打开本地页：先按类名启动 Activity，失败时交由 PageRouter 跳转
     */
    @Suppress("UNCHECKED_CAST")
    override fun openLocal(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val className = params?.get("className")?.asString
        // The launch target is a fragment's host activity, an activity itself, or, for a weex
        // card, the activity behind its outer owner. Anything without an activity falls back to
        // the application context.
        val target: Any = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity?: AppContext.get()
            }
            is Activity -> {
                lifecycleOwner
            }
            is ECWeexCardView -> {
                val outerLifecycleOwner = lifecycleOwner.outerLifecycleOwner
                when (outerLifecycleOwner) {
                    is Fragment -> outerLifecycleOwner.activity ?: AppContext.get()
                    is Activity -> outerLifecycleOwner
                    else -> AppContext.get()
                }
            }
            else -> {
                AppContext.get()
            }
        }
        // A missing or empty className does nothing.
        if (!className.isNullOrEmpty()) {
            try {
                // An unknown class name throws here, and the request goes straight to the
                // PageRouter fallback, as does any exception in this block.
                val clazz = (Class.forName(className) as Class<Activity>)
                val context = target as ContextWrapper
                val intent = Intent(target, clazz)
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK, because there is no calling activity task to join.
                if (target is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Only an object-valued "data" becomes intent extras. Arrays or primitives are
                // ignored.
                params?.get("data")?.let {
                    if (it.isJsonObject) {
                        intent.putExtras(BundleConverter.toBundle(it.asJsonObject))
                    }
                }
                context.startActivity(intent)
            } catch (exception: Exception) {
                try {
                    val data = params?.get("data")
                    if (data != null && data.isJsonObject) {
                        // The fallback passes className to PageRouter as the route to build.
                        // Exceptions from this attempt are only printed.
                        PageRouter.getsInstance()
                            .build(className)
                            .withTarget(target)
                            .withBundle(BundleConverter.toBundle(data.asJsonObject))
                            .navigation()
                    } else {
                        PageRouter.getsInstance().build(className).withTarget(target).navigation()
                    }

                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

            }
        }
    }
}
