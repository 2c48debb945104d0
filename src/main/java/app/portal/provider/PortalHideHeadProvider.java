/*
 * Supplies the header row that the sort adapter shows under headerInactiveType. The layout is
 * static, so binding, tapping and long-pressing do nothing.
 */
package app.portal.provider;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.carditem.PortalSortHead;

import app.portal.sort.PortalSortAdapter;

public class PortalHideHeadProvider extends BaseItemProvider<PortalSortHead, BaseViewHolder> {

    @Override
    public int viewType() {
        return PortalSortAdapter.headerInactiveType;
    }

    @Override
    public int layout() {
        return R.layout.item_portal_sort_hide_head;
    }

    /**
     * No field of the PortalSortHead is read; the row looks the same for every item.
     */
    @Override
    public void convert(BaseViewHolder helper, PortalSortHead data, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, PortalSortHead data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, PortalSortHead data, int position) {
        return false;
    }

}
