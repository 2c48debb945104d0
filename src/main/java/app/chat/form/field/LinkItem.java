/*
 * Shows a form field as a tappable link and sends its action when tapped. convert shows the label
 * and a value text, and both a tap on the value text and a row click go through openLink, which
 * chooses between a URL action and the field's own action.
 */
package app.chat.form.field;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkItem extends BaseFormItem {
    public LinkItem(ActionButtonAdapter adapter, boolean editable) {
        super(adapter, editable);
    }

    @Override
    public void convert(HandsomeViewHolder holder, final BaseActionItem item, int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        final KKActionAttachmentElement.Fields fields = buttonItem.getFields();

        fitNameWidth(holder, R.id.tvAreaName);
        holder.setText(R.id.tvAreaName, fields.getName())
                .setGone(R.id.tvAreaName, !TextUtils.isEmpty(fields.getName()));
        TextView valueTv = holder.getView(R.id.tvAreaValue);
        String name = fields.getInput().getName();
        String url = fields.getInput().getUrl();
        // The input's display name is preferred; the raw URL is shown when the name is empty.
        valueTv.setText(TextUtils.isEmpty(name) ? url : name);
        int alignment = fields.getInput().getAlignment();
        // Alignment 1 centers the text, 2 right-aligns it, and any other value left-aligns it.
        valueTv.setGravity(alignment == 1 ? Gravity.CENTER_HORIZONTAL : alignment == 2 ? Gravity.RIGHT : Gravity.LEFT);
        valueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item);
            }
        });
    }

    @Override
    public void onClick(HandsomeViewHolder holder, BaseActionItem item, int position) {
        openLink(item);
    }

    @Override
    public int layout() {
        return R.layout.kk_layout_item_link;
    }

    @Override
    public int viewType() {
        return 109;
    }

    /**
     * With no URL, the field itself is sent as a one-element action list with the item's selected
     * index; otherwise the URL goes to callUrlAction with an empty second argument.
     */
    public final void openLink(BaseActionItem item) {
        ButtonItem buttonItem = (ButtonItem) item;
        KKActionAttachmentElement.Fields fields = buttonItem.getFields();
        String url = fields.getInput().getUrl();
        if (TextUtils.isEmpty(url)) {
            List<KKActionAttachmentElement.Fields> actionList = new ArrayList<>(Arrays.asList(fields));
            chatContext.getMessage().callAction(null, actionList, buttonItem.getSelectedIndex());
        } else {
            chatContext.getMessage().callUrlAction(url, "");
        }
    }
}
