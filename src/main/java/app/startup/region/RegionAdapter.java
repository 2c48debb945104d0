/*
 * List adapter that puts each RegionInfo's display name into a layout_addr_item row and switches
 * the right arrow's visibility according to whether mode equals 1.
 */
package app.startup.region;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.region.RegionInfo;

public class RegionAdapter extends BaseQuickAdapter<RegionInfo, BaseViewHolder> {
    /**
     * Read on every bind, so a change affects only rows bound afterwards unless the list is
     * refreshed.
     */
    public int mode;

    public RegionAdapter() {
        // The data list starts as null; items are supplied later through the base adapter.
        super(R.layout.layout_addr_item, null);
    }

    @Override
    public void convert(BaseViewHolder helper, RegionInfo item) {
        helper.setText(R.id.tv_addr_city, item.getDisplayName());
        helper.setGone(R.id.addr_right_arrow, mode == 1);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
