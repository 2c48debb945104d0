package app.modules.common.context.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    /** Puts the text on the system clipboard; a null context or text does nothing. */
    @JvmStatic
    fun copyText(context: Context?, text: String?) {
        if (context == null || text == null) return
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
