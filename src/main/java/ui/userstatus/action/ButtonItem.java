/*
 * Wraps one attachment field as a list item whose view type comes from the input's type, or 100
 * when the field has no input. It also carries the expanded and checked flags that the action
 * adapter filters on, plus a selected index that starts at 0.
 */
package ui.userstatus.action;

import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.MessageButtonViewType;

import java.util.ArrayList;
import java.util.List;

public class ButtonItem extends BaseActionItem {
    public KKActionAttachmentElement.Fields fields;
    public int viewType=100;
    public List<KKActionAttachmentElement.Fields> children;
    public int selectedIndex;

    public boolean expanded;
    public boolean checked;

    public ButtonItem(KKActionAttachmentElement.Fields fields) {
        this.fields = fields;
        if(fields.getInput()!=null) {
            this.viewType = MessageButtonViewType.valueOf(fields.getInput().getType());
        }
        // For types 103 and 102, a child list starts with this same field as its first entry; for
        // every other type, children stays null.
        if (this.viewType == 103 || this.viewType == 102) {
            children = new ArrayList<>();
            children.add(fields);
        }
    }



    @Override
    public int getType2() {
        // getType2 and getButtonType return the same value, so the provider choice and the group
        // check in the adapter agree.
        return viewType;
    }

    public KKActionAttachmentElement.Fields getFields() {
        return fields;
    }

    public List<KKActionAttachmentElement.Fields> getChildren() {
        return children;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public KKActionAttachmentElement.Fields.Input getInput() {
        return fields.getInput();
    }
    public int getButtonType()
    {
        return viewType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
