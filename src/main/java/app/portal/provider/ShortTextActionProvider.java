/*
 * Binds a two-column short-text row. Each of the two ShortTextItems gets its text, color, size and
 * alignment, plus a tap handler that marks the card read and opens its link. The row width comes
 * from the aiw_layout view, either at its first pre-draw or from the cached measuredWidth field,
 * and layoutColumns splits it between the two views. A nonzero sratio sets the first column's
 * share in percent. Otherwise the split depends on how wide each text measures against half the
 * width.
 */
package app.portal.provider;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.ShortTextItem;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UIShortTextAction;
import com.zallavo.view.TextViewFit;

import app.common.Logger;
import app.helper.ColorUtils;
import f.r.j.q.card.action.Alignment;
import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.portal.sort.PortalAdapter;

public class ShortTextActionProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {
    /**
     * Fallback text color for both columns, parsed once per provider instance.
     */
    public int defaultTextColor;
    public PortalAdapter listener;

    public <T extends UIBaseActionItem> ShortTextActionProvider(PortalAdapter<T> listener) {
        this.listener = listener;
        defaultTextColor = ColorUtils.parseColor("#979CA4", Color.WHITE);
    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_action_short;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item, int position) {
        LinearLayout layout = helper.getView(R.id.aiw_layout);
        final TextViewFit firstView = helper.getView(R.id.tv_first);
        final TextViewFit secondView = helper.getView(R.id.tv_second);

        // Items of any other type are skipped, so the views keep whatever they last showed.
        if (item instanceof UIShortTextAction) {
            UIShortTextAction shortTextItem = (UIShortTextAction) item;

            int sratio = shortTextItem.getSratio();
            final ShortTextItem firstShort = shortTextItem.getFirstShort();
            final ShortTextItem secondShort = shortTextItem.getSecondShort();
            Logger.info("ShortTextActionProvider: " + measuredWidth);

            if (measuredWidth == 0) {
                // width is unknown until the row is laid out; measure once before drawing
                layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs only once. Returning true lets that
                        // draw go ahead.
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Stored in the field, not a local, so every later row bound by this
                        // provider reuses this width and skips the listener.
                        measuredWidth = layout.getWidth();
                        layoutColumns(firstView, secondView, firstShort, secondShort, sratio, measuredWidth, item);
                        return true;
                    }
                });
            } else {
                layoutColumns(firstView, secondView, firstShort, secondShort, sratio, measuredWidth, item);
            }
        }
    }

    /**
     * Zero means not yet measured. Once set, this width is shared by every row this provider
     * binds, so all rows are treated as equally wide.
     */
    public int measuredWidth = 0;

    public final void layoutColumns(
            TextViewFit firstView, TextViewFit secondView,
            ShortTextItem firstShort, ShortTextItem secondShort, int sratio, int measuredWidth, MultiItemEntity item) {

        int firstWidth = 0;
        int secondWidth = 0;

        if (firstShort != null) {
            TextPaint textPaint = firstView.getPaint();
            // Pixel width of the text at the paint's current size. It is taken before setTextSize
            // below, so it reflects the size the view had before this bind.
            firstWidth = (int) textPaint.measureText(firstShort.getText());
            int defultColor = ColorUtils.parseColor(firstShort.getColor(), defaultTextColor);
            firstView.setTextColor(defultColor);
            firstView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(firstShort.getSize(), FontSize.small));
            firstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        CardLinks.markCardRead(firstShort.getAppId(), item);
                        CardLinks.handleCardClick(listener.getPresenter(), firstShort.getAppId(), firstShort.getUrl(), "");
                    }
                }
            });
            firstView.setText(firstShort.getText());
            applyAlignment(firstView, firstShort.getAlignType(), Gravity.LEFT);
            firstView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Clearing the text and listener keeps a reused view from showing or opening the
            // previous item. The width stays 0, which counts as a narrow column below.
            firstView.setText("");
            firstView.setOnClickListener(null);
        }

        if (secondShort != null) {
            TextPaint textPaint = secondView.getPaint();
            secondWidth = (int) textPaint.measureText(secondShort.getText());
            secondView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.resolveFontSize(secondShort.getSize(), FontSize.small));
            int secondColor = ColorUtils.parseColor(secondShort.getColor(), defaultTextColor);
            secondView.setTextColor(secondColor);
            secondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        CardLinks.markCardRead(secondShort.getAppId(), item);
                        CardLinks.handleCardClick(listener.getPresenter(), secondShort.getAppId(), secondShort.getUrl(), "");
                    }
                }
            });
            secondView.setText(secondShort.getText());
            applyAlignment(secondView, secondShort.getAlignType(), Gravity.RIGHT);
            secondView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            secondView.setText("");
            secondView.setOnClickListener(null);
        }

        LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        LinearLayout.LayoutParams secondLayoutParams = (LinearLayout.LayoutParams) secondView.getLayoutParams();

        // Width left for text after the four horizontal margins. For example, a 1000 px row with
        // 10 px margins on each side of both views leaves 960.
        int averageWidth = measuredWidth - firstLayoutParams.leftMargin - firstLayoutParams.rightMargin - secondLayoutParams.leftMargin - secondLayoutParams.rightMargin;

        if (sratio != 0) {
            // sratio is the first column's percent. With 960 and sratio 40, the first column gets
            // 384 and the second the remaining 576, so the two always add up to the full width.
            firstLayoutParams.width = averageWidth * sratio / 100;
            secondLayoutParams.width = averageWidth - firstLayoutParams.width;
        } else {
            int averageColumnWidth = averageWidth / 2;

            // If both texts are wider than half, or both are narrower, each column gets half: 480
            // of 960 in the example. A null column measures 0 and so counts as narrower.
            if (firstWidth > averageColumnWidth && secondWidth > averageColumnWidth
                    || firstWidth < averageColumnWidth && secondWidth < averageColumnWidth) {
                firstLayoutParams.width = averageColumnWidth;
                secondLayoutParams.width = averageColumnWidth;
            } else if (firstWidth < averageColumnWidth) {
                firstLayoutParams.width = firstWidth;
                secondLayoutParams.width = averageWidth - firstWidth;
            } else {
                secondLayoutParams.width = secondWidth;
                firstLayoutParams.width = averageWidth - secondWidth;
            }
        }
        Logger.info("ShortTextActionProvider convert: " + averageWidth + "..." + firstLayoutParams.width + " ...  " + secondLayoutParams.width);

        firstView.setLayoutParams(firstLayoutParams);
        secondView.setLayoutParams(secondLayoutParams);
    }


    public final void applyAlignment(@NonNull TextView tv, Alignment align, int defGravity) {
        // The default gravity is set first, so a null or unhandled alignment still replaces the
        // gravity left over from an earlier bind. The first column defaults to left and the second
        // to right.
        tv.setGravity(defGravity);
        if (align == null) {
            return;
        }
        switch (align) {
            case alignmentLeft:
                tv.setGravity(Gravity.LEFT);
                break;
            case alignmentRight:
                tv.setGravity(Gravity.RIGHT);
                break;
            case alignmentCenter:
                tv.setGravity(Gravity.CENTER);
                break;
            default:
                tv.setGravity(defGravity);
                break;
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
