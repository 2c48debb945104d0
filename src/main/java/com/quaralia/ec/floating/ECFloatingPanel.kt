package com.quaralia.ec.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

/**
 * The floating applet panel that lies over every page of the app: a bubble at the right edge
 * with the icons of the applets put in the floating window. It covers the window but takes no
 * touch except on the bubble, which can be dragged up and down; a click opens the floating list.
 */
class ECFloatingPanel(context: Context) : FrameLayout(context) {

    private val density = resources.displayMetrics.density
    private val bubble = FrameLayout(context)
    private var onFloatingClick: (() -> Unit)? = null

    init {
        bubble.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke((1 * density).toInt(), Color.LTGRAY)
            cornerRadius = 24 * density
        }
        bubble.elevation = 4 * density
        addView(bubble, LayoutParams((56 * density).toInt(), (48 * density).toInt(), Gravity.END or Gravity.CENTER_VERTICAL))
        bubble.setOnTouchListener(DragListener())
        visibility = View.GONE
    }

    fun setOnFloatingClickListener(listener: (() -> Unit)?) {
        onFloatingClick = listener
    }

    fun setPanelVisible(visible: Boolean?) {
        visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    /** Shows up to three icons, overlapping, the latest in front. */
    fun setIconList(icons: ArrayList<Bitmap>?) {
        bubble.removeAllViews()
        val shown = icons?.takeLast(3) ?: return
        val size = (28 * density).toInt()
        shown.forEachIndexed { index, bitmap ->
            val icon = ImageView(context)
            icon.setImageBitmap(bitmap)
            icon.scaleType = ImageView.ScaleType.CENTER_CROP
            bubble.addView(icon, LayoutParams(size, size, Gravity.CENTER_VERTICAL).apply {
                leftMargin = (8 * density).toInt() + index * (6 * density).toInt()
            })
        }
    }

    private inner class DragListener : OnTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downY = 0f
        private var startTranslation = 0f
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    startTranslation = v.translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY - downY
                    if (dragging || abs(dy) > touchSlop) {
                        dragging = true
                        // Kept inside the panel, so the bubble cannot leave the screen.
                        val limit = (height - v.height) / 2f
                        v.translationY = (startTranslation + dy).coerceIn(-limit, limit)
                    }
                }
                MotionEvent.ACTION_UP -> if (!dragging) onFloatingClick?.invoke()
            }
            return true
        }
    }
}
