package com.quaralia.dzt.utils.ec

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.quaralia.ec.business.businessapi.ECBusinessPageApi
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.ejs.midevik.bean.Epth5UriBean
import com.google.gson.JsonObject

import app.common.AppContext
import app.midevik.shortcut.ModuleRouter

open class CustomPageApi : ECBusinessPageApi() {
    override fun open(
        lifecycleOwner: LifecycleOwner,
        jsonObject: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val pageUrl = jsonObject?.get("pageUrl")?.asString
        // Only URLs containing ".workflow" and the todo page marker are rerouted; all others use the base handler.
        if (pageUrl != null && pageUrl.contains(".workflow")) {
            try {
                // Workflow pages open in the local todo detail page, keeping the original query part
                val split = pageUrl.split(Regex("todo_detail_text.html")).toTypedArray()
                if (split.size < 2) {
                    super.open(lifecycleOwner, jsonObject, callback)
                    return
                }
                val epth5UriBean = Epth5UriBean.parse(
                    ("h5://workflow-app.example/pages/todo/todo_detail_text.html" + split[1])
                )

                // Fragments open with their own context and card views with the application
                // context; other owners open nothing, and exceptions are swallowed.
                if (lifecycleOwner is Fragment) {
                    ModuleRouter.openPage(lifecycleOwner.requireContext(), epth5UriBean!!, true)
                } else if (lifecycleOwner is ECWeexCardView) {
                    ModuleRouter.openPage(AppContext.application(), epth5UriBean!!, true)
                }
            } catch (ignored: Exception) {

            }
        } else {
            super.open(lifecycleOwner, jsonObject, callback)
        }
    }
}
