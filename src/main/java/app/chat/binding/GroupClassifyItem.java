/*
 * Binds a header row of four entry links, each of which posts its own string on the "chooseSwitch"
 * RxBus tag when clicked, for subscribers of that tag. Each link's visibility comes from one flag
 * of a FlaggedDataItem. For any other TreeItem the links are left untouched and only the row's
 * enabled state is set.
 */
package app.chat.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;
import app.chat.data.FlaggedDataItem;

import app.bus.RxBus;

public class GroupClassifyItem extends ChooseItemBase {
    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        if (item instanceof FlaggedDataItem) {
            FlaggedDataItem d = (FlaggedDataItem) item;
            // The flags map one to one onto links: isHidden to the group link, isExpandable to
            // my-group, isEditable to cross-cloud and isHighlighted to external contact.
            helper.getView(R.id.ll_choose_group).setVisibility(d.isHidden() ? View.VISIBLE : View.GONE);
            // Listeners are replaced on each bind, so a recycled row posts only the payload set by
            // its latest binding; the anonymous class and the lambdas behave alike.
            helper.getView(R.id.ll_choose_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getInstance().postTagged("chooseSwitch", "toChooseGroup");
                }
            });
            helper.getView(R.id.ll_my_group).setVisibility(d.isExpandable() ? View.VISIBLE : View.GONE);
            helper.getView(R.id.ll_my_group).setOnClickListener(v -> RxBus.getInstance().postTagged("chooseSwitch", "toMyDept"));
            helper.getView(R.id.ll_cross_cloud).setVisibility(d.isEditable() ? View.VISIBLE : View.GONE);
            helper.getView(R.id.ll_cross_cloud).setOnClickListener(v -> RxBus.getInstance().postTagged("chooseSwitch", "toCrossCloud"));
            helper.getView(R.id.ll_external_contact).setVisibility(d.isHighlighted() ? View.VISIBLE : View.GONE);
            helper.getView(R.id.ll_external_contact).setOnClickListener(v -> RxBus.getInstance().postTagged("chooseSwitch", "toExternalContact"));
        }
        // Applied to every item, flagged or not, so the row is disabled whenever the item is
        // expanded.
        helper.getConvertView().setEnabled(!item.isExpanded());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_group_classify;
    }

    @Override
    public int getItemType() {
        return 10012;
    }
}
