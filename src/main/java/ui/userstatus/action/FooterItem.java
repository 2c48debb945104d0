/*
 * Wraps an attachment footer as a list item of view type 5. Its top and bottom values are set by
 * chaining and are 0 until set; e.g. new FooterItem(f).withTop(4) leaves bottom at 0.
 */
package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

public class FooterItem extends BaseActionItem {
    public KKActionAttachmentElement.Footer footer;
    public int top;
    public int bottom;

    public FooterItem(KKActionAttachmentElement.Footer footer) {
        this.footer = footer;
    }

    public KKActionAttachmentElement.Footer getFooter() {
        return footer;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public FooterItem withTop(int top) {
        this.top = top;
        return this;
    }

    public FooterItem withBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    @Override
    public int getType2() {
        return 5;
    }
}
