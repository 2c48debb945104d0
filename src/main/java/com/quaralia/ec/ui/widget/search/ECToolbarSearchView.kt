package com.quaralia.ec.ui.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ec.R

/**
 * The search box that a page may put in the EC toolbar: the field and a cancel button beside it.
 */
class ECToolbarSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val etSearch: EditText = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    val tvCancel: TextView = TextView(context).apply {
        setText(R.string.ec_cancel)
        gravity = Gravity.CENTER
    }

    /** The box's views, as the pages reach them. */
    class Binding(val etSearch: EditText, val tvCancel: TextView)

    val binding = Binding(etSearch, tvCancel)

    init {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(etSearch, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(tvCancel, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Hands the typed keyword to [listener] when the keyboard's search key is pressed. */
    fun setOnSearchListener(listener: (String) -> Unit) {
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener(v.text.toString())
                true
            } else false
        }
    }

    /** Drops the page's listener and closes the keyboard, when the page goes. */
    fun release() {
        etSearch.setOnEditorActionListener(null)
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(etSearch.windowToken, 0)
        etSearch.clearFocus()
    }
}
