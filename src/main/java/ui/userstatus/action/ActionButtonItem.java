package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

/**
 * An action row whose click carries its action; the click handler reads it through getAction().
 */
public class ActionButtonItem extends ActionItem2 {

    public ActionButtonItem(KKActionAttachmentElement.Action action) {
        super(action);
    }
}
