/*
 * Binds a privacy switch row under fixed item type 100. The top and bottom lines follow the item's
 * flags. The label is the name, with the sub-name appended in a smaller size when there is one,
 * and the switch shows the item's boolean value.
 */
package app.user.detail.items;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Switch;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.PrivacySettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;
import app.hash.TransIdGenerator;

public class PrivacySettingDelegate implements ContactItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.item_privacy_setting;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, ContactItemEntity data, BaseQuickAdapter adapter) {
        if (!(data instanceof PrivacySettingItem)) {
            return;
        }
        PrivacySettingItem priSettingItem = (PrivacySettingItem) data;
        item.setVisible(R.id.topLine, priSettingItem.isTopLine());
        item.setVisible(R.id.bottom_line, priSettingItem.isBottomLine());

        // When TransIdGenerator.isEmpty reports the sub-name as empty, the label is the plain
        // name.
        if (TransIdGenerator.isEmpty(priSettingItem.getSubName())) {
            item.setText(R.id.tv_label, data.getName());
        } else {
            SpannableStringBuilder subNameBuilder = new SpannableStringBuilder();
            subNameBuilder.append(data.getName());
            subNameBuilder.append(priSettingItem.getSubName());
            // The span covers exactly the appended sub-name. With a 5-char name and a 4-char
            // sub-name, it covers [5,9). The true flag sets the 12 size in dip. With
            // INCLUSIVE_EXCLUSIVE, text inserted at the span's start also takes the span.
            subNameBuilder.setSpan(new AbsoluteSizeSpan(12, true),
                    data.getName().length(), data.getName().length() + priSettingItem.getSubName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView tvLabel = item.itemView.findViewById(R.id.tv_label);
            tvLabel.setText(subNameBuilder);
        }

        Switch switchView = item.getView(R.id.switch_btn);
        // The switch is set on every bind, so a recycled row never keeps another item's state.
        switchView.setChecked(priSettingItem.getVal());
    }

    @Override
    public int getItemType() {
        return 100;
    }
}
