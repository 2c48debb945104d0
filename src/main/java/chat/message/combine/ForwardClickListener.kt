/*
 * Shows a location preview for a forwarded location message when its row is tapped, passing the
 * result of message.clone() instead of the bound message.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.torlaren.library.adapter.base.BaseViewHolder
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import app.location2.LocationPickerBridge

internal class ForwardClickListener(
    private val context: Context,
    helper: BaseViewHolder?,
    private val message: IMMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val m = message.clone()
        LocationPickerBridge.Companion().showLocationPreview(context, m)
    }
}
