/*
 * Binds the remark screen's views to AudioRemarkActivity fields and forwards text changes in the
 * note editor to onNoteChanged. unbind undoes all of it once and throws if called again.
 */
package com.zallavo.im.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class AudioRemarkActivity_ViewBinding implements Unbinder {
    public AudioRemarkActivity target;

    /**
     * The editor and its watcher are kept so unbind can remove exactly this watcher instance from
     * the view.
     */
    public View noteView;
    public TextWatcher noteWatcher;

    @UiThread
    public AudioRemarkActivity_ViewBinding(final AudioRemarkActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_note, "field 'etNote' and method 'onNoteChanged'");
        target.etNote = Utils.castView(view, R.id.et_note, "field 'etNote'", EditText.class);
        noteView = view;
        // Only the after-change callback is forwarded, matching the AFTER_TEXT_CHANGED callback
        // the activity asked for; the other two stay empty.
        noteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onNoteChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(noteWatcher);
        // These three views have no listeners, so a typed lookup is all they need.
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.tvSplit = Utils.findRequiredViewAsType(source, R.id.tv_split, "field 'tvSplit'", TextView.class);
        target.tvUsedTotal = Utils.findRequiredViewAsType(source, R.id.tv_used_total, "field 'tvUsedTotal'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRemarkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNote = null;
        target.tvTotal = null;
        target.tvSplit = null;
        target.tvUsedTotal = null;

        ((TextView) noteView).removeTextChangedListener(noteWatcher);
        noteWatcher = null;
        noteView = null;
    }
}
