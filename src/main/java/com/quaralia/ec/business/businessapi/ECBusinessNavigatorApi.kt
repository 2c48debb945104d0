/*
 * Handles toolbar commands from web applet pages: showing or hiding the search bar, and building
 * the left and right toolbar buttons. The search-bar calls only force an "isShow" flag and
 * delegate to the inherited setSearchBar. Both button methods reject an empty port through
 * JsCallbacks. When the lifecycle owner is an ECWebFragment, they then build a TextView or
 * ImageView and place it in a slot of the fragment's toolbarHelper. Taps on those views report
 * through callAliveEvent with the port, and the JS callback is kept in callbackPool under that
 * port.
 */
package com.quaralia.ec.business.businessapi

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.ec.delegate.ThirdLibDelegatorHolder
import framework.base.applet.bridge.api.callback.JsCallbacks
import app.common.AppContext
import com.platform.common.util.device.DensityUtils
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletNavigatorApi
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.JsonObject

/**
 * setLeftBtn falls back to the ECAppletNavigatorApi implementation when its custom path doesn't
 * apply, while setRightBtn never calls the parent.
 */
open class ECBusinessNavigatorApi : ECAppletNavigatorApi() {

    /**
     * 隐藏搜索栏
     */
    open fun hideSearchBar(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // A null params becomes a fresh object, but a non-null one is mutated in place, so the
        // caller's JsonObject also ends up with isShow "0".
        val myParams = params ?: JsonObject()
        myParams.addProperty("isShow", "0")
        setSearchBar(lifecycleOwner, port, myParams, callback)
    }

    /**
     * 设置左侧按钮
     */
    override fun setLeftBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // An empty or null port ends the call after reporting the localized error. With no
        // callback, nothing is reported and nothing changes.
        if (port.isNullOrEmpty()) {
            callback?.let {
                JsCallbacks.reportError(it, AppContext.get().getString(R.string.ec_error_empty_port))
            }
            return
        }
        val idShow = params?.get("isShow")?.asString
        // Any value other than the string "0", including a missing key, counts as shown.
        val isShow = "0" != idShow
        val imageUrl = params?.get("imageUrl")?.asString
        val text = params?.get("text")?.asString
        val idShowArrow = params?.get("isShowArrow")?.asString
        // The arrow is opt-in: only exactly "1" enables it.
        val isShowArrow = "1" == idShowArrow
        val direction = params?.get("direction")?.asString
        if (lifecycleOwner is ECWebFragment) {
            val appletGuid = lifecycleOwner.getAppletGuid()
            // Only fragments without an applet GUID get this custom left button. Fragments with a
            // GUID, and any owner that is not an ECWebFragment, go to the parent implementation at
            // the end.
            if (appletGuid.isNullOrEmpty()) {
                // A text button is built only when the button is shown and no image URL is given.
                // Every other case, including isShow "0", takes the ImageView branch below.
                if (isShow && imageUrl.isNullOrEmpty()) {
                    lifecycleOwner.toolbarHelper.addLeftView(TextView(lifecycleOwner.requireContext()).apply {
                        if (isShowArrow) {
                            // "bottom" picks the down arrow, and any other direction, including
                            // none, picks the up arrow. The arrow is drawn at the end side of the
                            // text.
                            if ("bottom" == direction) {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    ContextCompat.getDrawable(
                                        lifecycleOwner.requireContext(),
                                        R.drawable.ec_arrow_blue_down
                                    ),
                                    null
                                )
                            } else {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    ContextCompat.getDrawable(
                                        lifecycleOwner.requireContext(),
                                        R.drawable.ec_arrow_blue_up
                                    ),
                                    null
                                )
                            }
                        }
                        this.text = text
                        this.gravity = Gravity.CENTER
                        this.textSize = DensityUtils.spToPx(42F).toFloat()
                        this.setTextColor(
                            ContextCompat.getColor(
                                lifecycleOwner.requireContext(),
                                R.color.ec_primary_blue
                            )
                        )
                        // On tap, the event carries the port plus a copy of every params key. A
                        // params key named "port" replaces the port value, since it is added
                        // afterwards.
                        this.setOnClickListener {
                            callAliveEvent(JsonObject().apply {
                                addProperty("port", port)
                                params?.let {
                                    for (key in it.keySet()) {
                                        add(key, it.get(key))
                                    }
                                }
                            })
                            // The callback is registered only when the button is tapped, not when
                            // it is created, unlike in setRightBtn.
                            callbackPool[port] = callback
                        }
                    }, R.id.toolbar_left_c)
                } else {
                    // The image button has wrap-content width and fills the toolbar height. If no
                    // image engine delegator is available, nothing is loaded, but the view is
                    // still added and clickable.
                    lifecycleOwner.toolbarHelper.addLeftViewWithParams(ImageView(lifecycleOwner.requireContext()).apply {
                        this.setPadding(
                            DensityUtils.dpToPx(8F),
                            DensityUtils.dpToPx(8F),
                            DensityUtils.dpToPx(8F),
                            DensityUtils.dpToPx(8F)
                        )
                        ThirdLibDelegatorHolder.getImageEngineDelegator()?.loadImage(lifecycleOwner.requireContext(), imageUrl, this, null, null)
                        this.setOnClickListener {
                            callAliveEvent(JsonObject().apply {
                                addProperty("port", port)
                                params?.let {
                                    for (key in it.keySet()) {
                                        add(key, it.get(key))
                                    }
                                }
                            })
                            callbackPool[port] = callback
                        }
                    }, R.id.toolbar_left_c, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        ))
                }
                // Returning here keeps the parent setLeftBtn from also handling the same request.
                return
            }
        }
        super.setLeftBtn(lifecycleOwner, port, params, callback)
    }

    /**
     * 设置右侧按钮
     */
    override fun setRightBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.let {
                JsCallbacks.reportError(it, AppContext.get().getString(R.string.ec_error_empty_port))
            }
            return
        }
        val isShow = "0" != params?.get("isShow")?.asString
        val text = params?.get("text")?.asString
        val imageUrl = params?.get("imageUrl")?.asString
        // asInt and asFloat read numeric JSON values. A missing "which" defaults to 0, the first
        // right slot.
        val which = params?.get("which")?.asInt ?: 0
        val btnWidth = params?.get("btnWidth")?.asFloat
        if (lifecycleOwner is ECWebFragment) {
            // Slot selection: 0 gives toolbar_right_a, 1 gives toolbar_right_b, and any other
            // number (for example 2 or -1) gives toolbar_right_c.
            val id = when (which) {
                0 -> {
                    R.id.toolbar_right_a
                }
                1 -> {
                    R.id.toolbar_right_b
                }
                else -> {
                    R.id.toolbar_right_c
                }
            }
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // btnWidth is in dp. For example, 40 becomes DensityUtils.dpToPx(40F) pixels; without
            // it the width wraps the content.
            if (btnWidth != null) {
                layoutParams.width = DensityUtils.dpToPx(btnWidth)
            }
            // An image URL wins over text when both are given. The existing slot view is made
            // visible before the new view is inserted with that id.
            if (isShow && !imageUrl.isNullOrEmpty()) {
                val rightView = lifecycleOwner.toolbarHelper.binding.toolbarRoot.findViewById<View>(id)
                rightView?.visibility = View.VISIBLE
                lifecycleOwner.toolbarHelper.insertRightView(ImageView(lifecycleOwner.requireContext()).apply {
                    val padding = DensityUtils.dpToPx(4F)
                    val paddingTB = DensityUtils.dpToPx(8F)
                    setPadding(padding, paddingTB, padding, paddingTB)
                    // Unless isImageAlwaysOriginal is 1, the icon is tinted with the title's
                    // default text color.
                    if (params?.get("isImageAlwaysOriginal")?.asInt != 1) {
                        setColorFilter(lifecycleOwner.toolbarHelper.binding.title.textColors.defaultColor)
                    }
                    ThirdLibDelegatorHolder.getImageEngineDelegator()?.loadImage(lifecycleOwner.requireContext(), imageUrl, this, null, null)
                    // Right-button taps send only the port, not the other params.
                    setOnClickListener {
                        callAliveEvent(JsonObject().apply {
                            addProperty("port", port)
                        })
                    }
                }, id, layoutParams)
            } else if (isShow && !text.isNullOrEmpty()) {
                val rightView = lifecycleOwner.toolbarHelper.binding.toolbarRoot.findViewById<View>(id)
                rightView?.visibility = View.VISIBLE
                val textColorString = params?.get("textColor")?.asString
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on a string it can't parse. A missing key leaves the
                // default text color.
                val textColor = textColorString?.let {
                    Color.parseColor(it)
                }
                lifecycleOwner.toolbarHelper.insertRightView(TextView(AppContext.get()).apply {
                    this.text = text
                    textColor?.let {
                        this.setTextColor(it)
                    }
                    this.gravity = Gravity.CENTER
                    val padding = DensityUtils.dpToPx(4F)
                    val paddingTB = DensityUtils.dpToPx(8F)
                    setPadding(padding, paddingTB, padding, paddingTB)
                    setOnClickListener {
                        callAliveEvent(JsonObject().apply {
                            addProperty("port", port)
                        })
                    }
                }, id, layoutParams)
            } else {
                // With neither an image nor text, or with isShow "0", the slot is set INVISIBLE,
                // which keeps its space in the toolbar layout.
                val rightView = lifecycleOwner.toolbarHelper.binding.toolbarRoot.findViewById<View>(id)
                rightView?.visibility = View.INVISIBLE
            }
        }
        // For every non-empty port, the callback is stored whatever the owner type or branch,
        // replacing any earlier callback for the same port.
        callbackPool[port] = callback
    }

    /**
     * 显示搜索栏
     */
    open fun showSearchBar(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Same in-place mutation as in hideSearchBar, but with "1".
        val myParams = params ?: JsonObject()
        myParams.addProperty("isShow", "1")
        setSearchBar(lifecycleOwner, port, myParams, callback)
    }
}
