/*
 * Renders a divider row in which the line image is shown or hidden from the item's flag. The host
 * passed to the constructor is ignored, and taps do nothing.
 */
package app.portal.provider;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UILineAction;

import app.portal.sort.PortalAdapter;

public class LineProvider extends BaseItemProvider<UILineAction, BaseViewHolder> {

    public <T extends UIBaseActionItem> LineProvider(PortalAdapter<T> host) {
    }

    @Override
    public int viewType() {
        return 9;
    }

    @Override
    public int layout() {
        return R.layout.item_work_portal_line;
    }

    @Override
    public void convert(BaseViewHolder helper, UILineAction data, int position) {
        // setGone receives the negation of isShowBottomCircle, so the line's state always follows
        // the opposite of that flag.
        boolean isHide = data.isShowBottomCircle();
        helper.setGone(R.id.iv_line, !isHide);
    }

    @Override
    public void onClick(BaseViewHolder helper, UILineAction data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, UILineAction data, int position) {
        return false;
    }

}
