package com.quaralia.ec.ui.widget.multistate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.modules.ec.ui.web.state.MultiStateErrorLayout

/**
 * The default error page of an EC applet: an icon, the error message and a retry button.
 */
class ECErrorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MultiStateErrorLayout {

    val ivIcon: ImageView = ImageView(context)
    val tvMessage: TextView = TextView(context)
    val btnRetry: Button = Button(context)

    private var retryListener: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.WHITE)
        val density = resources.displayMetrics.density
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        column.addView(ivIcon, LinearLayout.LayoutParams((72 * density).toInt(), (72 * density).toInt()))
        tvMessage.setTextColor(Color.DKGRAY)
        tvMessage.gravity = Gravity.CENTER
        column.addView(tvMessage, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (12 * density).toInt()
        })
        btnRetry.text = "重试"
        btnRetry.setOnClickListener { retryListener?.invoke() }
        column.addView(btnRetry, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (16 * density).toInt()
        })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun showError(message: String?) {
        tvMessage.text = if (message.isNullOrEmpty()) "页面加载失败" else message
        visibility = View.VISIBLE
    }

    override fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }
}
