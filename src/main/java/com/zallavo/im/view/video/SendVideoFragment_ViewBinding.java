/*
 * Butter Knife view binding for SendVideoFragment. The constructor finds each required view in the
 * source view, assigns the fragment's fields and attaches debouncing click listeners that forward
 * to the fragment's handlers. The clickable views are kept in fields so that unbind can remove
 * their listeners and then clear every reference.
 */
package com.zallavo.im.view.video;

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
import com.facebook.drawee.view.SimpleDraweeView;

public class SendVideoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind call throws.
     */
    public SendVideoFragment target;

    public View sendVideoView;
    public View playButtonView;
    public View backView;
    public View rootView;

    @UiThread
    public SendVideoFragment_ViewBinding(final SendVideoFragment target, View source) {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", TextureVideoView.class);
        target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tvVideoLength, "field 'tvVideoLength'", TextView.class);
        // findRequiredView throws when the id is not in the source view, and the description
        // string is used in that error message.
        View view;
        view = Utils.findRequiredView(source, R.id.tvSendVideo, "field 'tvSendVideo' and method 'onViewClicked'");
        target.tvSendVideo = Utils.castView(view, R.id.tvSendVideo, "field 'tvSendVideo'", TextView.class);
        sendVideoView = view;
        // DebouncingOnClickListener merges rapid repeated taps into one call, so a quick double
        // tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPlayBtn, "field 'ivPlayBtn' and method 'onPlayClicked'");
        target.ivPlayBtn = Utils.castView(view, R.id.ivPlayBtn, "field 'ivPlayBtn'", ImageView.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClicked();
            }
        });
        target.sdvThumb = Utils.findRequiredViewAsType(source, R.id.sdvThumb, "field 'sdvThumb'", SimpleDraweeView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        // itBack and clRoot are bound only to methods and have no fragment fields, so they are
        // held here only so their listeners can be cleared.
        view = Utils.findRequiredView(source, R.id.itBack, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.clRoot, "method 'onVideoClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendVideoFragment target = this.target;
        // Guards against unbinding twice; the target is cleared before its fields so a second call
        // fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;
        target.tvVideoLength = null;
        target.tvSendVideo = null;
        target.ivPlayBtn = null;
        target.sdvThumb = null;
        target.llTop = null;

        // Listeners are removed so the views stop holding references to the fragment through the
        // click handlers.
        sendVideoView.setOnClickListener(null);
        sendVideoView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        backView.setOnClickListener(null);
        backView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
