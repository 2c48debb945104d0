/*
 * Looks up the file list and the load-status view of a ChatFileListFragment by id and stores them
 * in its fields, failing fast if either is missing or of the wrong class. unbind nulls both fields
 * once, and a repeat call throws.
 */
package com.zallavo.im.ui.chatfile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.LoadStatusView;

import butterknife.internal.Utils;

public class ChatFileListFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    public ChatFileListFragment target;

    @UiThread
    public ChatFileListFragment_ViewBinding(ChatFileListFragment target, View source) {
        this.target = target;

        target.fileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileList'", RecyclerView.class);
        target.loadstatus = Utils.findRequiredViewAsType(source, R.id.loadstatus, "field 'loadstatus'", LoadStatusView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatFileListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileList = null;
        target.loadstatus = null;
    }
}
