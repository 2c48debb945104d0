/*
 * Binds ExtContactInviteActivity's tvInviteContent field to the tv_invite_content view and
 * forwards each finished text edit to the activity's onTextChanged. unbind clears the field,
 * detaches the watcher and drops its references; calling it twice throws.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.AutoFocusEditText;

public class ExtContactInviteActivity_ViewBinding implements Unbinder {

    public TextWatcher textWatcher;
    public ExtContactInviteActivity target;

    public View contentView;

    @UiThread
    public ExtContactInviteActivity_ViewBinding(final ExtContactInviteActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_invite_content, "field 'tvInviteContent' and method 'onTextChanged'");
        target.tvInviteContent = Utils.castView(view, R.id.tv_invite_content, "field 'tvInviteContent'", AutoFocusEditText.class);
        contentView = view;
        // Only afterTextChanged forwards anything; the other two callbacks are empty, so the
        // activity sees the final Editable after each change.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExtContactInviteActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After the field is cleared, the watcher is removed from the stored view so later edits
        // no longer call into the released activity.
        target.tvInviteContent = null;
        ((TextView) contentView).removeTextChangedListener(textWatcher);
        textWatcher = null;
        contentView = null;
    }
}
