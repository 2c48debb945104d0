/*
 * Renders a single-choice form field whose options are the item's child fields, one reusable row
 * each inside llAreaRoot. Each row shows the option name and a check mark that is visible only
 * when that option's input has the radio flag set. Tapping an editable row marks the field's own
 * input and asks chatContext to uncheck the other items, using this item's adapter position.
 */
package app.chat.form.field;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;

import java.util.List;

public class RadioItem extends BaseFormItem {

    public RadioItem(ActionButtonAdapter adapter, boolean editable) {
        super(adapter, editable);
    }

    @Override
    public int layout() {
        return R.layout.item_msg_radio;
    }

    @Override
    public int viewType() {
        return 102;
    }


    @Override
    public void convert(HandsomeViewHolder holder, BaseActionItem item, int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        List<KKActionAttachmentElement.Fields> children = buttonItem.getChildren();
        final KKActionAttachmentElement.Fields fields = buttonItem.getFields();
        LinearLayout rLlRoot = holder.getView(R.id.llAreaRoot);
        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()));
        // The label is hidden when the field has no name.
        holder.setGone(R.id.tvAreaName, !TextUtils.isEmpty(fields.getName()));
        int size = children.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            final KKActionAttachmentElement.Fields childFields = children.get(i);
            boolean radio = childFields.getInput().isRadio();
            // After the loop, index equals the number of children, which is where the hiding of
            // surplus rows below begins.
            index++;
            View itemView = getOrCreateRadioView(rLlRoot, index - 1);
            itemView.setVisibility(View.VISIBLE);
            final RadioHolder holder2 = (RadioHolder) itemView.getTag();

            holder2.checkBox.setText(R.string.icon_nav_radio);
            // The check mark is visible only when this option is marked.
            holder2.checkBox.setVisibility(radio ? View.VISIBLE : View.GONE);

            holder2.checkBox.setTextColor(getColor(radio ? R.color.colorPrimary : R.color.iconColorSecondary));

            // A marked option that can no longer be edited uses the pressed primary color instead
            // of the normal primary color.
            if (radio && !isInputEditable(childFields.getInput())) {
                holder2.checkBox.setTextColor(getColor(R.color.colorPrimary_pressed));
            }

            holder2.attachButton.setText(childFields.getInput().getName());
            // Non-editable options get their click listener cleared, because the reused row view
            // may still carry one from an earlier bind.
            if (!isInputEditable(childFields.getInput())) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editability is checked again at click time because the input may have
                        // changed since binding.
                        if (!isInputEditable(childFields.getInput())) return;
                        // Only when the field's own input is not yet marked is it set and the
                        // others unchecked, so repeated taps do nothing more.
                        if (!buttonItem.getInput().isRadio()) {
                            buttonItem.getInput().setRadio(true);
                            chatContext.uncheckOthers(position);
                        }
                    }
                });
            }
        }
        // Rows beyond the current number of options are hidden, not removed, so later binds can
        // reuse them.
        if (rLlRoot.getChildCount() > index) {
            for (int i = index; i < rLlRoot.getChildCount(); i++) {
                View childAt = rLlRoot.getChildAt(i);
                childAt.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reuses the child at index or inflates and appends a new one; the holder is cached in the
     * tag, so the view lookups happen only once per view.
     */
    public final View getOrCreateRadioView(LinearLayout rLlRoot, int index) {
        View itemView;
        if (rLlRoot.getChildCount() > index) {
            itemView = rLlRoot.getChildAt(index);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.kk_layout_radio_item, rLlRoot, false);
            rLlRoot.addView(itemView);
        }
        Object tag = itemView.getTag();
        if (tag == null) {
            RadioHolder itemHolder = new RadioHolder();
            itemHolder.checkBox = (TextView) itemView.findViewById(R.id.text_check_box);
            itemHolder.attachButton = (TextView) itemView.findViewById(R.id.text_attachment_button);
            itemView.setTag(itemHolder);
        }
        return itemView;
    }

    /**
     * Cached views of one option row: the check mark and the option text.
     */
    public class RadioHolder {
        public TextView checkBox;
        public TextView attachButton;

    }
}
