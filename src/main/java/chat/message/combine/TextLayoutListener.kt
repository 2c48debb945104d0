/*
 * A one-shot layout listener that decides whether a height-capped text view needs its expand
 * button.
 */
package chat.message.combine

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

internal class TextLayoutListener(
    private val textView: TextView,
    private val opTextView: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (textView.viewTreeObserver.isAlive) {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        // 实际内容高度 ≥ maxHeight 说明真的被限制了
        if (textView.height >= textView.maxHeight) {
            opTextView.visibility = View.VISIBLE
        } else {
            opTextView.visibility = View.GONE
        }
    }
}
