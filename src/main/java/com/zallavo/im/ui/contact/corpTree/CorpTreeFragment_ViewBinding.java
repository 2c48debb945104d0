/*
 * Binds the fragment's rvMember field to the RecyclerView with id rv_member inside the given root
 * view, and fails if that view is missing or of another type. unbind clears the field, and a
 * second unbind throws IllegalStateException because target is already null.
 */
package com.zallavo.im.ui.contact.corpTree;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class CorpTreeFragment_ViewBinding implements Unbinder {
    public CorpTreeFragment target;

    @UiThread
    public CorpTreeFragment_ViewBinding(CorpTreeFragment target, View source) {
        this.target = target;

        target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CorpTreeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMember = null;
    }
}
