/*
 * Adapts a lambda to View.OnClickListener, passing the clicked view through.
 */
package com.quaralia.dzt.widget.message

import android.view.View

/**
 * 将点击事件转交给block
 */
class OaCancelListener(private val block: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        block.invoke(v)
    }
}
