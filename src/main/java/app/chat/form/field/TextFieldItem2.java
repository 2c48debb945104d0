/*
 * Renders a read-only text field as a bold label with its text value beside it.
 */
package app.chat.form.field;

import android.text.TextPaint;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;

public class TextFieldItem2 extends BaseFormItem {
    public TextFieldItem2(ActionButtonAdapter adapter, boolean editable) {
        super(adapter, editable);
    }

    @Override
    public int layout() {
        return R.layout.kk_item_text_field2;
    }

    @Override
    public int viewType() {
        return 100;
    }


    @Override
    public void convert(HandsomeViewHolder holder, BaseActionItem item, int position) {
        super.convert(holder, item, position);
        final KKActionAttachmentElement.Fields fields = ((ButtonItem) item).getFields();
        // A field named 附件, compared ignoring case, shows the localized attachment_file string
        // instead of its raw name; any other name is shown as it is.
        String areaName = "附件".equalsIgnoreCase(fields.getName()) ? mContext.getString(R.string.attachment_file) : fields.getName();

        holder.setText(R.id.tvAreaName, areaName)
                .setText(R.id.tvAreaValue, fields.getText());
        fitNameWidth(holder, R.id.tvAreaName);
        //手动加粗标题
        TextView textView = holder.getView(R.id.tvAreaName);
        TextPaint paint = textView.getPaint();
        // Fake bold is set on the label's own paint, so the label draws bold without needing a
        // bold typeface.
        paint.setFakeBoldText(true);
    }
}
