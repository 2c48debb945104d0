/*
 * Shows and edits a text form row in a chat message. convert styles the row through
 * applyLayoutStyle and fills the label, hint and value from the input. onClick opens the chat's
 * shared edit view, whose callback writes the text back and reruns convert on the same holder. The
 * input's childtype sets the behaviour: 1 is multi-line, 2 numeric, 3 styled display-only text,
 * and others a plain single line.
 */
package app.chat.form.field;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields.Input;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import app.helper.ColorUtils;
import app.common.density.DensityUtil;
import app.chat.voicerecord.TextInputListener;

public class TextFieldItem extends BaseFormItem {
    public TextFieldItem(ActionButtonAdapter adapter, boolean my2) {
        super(adapter, my2);
    }

    @Override
    public int layout() {
        return R.layout.kk_item_text_field;
    }

    @Override
    public int viewType() {
        return 101;
    }

    @Override
    public void convert(final HandsomeViewHolder viewHolder, final BaseActionItem item, final int i) {
        super.convert(viewHolder, item, i);
        final ButtonItem buttonItem = (ButtonItem) item;
        Input input = buttonItem.getInput();
        String texts = input.getText();

        LinearLayout rootLayout = viewHolder.getView(R.id.llTextField);
        TextView nameView = viewHolder.getView(R.id.tvAreaName);
        TextView editView = viewHolder.getView(R.id.tvAreaValue);
        // Styling is applied again on every bind, since the same views may have shown a row of
        // another childtype.
        applyLayoutStyle(rootLayout, nameView, editView, input);

        // An editable row without a hint gets a default tap-to-input prompt; childtype 3 never
        // shows a hint.
        String hint = input.getHint();
        // 输入框的提示
        if (TextUtils.isEmpty(hint) && isInputEditable(buttonItem.getInput())) {
            hint = this.mContext.getString(R.string.touch_to_input_text);
        }
        editView.setHint(input.getChildtype() == 3 ? "" : hint);
        String label = buttonItem.getFields().getName();
        viewHolder.setText(R.id.tvAreaName, buildLabel(label, buttonItem.getInput().isMust()))
                .setGone(R.id.tvAreaName, !TextUtils.isEmpty(label))
                .setText(R.id.tvAreaValue, texts);
        // Only the side-by-side layout fits the label width; the vertical layout gives the label
        // full width instead.
        if (!usesVerticalLayout(input.getChildtype())) {
            fitNameWidth(viewHolder, R.id.tvAreaName);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(final HandsomeViewHolder viewHolder, final BaseActionItem item, final int i) {
        // Status text (childtype 3) and non-editable rows take the base click handling. Read-only
        // editable rows ignore the tap.
        final ButtonItem buttonItem = (ButtonItem) item;
        // 状态文本，不可点击
        if (isInputEditable(buttonItem.getInput()) && buttonItem.getInput().getChildtype() != 3) {
            // 只读，不可点击
            if (buttonItem.getInput().isReadonly()) {
                return;
            }
            final Input input = buttonItem.getInput();
            // The defaults are one line, up to 100 characters, with the multi-line flag. Childtype
            // 2 switches to digits with a limit of 50, and childtype 1 to 4 lines with a limit of
            // 1000.
            int inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            int line = 1;
            String text = input.getText();
            int childtype = input.getChildtype();
            int maxSize = 20 * 5;

            if (childtype == 2) {
                inputType =  InputType.TYPE_CLASS_NUMBER;
                maxSize = 50;
            }else if(childtype == 1) {
                line = 4;
                maxSize = 20 * 50;
            }
            // The edit view is anchored at the row's bottom edge in screen coordinates: its top y
            // on screen plus its height.
            int[] location = new int[2];
            viewHolder.itemView.getLocationOnScreen(location);
            int height = (viewHolder.itemView.getBottom()-viewHolder.itemView.getTop());

            chatContext.getMessage().getMsgDelegate()
                    .getIChatInputDelegate()
                    .showEditView(true, text, inputType,line, maxSize, new TextInputListener() {
                        @Override
                        public void onInput(String text) {
                            input.setText(text);
                            convert(viewHolder, buttonItem, i);
                        }
                    },viewHolder.itemView,location[1] + height);
        } else {
            super.onClick(viewHolder, item, i);
        }
    }

    /**
     * Resets the value's left margin, minimum height, typeface, text size and colour to defaults
     * before applying the childtype's look, so these do not carry over from an earlier bind.
     */
    public final void applyLayoutStyle(LinearLayout rootLayout,
                                  TextView nameView,
                                  TextView editView,
                                  Input input) {
        ViewGroup.MarginLayoutParams nameParams =
                (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        ViewGroup.MarginLayoutParams editParams =
                (ViewGroup.MarginLayoutParams) editView.getLayoutParams();
        int minHeight = 0;
        editParams.leftMargin = 0;
        int orientation;
        if (usesVerticalLayout(input.getChildtype())) {
            // Only a multi-line field that is editable and not read-only gets an 85 dp minimum
            // height, converted to pixels.
            if (input.getChildtype() == 1 && !input.isReadonly() && isInputEditable(input)) {
                minHeight = DensityUtil.dpToPx(85.0f);
            }
            // The label spans the row above the value.
            nameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            orientation = LinearLayout.VERTICAL;
        } else {
            orientation = LinearLayout.HORIZONTAL;
        }
        editView.setMinHeight(minHeight);

        nameView.setLayoutParams(nameParams);
        editView.setLayoutParams(editParams);
        rootLayout.setOrientation(orientation);
        editView.setTypeface(Typeface.DEFAULT);
        int textColor = ContextCompat.getColor(this.mContext,
                R.color.textColorPrimary);
        float textSize = 16.0f;
        // Styled text may be bold and is sized by fontsize: 1 gives 14 sp, 2 gives 18 sp, and any
        // other value keeps 16 sp. Its colour string is parsed with the primary colour as
        // fallback.
        if (input.getChildtype() == 3) {
            if (input.isBold()) {
                editView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            switch (input.getFontsize()) {
                case 1:
                    textSize = 14.0f;
                    break;
                case 2:
                    textSize = 18.0f;
                    break;
                default:
                    break;
            }
            textColor = ColorUtils.parseColor(input.getColor(), textColor);
        }
        editView.setTextSize(textSize);
        editView.setTextColor(textColor);
    }

    /**
     * True for multi-line (1) and styled text (3), the two childtypes laid out vertically.
     */
    public final boolean usesVerticalLayout(int childtype) {
        return childtype == 1 || childtype == 3;
    }
}
