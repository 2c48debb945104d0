/*
 * Binds a read-only detail row. The value is coloured theme blue when ContactActionDialog treats
 * it as an email or phone number, and plain deep text otherwise. The mobile field always falls
 * back to plain colour while the user-info sensitivity switch is off. The right arrow is always
 * hidden, and the label and bottom line follow the item's flags.
 */
package app.user.detail.items;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.action.ContactActionDialog;
import app.contact.adapter.ContactItemDelegate;
import app.recall.FeatureSwitches;

/**
 * describe：通用名片View
 */
public class CommonViewDelegate implements ContactItemDelegate {
    public int viewType;

    public CommonViewDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_common_view;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        if (!(data instanceof UserDetailItem)) {
            return;
        }
        UserDetailItem commonViewItem = (UserDetailItem) data;
        String label = commonViewItem.getLabel();
        String dataKey = commonViewItem.getKey();
        String actionType = commonViewItem.getActionType();
        // getName must not be null here, because toString is called on it.
        String dataName = data.getName().toString();
        // getLabelFlag controls the label's visibility directly.
        item.setGone(R.id.tv_label, ((UserDetailItem) data).getLabelFlag());
        item.setText(R.id.tv_label, label);
        boolean actionFlag = (ContactActionDialog.isEmail(actionType,dataName) || ContactActionDialog.isPhone(actionType,dataName));
        if (actionFlag) {
            item.setTextColor(R.id.tv_value, ContextCompat.getColor(item.getView(R.id.tv_value).getContext(), R.color.app_theme_blue));
        } else {
            item.setTextColor(R.id.tv_value, ContextCompat.getColor(item.getView(R.id.tv_value).getContext(), R.color.text_deep));
        }
        //手机号码敏感
        if (dataKey.equals("user_info.mobile") && !FeatureSwitches.isUserInfoSensitive()) {
            item.setTextColor(R.id.tv_value, ContextCompat.getColor(item.getView(R.id.tv_value).getContext(), R.color.text_deep));
        }
        item.setText(R.id.tv_value, data.getName());
        item.setGone(R.id.iv_right, false);
        item.setGone(R.id.bottom_line, commonViewItem.getLineFlag());
    }
}
