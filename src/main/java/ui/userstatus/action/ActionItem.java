package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

/**
 * The action row built for each action of an attachment message.
 */
public class ActionItem extends ActionButtonItem {

    public ActionItem(KKActionAttachmentElement.Action action) {
        super(action);
    }
}
