/*
 * Builds the row items for an action attachment message, one factory method per kind of row:
 * action, text, body, footer, head and divider. Each method creates the item and calls
 * onUidChanged on it. For action items that value is the sender uid; for the other items it is a
 * server message id. Action and footer items also get their index through withTop and the list
 * size through withBottom. buildFooterItems also writes a widest-text value back onto the
 * adapter's message, so the order in which callers invoke it affects that shared value.
 */
package chat.attachment;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.ActionItem;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.BodyItem;
import ui.userstatus.action.DividerItem;
import ui.userstatus.action.FooterItem;
import ui.userstatus.action.HeadItem;
import ui.userstatus.action.TextItem;

import app.common.DefaultValueUtils;
import app.hash.TextMeasureUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttachmentFactory {
    
    /**
     * Each action is tagged with the sender uid rather than a message id. Its position is recorded
     * as top and the total count as bottom, so three actions give (0,3), (1,3) and (2,3). An empty
     * list yields an empty result, and a null list throws a NullPointerException.
     */
    public static List<BaseActionItem> buildActionItems(long fromUid, List<KKActionAttachmentElement.Action> actions) {
        List<BaseActionItem> items = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            
            KKActionAttachmentElement.Action action = actions.get(i);
            ActionItem actionItem = new ActionItem(action);
            actionItem.onUidChanged(fromUid);
            actionItem.withTop(i);
            actionItem.withBottom(actions.size());
            items.add(actionItem);
        }
        return items;
    }
    
    public static BaseActionItem fromMessage(IMMessage imMessage) {
        
        // The text row is built from the sender's uid, name and media id. It is then keyed by the
        // server message id, not the sender uid.
        TextItem textItem = new TextItem(imMessage.getFromUid(), imMessage.getName(), imMessage.getMsg().getSender_mediaId());
        textItem.onUidChanged(imMessage.getSrvMsgId());
        return textItem;
    }
    
    public static BaseActionItem buildBodyItem(long msgSrvId, KKActionAttachmentElement.Body body) {
        
        BodyItem bodyItem = new BodyItem(body);
        bodyItem.onUidChanged(msgSrvId);
        return bodyItem;
    }
    
    /**
     * Builds the footer items and stores the widest footer text on the adapter's message.
     */
    public static Collection<? extends BaseActionItem> buildFooterItems(long msgSrvId, List<KKActionAttachmentElement.Footer> actionFooters, ActionButtonAdapter adapter) {
        List<BaseActionItem> items = new ArrayList<>();
        // The running maximum starts from the value already stored on the message, so across calls
        // it can only grow. For example, a stored 6 with footers measuring 4 and 9 ends at 9.
        int maxNameLength = adapter.getMessage().getMaxNameLength();
        for (int i = 0; i < actionFooters.size(); i++) {
            KKActionAttachmentElement.Footer actionFooter = actionFooters.get(i);
            FooterItem footerItem = new FooterItem(actionFooter);
            footerItem.onUidChanged(msgSrvId);
            footerItem.withTop(i);
            footerItem.withBottom(actionFooters.size());
            items.add(footerItem);
            // Width comes from TextMeasureUtils on the footer text after orEmpty, not from a
            // character count. Only a strictly larger width replaces the maximum.
            int textWidth = TextMeasureUtils.measureChineseWidth(DefaultValueUtils.orEmpty(actionFooter.getText()));
            if (textWidth > maxNameLength) maxNameLength = textWidth;
        }
        // The maximum is written back once, after the loop, even when no footer exceeded the
        // stored value.
        adapter.getMessage().setMaxNameLength(maxNameLength);
        return items;
        
    }
    
    public static BaseActionItem buildHeadItem(long msgSrvId, KKActionAttachmentElement.Head head) {
        
        HeadItem headItem = new HeadItem(head);
        headItem.onUidChanged(msgSrvId);
        return headItem;
    }
    
    /**
     * The element argument is not read; every call yields a plain divider keyed by the message id.
     */
    public static BaseActionItem buildDefaultItem(long msgSrvId, KKActionAttachmentElement element) {
        DividerItem dividerItem = new DividerItem();
        dividerItem.onUidChanged(msgSrvId);
        return dividerItem;
    }
}
