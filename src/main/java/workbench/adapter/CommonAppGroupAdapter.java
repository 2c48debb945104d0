/*
 * Binds each app group to a row that shows its title and a nested four-column grid of its apps,
 * drawn by CommonAppItemAdapter. The title is shown only for common groups. A tap on an app goes
 * through a CommonAppGroupClickListener, which hands it back to this adapter's listener field, so
 * setListener can be called at any time before the tap.
 */
package workbench.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonAppGroupAdapter extends BaseQuickAdapter<WorkbenchAppGroup,BaseViewHolder> {

    /** Listener for clicks on the apps of a group */
    @Nullable
    public OnCommonAppClickListener listener;

    /**
     * Receives the tapped app, or null when the group has no app list.
     */
    public interface OnCommonAppClickListener {
        void onCommonAppClick(@Nullable WorkbenchAppGroupItem groupItem);
    }

    public CommonAppGroupAdapter() {
        super(R.layout.item_common_app_group, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable final WorkbenchAppGroup item) {
        if (item == null) return;
        // listener field is read dynamically so it can be set after adapter creation

        helper.setText(R.id.txt_title, item.getGroupName());
        // The title view is hidden for any group that is not the common group.
        helper.setGone(R.id.txt_title, !item.isCommonGroup());
        final RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_app);
        // A fresh layout manager and item adapter are installed on every bind, so a recycled row
        // never keeps the previous group's grid.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        BaseQuickAdapter adapter = new CommonAppItemAdapter();
        recyclerView.setAdapter(adapter);
        // The click listener captures this group, so a tap's position is looked up in this group's
        // apps.
        adapter.setOnItemClickListener(new CommonAppGroupClickListener(item, this, helper));
        adapter.setNewData(item.getApps());
    }

    @Nullable
    public final OnCommonAppClickListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable OnCommonAppClickListener listener) {
        this.listener = listener;
    }
}
