/*
 * Opens the user detail screen for the uid carried by a shared name card when the card is tapped.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.zallavo.im.ui.common.UserDetailActivity
import com.zallavo.sdk.wrapper.msg.model.element.KKNameCardElement

internal class NameCardClickListener(
    private val context: Context?,
    private val element: KKNameCardElement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        UserDetailActivity.launch(context, element.uid)
    }
}
