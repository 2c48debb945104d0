/*
 * Binds each data-picker option of an action attachment to a row, showing its text, its optional
 * description and its selection state. The row's look depends on maxSelect: above one, every row
 * shows a checkbox-style icon; otherwise only the selected row shows an OK mark.
 */
package app.chat.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

/**
 * 数据选择项列表的Adapter
 */
public class PickerAdapter
        extends BaseQuickAdapter<KKActionAttachmentElement.Fields.Input.DataPicker, BaseViewHolder> {

    /**
     * Starts at 0, which renders like single choice. convert reads it on each bind, so rows bound
     * before a change keep the old look until they are bound again.
     */
    public int maxSelect;

    public PickerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper,
            KKActionAttachmentElement.Fields.Input.DataPicker item) {
        helper.setText(R.id.tvItemName, item.getText())
                .setGone(R.id.tvItemDesc, !TextUtils.isEmpty(item.getDesc()))
                .setText(R.id.tvItemDesc, item.getDesc());

        TextView checkTextView = helper.getView(R.id.text_check_box);
        TextView textOk = helper.getView(R.id.textOk);
        checkTextView.setText(
                item.isSelected() ? R.string.icon_bt_radio : R.string.icon_bt_choicebox);
        textOk.setTextColor(
                item.isSelected() ? ContextCompat.getColor(checkTextView.getContext(),
                        R.color.colorPrimary)
                        : ContextCompat.getColor(checkTextView.getContext(),
                                R.color.iconColorSecondary));
        checkTextView.setTextColor(
                item.isSelected() ? ContextCompat.getColor(checkTextView.getContext(),
                        R.color.colorPrimary)
                        : ContextCompat.getColor(checkTextView.getContext(),
                                R.color.iconColorSecondary));
        // Example: with maxSelect 3, every row shows the checkbox and none shows OK; with
        // maxSelect 1, the checkbox is hidden and OK shows only on the selected row.
        checkTextView.setVisibility(maxSelect > 1 ? View.VISIBLE : View.GONE);
        textOk.setVisibility(item.isSelected() && maxSelect <= 1 ? View.VISIBLE : View.GONE);
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }
}
