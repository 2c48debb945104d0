package com.quaralia.ec.ui.widget.multistate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.modules.ec.ui.web.state.WebUiController
import com.bumptech.glide.Glide
import com.quaralia.ec.R

/**
 * The default loading page of an EC applet: its icon and name over a progress bar.
 */
class ECLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), WebUiController {

    val ivIcon: ImageView = ImageView(context)
    val tvTitle: TextView = TextView(context)
    val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        setBackgroundColor(Color.WHITE)
        val density = resources.displayMetrics.density
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        ivIcon.setImageResource(R.drawable.ec_logo_grey)
        column.addView(ivIcon, LinearLayout.LayoutParams((56 * density).toInt(), (56 * density).toInt()))
        tvTitle.setTextColor(Color.DKGRAY)
        tvTitle.gravity = Gravity.CENTER
        column.addView(tvTitle, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (12 * density).toInt()
        })
        progressBar.max = 100
        column.addView(progressBar, LinearLayout.LayoutParams((160 * density).toInt(), LayoutParams.WRAP_CONTENT).apply {
            topMargin = (16 * density).toInt()
        })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun showLoading() {
        visibility = View.VISIBLE
    }

    override fun stopLoading() {
        progressBar.progress = 100
        visibility = View.GONE
    }

    override fun setIcon(icon: String?) {
        if (icon.isNullOrEmpty()) return
        Glide.with(this).load(icon).placeholder(R.drawable.ec_logo_grey).into(ivIcon)
    }

    override fun setTitle(title: String?) {
        tvTitle.text = title
    }

    override fun setProgress(progress: Float) {
        progressBar.progress = progress.toInt().coerceIn(0, 100)
    }
}
