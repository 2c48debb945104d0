package com.quaralia.ec.ui.widget.about

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the "about this applet" page: a title on the left and, by its style, either a
 * content text on the right (STYLE_CONTENT, e.g. the developing team) or an arrow that tells the
 * row opens another page (STYLE_ENTRY, e.g. more information).
 */
class ECAboutItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val STYLE_ENTRY = 1
        const val STYLE_CONTENT = 2
    }

    private val tvTitle = TextView(context)
    private val tvContent = TextView(context)
    private val tvArrow = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tvContent.setTextColor(Color.parseColor("#999999"))
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvContent.gravity = Gravity.END
        tvArrow.text = ">"
        tvArrow.setTextColor(Color.parseColor("#999999"))
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvContent, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvArrow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setStyle(STYLE_ENTRY)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setContent(content: String?) {
        tvContent.text = content
    }

    fun setStyle(style: Int) {
        tvContent.visibility = if (style == STYLE_CONTENT) VISIBLE else INVISIBLE
        tvArrow.visibility = if (style == STYLE_ENTRY) VISIBLE else GONE
        isClickable = style == STYLE_ENTRY
    }
}
