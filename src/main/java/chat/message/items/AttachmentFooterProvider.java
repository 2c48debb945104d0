/*
 * Binds the footer of an attachment message: a colored left text and a right text. The right text
 * is the footer's own rtext or a time formatted from its timestamp. The left text view is sized by
 * the inherited fitNameWidth so labels line up. Vertical padding is added only on the first and
 * last rows, as decided by the item's top and bottom.
 */
package chat.message.items;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.common.DefaultValueUtils;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.helper.ColorUtils;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.FooterItem;

public class AttachmentFooterProvider extends MessageItemProvider {

    public AttachmentFooterProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);

        FooterItem footerItem = (FooterItem) item;
        KKActionAttachmentElement.Footer footer = footerItem.getFooter();
        // The footer color string falls back to textColorPrimary.
        int color = ColorUtils.parseColor(footer.getColor(), ContextCompat.getColor(mContext, R.color.textColorPrimary));

        String rightText = footer.getRtext();

        // The timestamp is used only when rtext is empty and ts is positive; otherwise rtext is
        // shown as it is. ts is treated as seconds and multiplied by 1000, so ts 5 becomes 5000
        // ms.
        if (TextUtils.isEmpty(rightText) && footer.getTs() > 0) {
            long ts = footer.getTs() * 1000L;
            // Each step of the chain is null-checked. Only a message whose appid equals
            // SYSTEM_NOTICE gets the full yyyy-MM-dd HH:mm:ss pattern. All others get formatDate
            // and formatTime joined by a space.
            if (chatContext != null && chatContext.getMessage() != null && chatContext.getMessage().getMessage() != null &&
                    chatContext.getMessage().getMessage().getMsg() != null && ChatPluginManager.SYSTEM_NOTICE == chatContext.getMessage().getMessage().getMsg().getAppid()) {
                rightText = TimeFormatUtils.formatWithPattern(ts, "yyyy-MM-dd HH:mm:ss");
            } else {
                rightText = TimeFormatUtils.formatDate(ts) + " " + TimeFormatUtils.formatTime(ts);
            }
        }
        helper.setText(R.id.attachment_footer_left_text, DefaultValueUtils.orEmpty(footer.getText()))
                .setTextColor(R.id.attachment_footer_left_text, color)
                .setText(R.id.attachment_footer_right_text, rightText);

        fitNameWidth(helper, R.id.attachment_footer_left_text);

        // For example, top 0 with bottom 1 gets 10dp above and below, while a middle row gets 0 on
        // both sides. Left and right padding keep the view's current values.
        int top = footerItem.getTop() == 0 ? DensityUtil.dpToPx(10f) : 0;
        int bottom = footerItem.getTop() == footerItem.getBottom() - 1 ? DensityUtil.dpToPx(10f) : 0;
        LinearLayout view = helper.getView(R.id.llFooter);
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.layout_footer_view;
    }
}
