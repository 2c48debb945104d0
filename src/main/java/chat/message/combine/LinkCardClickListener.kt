/*
 * Opens the link card's URL in the in-app web screen, titled with the card title, when the card is
 * tapped.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.zallavo.im.jsapi.browser.JsWebActivity
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement

internal class LinkCardClickListener(
    private val context: Context?,
    private val element: KKLinkCardElement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        JsWebActivity.launch(context, element.title, element.url)
    }
}
