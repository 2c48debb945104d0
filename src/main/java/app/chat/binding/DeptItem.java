/*
 * Binds a department row showing its name and a parenthesised member count, then sets up the
 * checkbox and the row's enabled state. The count is parsed from a string, so "12" shows "(12)"
 * and "abc" shows "(0)". Locked items pass a fixed false to setGone for the checkbox instead of
 * the adapter flag and register no next-level click. Unlocked items pass the flag and register the
 * next-level click through the holder.
 */
package app.chat.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;
import app.chat.data.DataItem;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class DeptItem extends ChooseItemBase {
    @Override
    public void bind(@NotNull RecyclerView.Adapter<?> adapter, @NotNull ItemViewTagRHolder helper, @NotNull TreeItem item, boolean isNeedCheckbox) {
        DataItem dataItem = (DataItem) item;
        // member count shown as "(n)", 0 when it cannot be parsed
        Integer memberCount = StringsKt.toIntOrNull(dataItem.getMemberCount());
        helper.setText(R.id.tv_number, "(" + (memberCount == null ? 0 : memberCount) + ")");
        helper.setText(R.id.tv_org_name, dataItem.getName());
        Integer deptMemberCount = StringsKt.toIntOrNull(dataItem.getMemberCount());
        // The holder also receives the department id with the same count text; the (int) cast
        // keeps only the low 32 bits of the id.
        helper.showDept(R.id.tv_number, (int) dataItem.getId(), "(" + (deptMemberCount == null ? 0 : deptMemberCount) + ")");
        // For locked items, the else branch is skipped. The next_level listener
        // is not applied, so it keeps what the recycled view last had.
        if (item.isLocked()) {
            // A constant false makes the checkbox handling of locked rows independent of
            // isNeedCheckbox.
            helper.setGone(R.id.checkbox, false);
            ((TextView) helper.getView(R.id.checkbox)).setSelected(item.isSelected());
            helper.itemView.setEnabled(!dataItem.isExpanded());
        } else {
            // Here the checkbox follows the adapter flag, and the next-level child is registered
            // for clicks through the holder on each bind.
            helper.setGone(R.id.checkbox, isNeedCheckbox);
            TextView view = helper.getView(R.id.checkbox);
            view.setSelected(item.isSelected());
            View itemView = helper.itemView;
            itemView.setEnabled(!dataItem.isExpanded());
            helper.addOnClickListener(R.id.next_level);
        }
    }

    @Override
    public int getItemType() {
        return 10004;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_dept;
    }
}
