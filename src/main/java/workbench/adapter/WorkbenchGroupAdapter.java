/*
 * Binds each workbench app group to a row with a title and a nested grid of its apps, drawn by
 * WorkbenchAppItemAdapter. The grid's column count comes from spanCount, which is read on every
 * bind. A tap on an app flows through a GroupItemClickListener to this adapter's listener.
 */
package workbench.adapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem;

import app.ui.divider.GridDividerDecoration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkbenchGroupAdapter extends BaseQuickAdapter<WorkbenchAppGroup,BaseViewHolder> {

    /** Listener for clicks on the apps of a group */
    @Nullable
    public OnGroupItemClickListener listener;
    /** Number of columns for each group's RecyclerView */
    public int spanCount = 4;

    public interface OnGroupItemClickListener {
        void onGroupItemClick(@Nullable WorkbenchAppGroupItem groupItem);
    }

    public WorkbenchGroupAdapter() {
        super(R.layout.item_workbench_app_group, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable final WorkbenchAppGroup item) {
        if (item == null) return;
        // listener field is read dynamically so that it can be set after adapter creation

        helper.setText(R.id.txt_title, item.getGroupName());
        final RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_app);
        // The column count is taken from spanCount at bind time, so a row uses whatever value is
        // set when it is bound.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));

        // A new inner adapter is created for each bind, replacing any left on a recycled row.
        final WorkbenchAppItemAdapter itemAdapter = new WorkbenchAppItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new GroupItemClickListener(item, this, helper));
        // A recycled RecyclerView keeps its decorations, so the divider is added only the first
        // time. Without this check, every rebind would stack another divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridDividerDecoration itemDecoration = new GridDividerDecoration(recyclerView.getContext());
            itemDecoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_recycler_grid_vertical));
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Data is loaded only after the click listener is attached, so the very first tap already
        // resolves against this group.
        itemAdapter.setNewData(item.getApps());

    }

    @Nullable
    public final OnGroupItemClickListener getListener() {
        return this.listener;
    }

    /**
     * Only rows bound after this call pick up the new count; rows already on screen keep their old
     * grid until they are rebound.
     */
    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public final void setListener(@Nullable OnGroupItemClickListener listener) {
        this.listener = listener;
    }
}
