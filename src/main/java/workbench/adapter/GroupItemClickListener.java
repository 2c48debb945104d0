/*
 * Relays a tap on one app inside a workbench group to the WorkbenchGroupAdapter's listener. The
 * tapped app is resolved from the group's apps list by its position.
 */
package workbench.adapter;

import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem;

import java.util.List;

/**
 * Forwards a click on an app of a group to the group adapter's listener.
 */
public final class GroupItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final WorkbenchAppGroup group;

    public final WorkbenchGroupAdapter adapter;

    @Override
    public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The listener is read at tap time, so one set after the row was bound still applies; a
        // null listener drops the tap.
        WorkbenchGroupAdapter.OnGroupItemClickListener listener = this.adapter.getListener();
        if (listener != null) {
            List it = this.group.getApps();
            // Position is used as an index into the group's apps, which are the same items given
            // to the inner adapter; a null apps list yields null.
            listener.onGroupItemClick(it != null ? (WorkbenchAppGroupItem) it.get(position) : null);
        }
    }

    public GroupItemClickListener(WorkbenchAppGroup group, WorkbenchGroupAdapter adapter, BaseViewHolder holder) {
        this.group = group;
        this.adapter = adapter;
    }

}
