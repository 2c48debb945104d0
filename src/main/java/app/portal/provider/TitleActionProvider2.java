/*
 * Binds a title row from a UITitleAction. The title gets the item's text, color and size, and a
 * small notice dot appears only when the item carries a notice. Tapping the row marks the card
 * read and passes the item's app id and URL to CardLinks through the adapter's presenter, provided
 * a listener was given.
 */
package app.portal.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UITitleAction;
import com.zallavo.view.TextViewFit;

import app.helper.ColorUtils;
import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.portal.sort.PortalAdapter;

public class TitleActionProvider2 extends BaseItemProvider<UITitleAction, BaseViewHolder> {
    public PortalAdapter listener;
    public int defaultTitleColor;

    public <T extends UIBaseActionItem> TitleActionProvider2(PortalAdapter<T> listener) {
        this.listener = listener;
        // Fallback title color, parsed once per instance, with black as the parse call's own
        // fallback.
        defaultTitleColor = ColorUtils.parseColor("#32373C", Color.BLACK);
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_action_title;
    }

    @Override
    public void convert(BaseViewHolder helper, UITitleAction item, int position) {
        TextViewFit tvTitle = helper.getView(R.id.tv_title);
        ImageView ivNotice = helper.getView(R.id.iv_notice);

        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ColorUtils.parseColor(item.getColor(), defaultTitleColor));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(item.getSize(), FontSize.medium));
        tvTitle.setVisibility(View.VISIBLE);
        // A null or empty notice hides the dot. The value "0" picks the blue drawable, and any
        // other non-empty value picks the grey one.
        if (TextUtils.isEmpty(item.getNotice())) {
            ivNotice.setVisibility(View.GONE);
        } else {
            ivNotice.setVisibility(View.VISIBLE);
            ivNotice.setImageResource(TextUtils.equals("0", item.getNotice())
                    ? R.drawable.circular_blue_bg
                    : R.drawable.circular_grey_bg);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, UITitleAction data, int position) {
        long appId = data.getAppId();
        String url = data.getUrl();
        // Without a listener there is no presenter to pass the click to, so the tap does nothing.
        if (listener != null) {
            CardLinks.markCardRead(appId, data);
            CardLinks.handleCardClick(listener.getPresenter(), appId, url, "");
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, UITitleAction data, int position) {
        return false;
    }
}
