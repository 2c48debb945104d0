/*
 * Wraps an attachment body as a list item of view type 2, which selects the provider that draws it
 * in the action adapter.
 */
package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

public class BodyItem extends BaseActionItem {
    public KKActionAttachmentElement.Body body;

    public BodyItem(KKActionAttachmentElement.Body body) {
        this.body = body;
    }

    public KKActionAttachmentElement.Body getBody() {
        return body;
    }

    @Override
    public int getType2() {
        return 2;
    }


}
