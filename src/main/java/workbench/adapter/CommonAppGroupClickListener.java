/*
 * Relays a tap on one app inside a common app group to the CommonAppGroupAdapter's listener. The
 * tapped app is resolved from the group's own apps list by its position.
 */
package workbench.adapter;

import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroup;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem;

import java.util.List;

/**
 * Forwards a click on an app of a common app group to the group adapter's listener.
 */
public final class CommonAppGroupClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final WorkbenchAppGroup group;

    public final CommonAppGroupAdapter adapter;

    @Override
    public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The listener is fetched on each tap, so a listener set after binding is still used; with
        // none set, the tap is ignored.
        CommonAppGroupAdapter.OnCommonAppClickListener listener = this.adapter.getListener();
        if (listener != null) {
            List it = this.group.getApps();
            // The position must index the same list handed to the inner adapter's setNewData; if
            // the group's apps list is null, the listener gets null.
            listener.onCommonAppClick(it != null ? (WorkbenchAppGroupItem) it.get(position) : null);
        }
    }

    public CommonAppGroupClickListener(WorkbenchAppGroup group, CommonAppGroupAdapter adapter, BaseViewHolder holder) {
        this.group = group;
        this.adapter = adapter;
    }

}
