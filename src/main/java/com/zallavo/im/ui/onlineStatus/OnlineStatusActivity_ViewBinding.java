/*
 * Connects OnlineStatusActivity's fields to views in the inflated layout and routes clicks on
 * three views to onViewClicked, then undoes all of it on unbind. The constructor looks up each
 * required view by id and casts it to the field's type. It keeps the three clickable views in its
 * own fields so unbind can remove their listeners later. unbind works once; a second call throws
 * because target is already cleared.
 */
package com.zallavo.im.ui.onlineStatus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.CheckedImageView;

public class OnlineStatusActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null marks that the bindings were already released.
     */
    public OnlineStatusActivity target;

    /**
     * Kept only so unbind can detach the click listener; iv_transfer_file has no activity field,
     * so transferFileView is its only reference here.
     */
    public View mobileRingNoticeView;
    public View exitOtherClientView;
    public View transferFileView;

    @UiThread
    public OnlineStatusActivity_ViewBinding(final OnlineStatusActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired and castView helpers throw if the id is missing from the layout or the
        // view has another type; the quoted text names the field or method in that error.
        target.ivClient = Utils.findRequiredViewAsType(source, R.id.iv_client, "field 'ivClient'", ImageView.class);
        target.tvClient = Utils.findRequiredViewAsType(source, R.id.tv_client, "field 'tvClient'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_mobile_ring_notice, "field 'ivMobileRingNotice' and method 'onViewClicked'");
        target.ivMobileRingNotice = Utils.castView(view, R.id.iv_mobile_ring_notice, "field 'ivMobileRingNotice'", ImageView.class);
        mobileRingNoticeView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivNoticeStatusUp = Utils.findRequiredViewAsType(source, R.id.iv_notice_status_up, "field 'ivNoticeStatusUp'", CheckedImageView.class);
        view = Utils.findRequiredView(source, R.id.exit_other_client, "field 'exitOtherClient' and method 'onViewClicked'");
        target.exitOtherClient = Utils.castView(view, R.id.exit_other_client, "field 'exitOtherClient'", TextView.class);
        exitOtherClientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMuteStatus = Utils.findRequiredViewAsType(source, R.id.tv_mute_status, "field 'tvMuteStatus'", TextView.class);
        target.tvUpStatus = Utils.findRequiredViewAsType(source, R.id.tv_up_status, "field 'tvUpStatus'", TextView.class);
        // Only a click handler is bound for this view; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_transfer_file, "method 'onViewClicked'");
        transferFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OnlineStatusActivity target = this.target;
        // Unbinding twice is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared so the activity no longer refers to the released views.
        target.ivClient = null;
        target.tvClient = null;
        target.ivMobileRingNotice = null;
        target.ivNoticeStatusUp = null;
        target.exitOtherClient = null;
        target.tvMuteStatus = null;
        target.tvUpStatus = null;

        // Listeners are removed so the views stop calling into the activity through the anonymous
        // listeners.
        mobileRingNoticeView.setOnClickListener(null);
        mobileRingNoticeView = null;
        exitOtherClientView.setOnClickListener(null);
        exitOtherClientView = null;
        transferFileView.setOnClickListener(null);
        transferFileView = null;
    }
}
