/*
 * Binds a checkbox group by filling a reusable row for each option inside llAreaRoot. Each row's
 * icon and color show whether the option is checked and whether it may be changed. Rows are taken
 * in order through obtainItemView, which reuses children from earlier binds and inflates more only
 * when needed. Rows left over from an earlier bind are hidden. A tap on an editable row flips the
 * option's checkbox state in the model and asks the host adapter to rebind this position, which
 * redraws the rows from that state.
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

import java.util.List;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;

public class CheckboxItem extends BaseFormItem {

    public CheckboxItem(ActionButtonAdapter host, boolean editable) {
        super(host, editable);
    }

    @Override
    public void convert(HandsomeViewHolder holder, final BaseActionItem item, final int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        final List<KKActionAttachmentElement.Fields> children = buttonItem.getChildren();
        final KKActionAttachmentElement.Fields fields = buttonItem.getFields();
        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()));
        holder.setGone(R.id.tvAreaName, !TextUtils.isEmpty(fields.getName()));

        // Counts the rows actually filled, so it is both the next row slot and, after the loop,
        // the first unused slot.
        int index = 0;
        LinearLayout llContainer = holder.getView(R.id.llAreaRoot);
        // Only checked options or options the user may toggle are shown.
        for (int i = 0, len = children.size(); i < len; i++) {
            final KKActionAttachmentElement.Fields child = children.get(i);
            final boolean checked = child.getInput().isCheckbox();
            if (checked || isInputEditable(child.getInput())) {
                View childView = obtainItemView(llContainer, index++);
                childView.setVisibility(View.VISIBLE);
                ItemViewTag viewTag = (ItemViewTag) childView.getTag();
                viewTag.valueView.setText(checked ? R.string.icon_biz_nav_ok : R.string.icon_nav_earphone_normal);
                viewTag.valueView.setTextColor(getColor(checked ? R.color.colorPrimary : R.color.iconColorSecondary));
                // A checked but read-only option gets the pressed shade instead of the color set
                // just above, so locked choices look different from changeable ones.
                if (checked && !isInputEditable(child.getInput())) {
                    viewTag.valueView.setTextColor(getColor(R.color.colorPrimary_pressed));
                }
                viewTag.nameView.setText(child.getInput().getName());
                if (isInputEditable(child.getInput())) {
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changes only the model; the row is redrawn when the host rebinds
                            // this position.
                            child.getInput().setCheckbox(!child.getInput().isCheckbox());
                            getHost(CheckboxItem.this).notifyItemChanged(position);
                        }
                    });
                } else {
                    // A recycled row may still carry the listener from a different option, so it
                    // is cleared and the row made unclickable.
                    childView.setOnClickListener(null);
                    childView.setClickable(false);
                }
            }
        }

        // Hide recycled child views that are not used for this item.
        if (llContainer.getChildCount() > index) {
            // For example, four rows from an earlier bind and two now: children 2 and 3 are set to
            // GONE, kept for later reuse rather than removed.
            for (int i = index; i < llContainer.getChildCount(); i++) {
                llContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Because callers pass index values counting up from 0, index is never past the child count,
     * so a newly inflated row is appended exactly at position index.
     */
    public final View obtainItemView(LinearLayout llContainer, int index) {
        View childView;
        if (llContainer.getChildCount() > index) {
            childView = llContainer.getChildAt(index);
        } else {
            childView = LayoutInflater.from(mContext).inflate(R.layout.kk_layout_checkbox_item, llContainer, false);
            llContainer.addView(childView);
        }
        // The tag is created once per row view, so later binds skip the findViewById lookups.
        if (childView.getTag() == null) {
            ItemViewTag tag = new ItemViewTag();
            tag.valueView = childView.findViewById(R.id.tvAreaValue);
            tag.nameView = childView.findViewById(R.id.tvAreaName);
            childView.setTag(tag);
        }
        return childView;
    }

    @Override
    public int layout() {
        return R.layout.item_msg_checkbox;
    }

    @Override
    public int viewType() {
        return 103;
    }

    /**
     * Returns the chatContext field as the adapter, which the click listener uses to request a
     * rebind.
     */
    public static ActionButtonAdapter getHost(CheckboxItem t) {
        return t.chatContext;
    }

    public class ItemViewTag {
        public TextView valueView, nameView;
    }
}
