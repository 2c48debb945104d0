/*
 * Binds the views of a file-preview fragment's layout to that fragment's fields and sends clicks
 * on three text views to the fragment's one onClick handler, then undoes this wiring. The
 * constructor looks up each view by id inside the given source view and casts it when the field
 * needs a typed view. It also keeps the three clickable views in its own fields, so unbind can
 * remove their listeners after the fragment's fields are cleared. unbind works once per binding,
 * and a second call throws.
 */
package com.zallavo.im.jsapi.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.im.view.file.FilePreviewView;

public class FileOnlineWebFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and checked there, so it doubles as the "already cleared" marker.
     */
    public com.zallavo.im.jsapi.browser.FileOnlineWebFragment target;

    /**
     * Kept here rather than read back from target, because unbind nulls target's fields before it
     * removes these listeners.
     */
    public View fileResultView;
    public View forwardView;
    public View starView;

    @UiThread
    public FileOnlineWebFragment_ViewBinding(final com.zallavo.im.jsapi.browser.FileOnlineWebFragment target, View source) {
        this.target = target;

        target.toolLayout = Utils.findRequiredView(source, R.id.tool_layout, "field 'toolLayout'");
        // If source has no view with this id, findRequiredView throws, and the description string
        // names the field and method in that message, so a mismatched layout fails at bind time.
        View fileResultView2ID = Utils.findRequiredView(source, R.id.tv_file_result, "field 'tvFileResult' and method 'onClick'");
        target.tvFileResult = Utils.castView(fileResultView2ID, R.id.tv_file_result, "field 'tvFileResult'", TextView.class);
        fileResultView = fileResultView2ID;
        // The debouncing listener drops quick repeat taps. All three clickable views share
        // target.onClick, so that handler must tell them apart by the view it receives.
        fileResultView2ID.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View tvForword = Utils.findRequiredView(source, R.id.tv_forword, "field 'tvForword' and method 'onClick'");
        target.tvForword = Utils.castView(tvForword, R.id.tv_forword, "field 'tvForword'", TextView.class);
        forwardView = tvForword;
        tvForword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View tvStar = Utils.findRequiredView(source, R.id.tv_star, "field 'tvStar' and method 'onClick'");
        target.tvStar = Utils.castView(tvStar, R.id.tv_star, "field 'tvStar'", TextView.class);
        starView = tvStar;
        tvStar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The typed lookups also fail at bind time if the view at the id is not an instance of the
        // given class.
        target.llFile = Utils.findRequiredViewAsType(source, R.id.ll_file, "field 'llFile'", LinearLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.llProgress = Utils.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
        target.notPreviewFileInfoLayout = Utils.findRequiredViewAsType(source, R.id.not_preview_file_info_layout, "field 'notPreviewFileInfoLayout'", LinearLayout.class);
        target.localFilePreviewView = Utils.findRequiredViewAsType(source, R.id.local_file_preview, "field 'localFilePreviewView'", FilePreviewView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        com.zallavo.im.jsapi.browser.FileOnlineWebFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets so that any later call hits the guard above.
        this.target = null;

        target.toolLayout = null;
        target.tvFileResult = null;
        target.tvForword = null;
        target.tvStar = null;
        target.llFile = null;
        target.tvProgress = null;
        target.llProgress = null;
        target.notPreviewFileInfoLayout = null;
        target.localFilePreviewView = null;

        // Removing the listeners stops the views from keeping the anonymous classes alive, since
        // those hold a reference to the fragment.
        fileResultView.setOnClickListener(null);
        fileResultView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        starView.setOnClickListener(null);
        starView = null;
    }
}
