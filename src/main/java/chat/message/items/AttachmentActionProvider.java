/*
 * Draws one action button of an attachment message. The action's color string becomes a background
 * color, from which the code builds an outlined background with pressed, disabled and default
 * states and an enabled/disabled text color. While the action is loading, it shows a spinner
 * tinted to match the text. The item's top and bottom values decide the margins, so the edge
 * buttons of a group get more space. createButtonBackground calls createBorderDrawable once per
 * state, and createActionTextColor hands off to createTextColorStateList.
 */
package chat.message.items;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.common.density.DensityUtil;
import app.helper.ColorUtils;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.ActionItem2;
import ui.userstatus.action.BaseActionItem;

public class AttachmentActionProvider extends MessageItemProvider {

    public AttachmentActionProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);

        ActionItem2 actionItem = (ActionItem2) item;
        KKActionAttachmentElement.Action action = actionItem.getAction();
        RelativeLayout root = (RelativeLayout) helper.getView(R.id.rlRoot);

        int primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        // The primary color is passed to parseColor as the fallback for the action's color string.
        int backColor = ColorUtils.parseColor(action.getColor(), primaryColor);

        StateListDrawable drawable = createButtonBackground(backColor, actionItem.getTop() != 0);
        helper.getView(R.id.rlRoot).setBackground(drawable);
        helper.setText(R.id.attachment_action_text, action.getText());
        helper.setGone(R.id.progressBar, action.isLoading());
        ColorStateList colorStateList = createActionTextColor(backColor, actionItem.getTop());
        TextView attachmentActionText = helper.getView(R.id.attachment_action_text);
        attachmentActionText.setTextColor(colorStateList);
        // While loading, both the root and the text are disabled, so the disabled background and
        // the disabled text color are shown.
        root.setEnabled(!action.isLoading());
        attachmentActionText.setEnabled(!action.isLoading());

        if (action.isLoading()) {
            // getDefaultColor returns the color of the empty state spec, which is the enabled text
            // color, so the spinner matches the label.
            int color = colorStateList.getDefaultColor();
            ProgressBar progressBar = helper.getView(R.id.progressBar);
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        // Both margins are reset to 5dp on every bind before the edge cases are applied. Without
        // this, a reused holder would keep an earlier row's 20dp. For example, top 0 and bottom 1
        // give 20dp on both sides, while top 1 and bottom 3 leave both at 5dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(5f);
        layoutParams.bottomMargin = DensityUtil.dpToPx(5f);
        if (actionItem.getTop() == 0) layoutParams.topMargin = DensityUtil.dpToPx(20f);
        if (actionItem.getTop() == actionItem.getBottom() - 1)
            layoutParams.bottomMargin = DensityUtil.dpToPx(20f);

        root.setLayoutParams(layoutParams);
    }


    /**
     * The disabled state picks disableColor and the empty spec matches any other state. Because
     * the first matching spec wins, the empty spec has to stay last.
     */
    public final ColorStateList createTextColorStateList(int enableColor, int disableColor) {
        int colors[] = {disableColor, enableColor,};
        int states[][] = {{-android.R.attr.state_enabled}, {}};
        return new ColorStateList(states, colors);
    }

    public GradientDrawable createBorderDrawable(int state, int actionColor, boolean useMessageBg) {
        // Any color that ColorUtils does not judge dark is replaced by the primary color before
        // the outline is drawn.
        if (!ColorUtils.isDark(actionColor)) {
            actionColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        }

        // Only the default entry passes state_enabled and keeps the color as is. The pressed entry
        // (state_pressed) and the disabled entry (-state_enabled) both get a darkened outline.
        int color = state != android.R.attr.state_enabled ? ColorUtils.darken(actionColor) : actionColor;

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.RECTANGLE);
        // A 1-pixel stroke with no fill and a 30dp corner radius gives a pill-shaped outline.
        gd.setStroke(1, color);
        gd.setCornerRadius(DensityUtil.dpToPx(30f));

        return gd;
    }

    public StateListDrawable createButtonBackground(int actionColor, boolean useMessageBg) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. So pressed-and-enabled comes
        // first, disabled second, and the empty default set last.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, createBorderDrawable(android.R.attr.state_pressed, actionColor, useMessageBg));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createBorderDrawable(-android.R.attr.state_enabled, actionColor, useMessageBg));
        drawable.addState(new int[]{}, createBorderDrawable(android.R.attr.state_enabled, actionColor, useMessageBg));
        return drawable;
    }


    public final ColorStateList createActionTextColor(int backColor, int pos) {
        int enableColor;
        int disableColor;
        // As with the border, a non-dark color falls back, here to textColorPrimary. Enabled text
        // therefore uses either the dark action color or the primary text color. Disabled text
        // always uses textColorSecondary.
        if (!ColorUtils.isDark(backColor)) {
            backColor = ContextCompat.getColor(mContext, R.color.textColorPrimary);
        }
        enableColor = backColor;
        disableColor = ContextCompat.getColor(mContext, R.color.textColorSecondary);
        return createTextColorStateList(enableColor, disableColor);
    }

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.layout_attachment_action;
    }
}
