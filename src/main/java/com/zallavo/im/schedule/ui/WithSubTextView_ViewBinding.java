/*
 * Connects WithSubTextView's nine view fields to the views with matching ids under the source view
 * and disconnects them on unbind. The constructor runs on the UI thread and must find every id.
 * unbind nulls target first, so a repeated call throws, and then it clears each field.
 */
package com.zallavo.im.schedule.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class WithSubTextView_ViewBinding implements Unbinder {
    public WithSubTextView target;

    @UiThread
    public WithSubTextView_ViewBinding(WithSubTextView target, View source) {
        this.target = target;

        // Each typed lookup fails if the id is absent or the view is not of the given class, and
        // the error names the field.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textSubTitle = Utils.findRequiredViewAsType(source, R.id.text_sub_title, "field 'textSubTitle'", TextView.class);
        target.llOtherContainer = Utils.findRequiredViewAsType(source, R.id.ll_other_container, "field 'llOtherContainer'", LinearLayout.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.swOff = Utils.findRequiredViewAsType(source, R.id.sw_off, "field 'swOff'", Switch.class);
        // These two are looked up as plain Views, so any view type with the id is accepted.
        target.textLayout = Utils.findRequiredView(source, R.id.layout_text, "field 'textLayout'");
        target.editLayout = Utils.findRequiredView(source, R.id.layout_edit, "field 'editLayout'");
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithSubTextView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing drops the references to the inflated views; row methods that touch these fields
        // must not run after this.
        target.ivIcon = null;
        target.textTitle = null;
        target.textSubTitle = null;
        target.llOtherContainer = null;
        target.ivRight = null;
        target.swOff = null;
        target.textLayout = null;
        target.editLayout = null;
        target.etContent = null;
    }
}
