/*
 * Base for chat-message form field providers, holding the helpers the subclasses call while
 * binding a field. Labels can get a colored required marker, colors are resolved against mContext,
 * and editability combines an item-wide flag with each input's read-only setting; setEditable
 * returns the instance so calls can be chained.
 */
package app.chat.form.field;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import ui.userstatus.action.ActionButtonAdapter;
import chat.message.items.MessageItemProvider;

public abstract class BaseFormItem extends MessageItemProvider {
    public boolean editable;

    public BaseFormItem(ActionButtonAdapter adapter, boolean editable) {
        super(adapter);
        this.editable = editable;
    }

    // Required fields get a red marker in front of the label.
    public CharSequence buildLabel(String name, boolean isMust) {
        if (!isMust) {
            return name;
        }
        String start = mContext.getString(R.string.kk_must_start);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(start).append(name);
        // Only the marker prefix, from index 0 to start.length(), is colored, so the name keeps
        // the default text color.
        style.setSpan(new ForegroundColorSpan(getColor(R.color.btn_red)), 0, start.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    public int getColor(@ColorRes int color){
        return ContextCompat.getColor(mContext,color);
    }

    public boolean isInputEditable(KKActionAttachmentElement.Fields.Input inputs){
        // A null input falls back to the item-wide flag. Otherwise both must allow editing:
        // editable true with a read-only input gives false.
        return inputs == null ? editable : !inputs.isReadonly() && editable;
    }

    public BaseFormItem setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }
}
