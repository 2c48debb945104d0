/*
 * Binds a timeline row made of up to two short texts and one long text, all taken from a
 * UITimeLineAction. Each of the three views is hidden, with its click listener cleared, when its
 * data is missing. Otherwise it shows the item's text, size and color, and gets a tap handler that
 * marks the card read and passes the app id and URL to CardLinks through the adapter's presenter.
 * All three views fall back to the same gray text color.
 */
package app.portal.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.LongTextItem;
import com.zallavo.im.model.zenravik.actionitem.ShortTextItem;
import com.zallavo.im.model.zenravik.actionitem.UIShortTextAction;
import com.zallavo.im.model.zenravik.actionitem.UITimeLineAction;
import com.zallavo.view.TextViewFit;

import app.helper.ColorUtils;
import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.portal.sort.PortalAdapter;

public class TimeLineActionProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {
    public PortalAdapter listener;

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_action_timeline;
    }

    public TimeLineActionProvider(@NonNull PortalAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item, int position) {
        final TextViewFit tvShortFirst = helper.getView(R.id.tv_short_first);
        final TextViewFit tvShortSecond = helper.getView(R.id.tv_short_second);
        final TextViewFit tvLong = helper.getView(R.id.tv_long);
        // The cast has no type check, so only timeline items may be routed to this provider.
        final UITimeLineAction timeLineItem = (UITimeLineAction) item;
        final UIShortTextAction shortTextAction = timeLineItem.getShortTextAction();

        // Both stay null when the timeline has no short-text part, which hides both short views
        // below.
        ShortTextItem firstAction = null;
        ShortTextItem secondAction = null;
        if (shortTextAction != null) {
            firstAction = shortTextAction.getFirstShort();
            secondAction = shortTextAction.getSecondShort();
        }
        // These final copies give the checks below one stable value. The click handlers instead
        // read the items again from shortTextAction.
        final ShortTextItem finalFirstAction = firstAction;
        final ShortTextItem finalSecondAction = secondAction;
        LongTextItem longTextAction = timeLineItem.getLongTextAction();

        // A short item with null or empty text is hidden just like a missing one, so it can never
        // be tapped.
        if (finalFirstAction == null || TextUtils.isEmpty(finalFirstAction.getText())) {
            tvShortFirst.setVisibility(View.GONE);
            // Clearing the listener matters because a reused view still holds the handler from the
            // row it last showed.
            tvShortFirst.setOnClickListener(null);
        } else {
            tvShortFirst.setVisibility(View.VISIBLE);
            tvShortFirst.setText(finalFirstAction.getText());
            tvShortFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(finalFirstAction.getSize(), FontSize.small));
            // The item's color is used when it parses. Otherwise a fixed gray is parsed, with
            // transparent as the last fallback.
            tvShortFirst.setTextColor(ColorUtils.parseColor(finalFirstAction.getColor(), ColorUtils.parseColor("#979CA4", Color.TRANSPARENT)));
            tvShortFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getFirstShort is called again at tap time instead of using
                        // finalFirstAction, so the handler uses whatever shortTextAction returns
                        // at that moment.
                        CardLinks.markCardRead(shortTextAction.getFirstShort().getAppId(), item);
                        CardLinks.handleCardClick(listener.getPresenter(), shortTextAction.getFirstShort().getAppId(), shortTextAction.getFirstShort().getUrl(), "");
                    }
                }
            });
        }

        if (finalSecondAction == null || TextUtils.isEmpty(finalSecondAction.getText())) {
            tvShortSecond.setVisibility(View.GONE);
            tvShortSecond.setOnClickListener(null);
        } else {
            tvShortSecond.setVisibility(View.VISIBLE);
            tvShortSecond.setText(finalSecondAction.getText());
            tvShortSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(finalSecondAction.getSize(), FontSize.small));
            tvShortSecond.setTextColor(ColorUtils.parseColor(finalSecondAction.getColor(), ColorUtils.parseColor("#979CA4", Color.TRANSPARENT)));
            tvShortSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        CardLinks.markCardRead(shortTextAction.getSecondShort().getAppId(), item);
                        CardLinks.handleCardClick(listener.getPresenter(), shortTextAction.getSecondShort().getAppId(), shortTextAction.getSecondShort().getUrl(), "");
                    }
                }
            });
        }

        // Unlike the short views, the long view is shown whenever the item exists, even if its
        // text is empty.
        if (longTextAction != null) {
            tvLong.setVisibility(View.VISIBLE);
            tvLong.setText(longTextAction.getText());
            tvLong.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(longTextAction.getSize(), FontSize.medium));
            tvLong.setTextColor(ColorUtils.parseColor(longTextAction.getColor(), ColorUtils.parseColor("#979CA4", Color.TRANSPARENT)));
            // A digit-only row count such as "2" fixes the height at two lines with an ellipsis.
            // Otherwise the view is reset to unlimited lines, no minimum and no ellipsis, undoing
            // limits a reused view may carry.
            if (!TextUtils.isEmpty(longTextAction.getRows()) && TextUtils.isDigitsOnly(longTextAction.getRows())) {
                tvLong.setLines(Integer.valueOf(longTextAction.getRows()));
                tvLong.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tvLong.setMaxLines(Integer.MAX_VALUE);
                tvLong.setMinLines(0);
                tvLong.setEllipsize(null);
            }
            tvLong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        CardLinks.markCardRead(longTextAction.getAppId(), item);
                        CardLinks.handleCardClick(listener.getPresenter(), longTextAction.getAppId(), longTextAction.getUrl(), "");
                    }
                }
            });
        } else {
            tvLong.setVisibility(View.GONE);
            tvLong.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, MultiItemEntity data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, MultiItemEntity data, int position) {
        return false;
    }
}
