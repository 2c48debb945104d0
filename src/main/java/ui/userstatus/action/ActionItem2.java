/*
 * Wraps one attachment action as a list item of view type 3. Its top and bottom values are set by
 * chaining, e.g. new ActionItem2(a).withTop(8).withBottom(0), and both are 0 until set.
 */
package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

public class ActionItem2 extends BaseActionItem {
    public KKActionAttachmentElement.Action action;
    public int top;
    public int bottom;

    public ActionItem2(KKActionAttachmentElement.Action action) {
        this.action = action;
    }

    public KKActionAttachmentElement.Action getAction() {
        return action;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public ActionItem2 withTop(int top) {
        this.top = top;
        return this;
    }

    public ActionItem2 withBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    @Override
    public int getType2() {
        return 3;
    }
}
