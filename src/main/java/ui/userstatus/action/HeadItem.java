/*
 * Wraps an attachment head as a list item of view type 1; that view type selects the provider that
 * draws it.
 */
package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

public class HeadItem extends BaseActionItem {
    public KKActionAttachmentElement.Head head;

    public HeadItem(KKActionAttachmentElement.Head head) {
        this.head = head;
    }

    public KKActionAttachmentElement.Head getHead() {
        return head;
    }

    @Override
    public int getType2() {
        return 1;
    }

}
