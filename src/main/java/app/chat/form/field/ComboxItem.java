/*
 * Binds a drop-down field: the label and the chosen entry's text go into the row, and a tap opens
 * a list dialog of all entries. The selection is stored as the chosen entry's key on the item's
 * input. getComboxText turns that key back into display text, falling back to the first entry when
 * no key is set. After a pick, convert runs again directly on the same holder so the row shows the
 * new choice. Read-only fields hand the tap to the superclass, and missing or empty entry lists
 * post a failure message on RxBus instead.
 */
package app.chat.form.field;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import java.util.Iterator;
import java.util.List;

import app.bus.Item;
import app.bus.RxBus;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import app.helper.DialogUtils;

public class ComboxItem extends BaseFormItem {
    public ComboxItem(ActionButtonAdapter host, boolean editable) {
        super(host, editable);
    }

    @Override
    public void convert(final HandsomeViewHolder holder, final BaseActionItem item, final int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        KKActionAttachmentElement.Fields fields = buttonItem.getFields();

        String content = getComboxText(buttonItem);
        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()))
                .setText(R.id.tvAreaValue, content)
                .setGone(R.id.iconView, isInputEditable(buttonItem.getInput()));
        fitNameWidth(holder, R.id.tvAreaName);
    }


    // Text of the selected entry, or of the first entry when nothing is selected.
    public final String getComboxText(ButtonItem item) {
        KKActionAttachmentElement.Fields fields = item.getFields();
        List<KKActionAttachmentElement.Fields.Input.ComboxEntry> comboxEntries = fields.getInput().getComboxEntries();
        // Empty text is returned for a null list, for an empty list with no key, and for a key
        // that matches no entry.
        String content = "";
        if (comboxEntries == null) {
            return content;
        }
        String key = fields.getInput().getCombox();
        // With entries (a, Red) and (b, Blue): key b gives Blue, an empty key gives Red, and key z
        // gives empty text.
        if (!TextUtils.isEmpty(key)) {
            for (KKActionAttachmentElement.Fields.Input.ComboxEntry item1 : comboxEntries) {
                if (TextUtils.equals(item1.key, key)) {
                    content = item1.val;
                    break;
                }
            }
        }else {
            Iterator<KKActionAttachmentElement.Fields.Input.ComboxEntry> iterator = comboxEntries.iterator();
            if (iterator.hasNext()){
                content = iterator.next().val;
            }
        }
        return content;
    }

    @Override
    public void onClick(HandsomeViewHolder holder, final BaseActionItem item, final int position) {
        final ButtonItem buttonItem = (ButtonItem) item;
        if (!isInputEditable(buttonItem.getInput())) {
            super.onClick(holder, item, position);
            return;
        }
        final List<KKActionAttachmentElement.Fields.Input.ComboxEntry> comboxEntries = buttonItem.getInput().getComboxEntries();
        if (comboxEntries == null) {
            RxBus.getInstance().post(new Item(buttonItem.getFields().getName() + "数据获取失败", -2));
            return;
        }
        // Labels are built in list order, so the dialog's which index selects the same position in
        // comboxEntries.
        String[] entries = new String[comboxEntries.size()];
        for (int i = 0; i < comboxEntries.size(); i++) {
            KKActionAttachmentElement.Fields.Input.ComboxEntry comboxEntry = comboxEntries.get(i);
            String t = comboxEntry.val;
            if (t == null) {
                // A null value is replaced by placeholder text so the dialog never gets a null
                // label.
                t = "解析失败";
            }
            entries[i] = t;
        }
        // An empty list would open a dialog with no choices, so it is reported like a missing
        // list.
        if (entries.length == 0) {
            RxBus.getInstance().post(new Item(buttonItem.getFields().getName() + "数据获取失败", -2));
            return;
        }
        new AlertDialog.Builder(mContext).setItems(entries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismissDialog(dialog);
                // The key, not the shown text, is what is stored, and getComboxText maps it back
                // to the text.
                String key = comboxEntries.get(which).key;
                buttonItem.getInput().setCombox(key);
                // Rebinding directly on the captured holder refreshes the value text without going
                // through the adapter.
                convert(holder, item, position);
            }
        }).create().show();
    }

    @Override
    public int layout() {
        return R.layout.item_msg_combox;
    }

    @Override
    public int viewType() {
        return 104;
    }
}
