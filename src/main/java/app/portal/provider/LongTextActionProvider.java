/*
 * Binds a long-text action row. It casts each item to UILongTextAction and copies the text, font
 * size, color and row count of its LongTextItem into the tv_long view. On a tap it marks the card
 * read and hands the item's app id and URL to CardLinks through the adapter's presenter. Only
 * UILongTextAction items may reach this provider, since both convert and onClick cast without a
 * check.
 */
package app.portal.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.LongTextItem;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UILongTextAction;
import com.zallavo.view.TextViewFit;

import app.helper.ColorUtils;
import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.portal.sort.PortalAdapter;

public class LongTextActionProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {
    public PortalAdapter listener;

    public <T extends UIBaseActionItem> LongTextActionProvider(PortalAdapter<T> listener) {
        this.listener = listener;
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_action_long;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item, int position) {
        LongTextItem longTextAction = ((UILongTextAction) item).getLongTextItem();
        TextViewFit tvLong = helper.getView(R.id.tv_long);
        tvLong.setText(longTextAction.getText());
        tvLong.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(longTextAction.getSize(), FontSize.medium));
        // The item's color is used when it parses. Otherwise the inner call supplies a fixed hex
        // color, which falls back to white if it fails to parse.
        int longColor = ColorUtils.parseColor(longTextAction.getColor(), ColorUtils.parseColor("#32373C", Color.WHITE));
        tvLong.setTextColor(longColor);
        // A row count of "3" gives three lines. A null, empty or non-digit value such as "2.5"
        // falls back to one line. In both cases overflow ends in an ellipsis.
        if (!TextUtils.isEmpty(longTextAction.getRows()) && TextUtils.isDigitsOnly(longTextAction.getRows())) {
            tvLong.setLines(Integer.valueOf(longTextAction.getRows()));
        } else {
            tvLong.setLines(1);
        }
        tvLong.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onClick(BaseViewHolder helper, MultiItemEntity data, int position) {
        UILongTextAction longTextAction = (UILongTextAction) data;
        long appId = longTextAction.getLongTextItem().getAppId();
        String url = longTextAction.getLongTextItem().getUrl();
        // The read mark is sent before the click is handled, using the same app id.
        CardLinks.markCardRead(appId, data);
        CardLinks.handleCardClick(listener.getPresenter(), appId, url, "");
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, MultiItemEntity data, int position) {
        return false;
    }
}
