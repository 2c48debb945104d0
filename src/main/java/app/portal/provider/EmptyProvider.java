/*
 * Renders a placeholder row for the portal list by casting the bound entity to UIEmptyAction and
 * showing its hint text in the message view. The host adapter passed to the constructor is not
 * kept, and taps and long presses do nothing.
 */
package app.portal.provider;

import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UIEmptyAction;

import app.portal.sort.PortalAdapter;

public class EmptyProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {

  public <T extends UIBaseActionItem> EmptyProvider(PortalAdapter<T> host) {}

  @Override
  public int viewType() {
    return 8;
  }

  @Override
  public int layout() {
    return R.layout.item_action_empty;
  }

  @Override
  public void convert(BaseViewHolder helper, MultiItemEntity data, int position) {
    // The cast throws ClassCastException if a row dispatched to view type 8 holds any other
    // entity.
    UIEmptyAction item = (UIEmptyAction)data;
    String str = item.getHint();
    TextView tvMsg = helper.getView(R.id.tv_msg);
    tvMsg.setText(str);
  }

  @Override
  public void onClick(BaseViewHolder helper, MultiItemEntity data, int position) {}

  @Override
  public boolean onLongClick(BaseViewHolder helper, MultiItemEntity data, int position) {
    return false;
  }
}
