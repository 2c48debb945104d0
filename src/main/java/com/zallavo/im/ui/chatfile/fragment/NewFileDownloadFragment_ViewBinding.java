/*
 * Binds NewFileDownloadFragment's fields to views in a given layout and routes clicks on six of
 * them to the fragment's onClick. The constructor looks up each id as a required view and stores
 * it on the target. The six clickable views are also kept here so that unbind can detach their
 * listeners. unbind nulls every target field and listener, after which a second call throws.
 */
package com.zallavo.im.ui.chatfile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.im.view.file.FilePreviewView;

public class NewFileDownloadFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value means the bindings were already released.
     */
    public NewFileDownloadFragment target;

    /**
     * These six views are held only so that unbind can remove their click listeners.
     */
    public View tvFileContinueView;
    public View tvFileResultView;
    public View tvForwordView;
    public View tvStarView;
    public View llProgressView;
    public View llSyncStatusView;

    @UiThread
    public NewFileDownloadFragment_ViewBinding(final NewFileDownloadFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description when the id is missing or has
        // another type, so the layout must contain every id bound below.
        target.ivFileType = Utils.findRequiredViewAsType(source,R.id.ivFileType, "field 'ivFileType'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source,R.id.tv_file_name, "field 'tvFileName'", TextView.class);
        View view;
        // Each clickable view is fetched untyped first so the same View can be remembered and
        // given the listener, then cast for the fragment's field.
        view = Utils.findRequiredView(source, R.id.tv_file_continue, "field 'tvFileContinue' and method 'onClick'");
        target.tvFileContinue = Utils.castView(view, R.id.tv_file_continue, "field 'tvFileContinue'", TextView.class);
        tvFileContinueView = view;
        // DebouncingOnClickListener ignores a click that follows another before the main thread
        // re-enables clicks, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.llFileFail = Utils.findRequiredViewAsType(source,R.id.ll_file_fail, "field 'llFileFail'", LinearLayout.class);
        target.llFileNotExist = Utils.findRequiredViewAsType(source, R.id.ll_file_not_exist, "field 'llFileNotExist'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_file_result, "field 'tvFileResult' and method 'onClick'");
        target.tvFileResult = Utils.castView(view, R.id.tv_file_result, "field 'tvFileResult'", TextView.class);
        tvFileResultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forword, "field 'tvForword' and method 'onClick'");
        target.tvForword = Utils.castView(view, R.id.tv_forword, "field 'tvForword'", TextView.class);
        tvForwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_star, "field 'tvStar' and method 'onClick'");
        target.tvStar = Utils.castView(view, R.id.tv_star, "field 'tvStar'", TextView.class);
        tvStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.llFile = Utils.findRequiredViewAsType(source, R.id.ll_file, "field 'llFile'", LinearLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source,R.id.tv_progress, "field 'tvProgress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_progress, "field 'llProgress' and method 'onClick'");
        // llProgress is declared as a plain View in the fragment, so it is assigned without a
        // cast.
        target.llProgress = view;
        llProgressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.activityFilePreview = Utils.findRequiredViewAsType(source,R.id.activity_file_preview, "field 'activityFilePreview'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_sync_status, "field 'llSyncStatus' and method 'onClick'");
        target.llSyncStatus = Utils.castView(view, R.id.ll_sync_status, "field 'llSyncStatus'", LinearLayout.class);
        llSyncStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvSyncStatus = Utils.findRequiredViewAsType(source,R.id.tv_sync_status, "field 'tvSyncStatus'", TextView.class);
        target.llFileView = Utils.findRequiredViewAsType(source,R.id.llFileView, "field 'llFileView'", LinearLayout.class);
        target.filePreviewView = Utils.findRequiredViewAsType(source,R.id.filePreviewView, "field 'filePreviewView'", FilePreviewView.class);
        target.fileDeleteMsg = Utils.findRequiredViewAsType(source,R.id.file_delete_msg, "field 'fileDeleteMsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewFileDownloadFragment target = this.target;
        // A second call throws because the target is set to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to the bound views.
        target.ivFileType = null;
        target.tvFileName = null;
        target.tvFileContinue = null;
        target.llFileFail = null;
        target.llFileNotExist = null;
        target.tvFileResult = null;
        target.tvForword = null;
        target.tvStar = null;
        target.llFile = null;
        target.tvProgress = null;
        target.llProgress = null;
        target.activityFilePreview = null;
        target.llSyncStatus = null;
        target.tvSyncStatus = null;
        target.llFileView = null;
        target.filePreviewView = null;
        target.fileDeleteMsg = null;

        // Listeners are removed from the views themselves, so the views no longer hold callbacks
        // into the fragment.
        tvFileContinueView.setOnClickListener(null);
        tvFileContinueView = null;
        tvFileResultView.setOnClickListener(null);
        tvFileResultView = null;
        tvForwordView.setOnClickListener(null);
        tvForwordView = null;
        tvStarView.setOnClickListener(null);
        tvStarView = null;
        llProgressView.setOnClickListener(null);
        llProgressView = null;
        llSyncStatusView.setOnClickListener(null);
        llSyncStatusView = null;
    }
}
