package com.quaralia.ec.ui.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * The search box that a page may put in the EC toolbar.
 */
class ECToolbarSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val etSearch: EditText = EditText(context).apply { isSingleLine = true }

    init {
        addView(etSearch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Drops the page's listener and closes the keyboard, when the page goes. */
    fun release() {
        etSearch.setOnEditorActionListener(null)
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(etSearch.windowToken, 0)
        etSearch.clearFocus()
    }
}
