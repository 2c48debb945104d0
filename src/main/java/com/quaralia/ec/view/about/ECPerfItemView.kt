package com.quaralia.ec.view.about

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A tile of the applet performance page: a figure with its unit ("1.50" "MB") over the name of
 * what was measured.
 */
class ECPerfItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvNum = TextView(context)
    private val tvUnit = TextView(context)
    private val tvTip = TextView(context)

    var numStr: String?
        get() = tvNum.text?.toString()
        set(value) {
            tvNum.text = value
        }

    var unitStr: String?
        get() = tvUnit.text?.toString()
        set(value) {
            tvUnit.text = value
        }

    var tipStr: String?
        get() = tvTip.text?.toString()
        set(value) {
            tvTip.text = value
        }

    init {
        orientation = VERTICAL
        val padding = dp(12f)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F5F6F8"))
            cornerRadius = dp(6f).toFloat()
        }
        tvNum.setTextColor(Color.parseColor("#333333"))
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        tvUnit.setTextColor(Color.parseColor("#666666"))
        tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tvTip.setTextColor(Color.parseColor("#999999"))
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val figure = LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(tvNum)
            addView(tvUnit, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = dp(4f)
            })
        }
        addView(figure)
        addView(tvTip)
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
