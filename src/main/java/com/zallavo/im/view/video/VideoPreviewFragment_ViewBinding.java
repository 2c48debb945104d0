/*
 * Connects the fragment's annotated fields and click handlers to the inflated view tree. The
 * constructor looks up each required id, casts it to the field's type and stores it on the target.
 * For the five clickable ids it installs a debouncing listener that forwards to the matching
 * fragment method. unbind nulls every field and detaches those listeners, and it may run only
 * once.
 */
package com.zallavo.im.view.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.progress.CircleProgressBar;
import com.zallavo.view.textview.IconTextView;

public class VideoPreviewFragment_ViewBinding implements Unbinder {
    private VideoPreviewFragment target;
    /**
     * The clickable views are kept apart from the target's fields because ll_player has no field,
     * and unbind still needs the views after the fields are nulled.
     */
    private View viewIvClose;
    private View viewRlVideoLoad;
    private View viewIvPlayBtn;
    private View viewIvMoreAction;
    private View viewLlPlayer;

    /**
     * Must run on the UI thread after the layout is inflated; onCreateView's ButterKnife.bind
     * passes rootView as source. A missing or wrongly typed view fails with the description
     * string.
     */
    @UiThread
    public VideoPreviewFragment_ViewBinding(final VideoPreviewFragment target, View source) {
        this.target = target;

        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.sdvThumb = Utils.findRequiredViewAsType(source, R.id.sdv_thumb, "field 'sdvThumb'", SimpleDraweeView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TextureVideoView.class);
        // For an id that is both a field and a click target, the view is fetched untyped once,
        // cast for the field and reused for the listener. The description names both for the error
        // message.
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onIvCloseClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", IconTextView.class);
        viewIvClose = view;
        // The debouncing listener ignores a second click that arrives before the first is handled,
        // so a double tap calls onIvCloseClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClicked();
            }
        });
        target.tvPlayIcon = Utils.findRequiredViewAsType(source, R.id.tv_play_icon, "field 'tvPlayIcon'", ImageView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
        target.pbPlayer = Utils.findRequiredViewAsType(source, R.id.pb_player, "field 'pbPlayer'", SeekBar.class);
        target.tvMaxTime = Utils.findRequiredViewAsType(source, R.id.tv_max_time, "field 'tvMaxTime'", TextView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
        target.rlVideoControl = Utils.findRequiredViewAsType(source, R.id.rl_video_control, "field 'rlVideoControl'", RelativeLayout.class);
        target.lineProgress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'lineProgress'", CircleProgressBar.class);
        view = Utils.findRequiredView(source, R.id.rl_video_load, "field 'rlVideoLoad' and method 'onLoadClicked'");
        target.rlVideoLoad = Utils.castView(view, R.id.rl_video_load, "field 'rlVideoLoad'", RelativeLayout.class);
        viewRlVideoLoad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoadClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_btn, "field 'ivPlayBtn' and method 'onPlayClick'");
        target.ivPlayBtn = Utils.castView(view, R.id.iv_play_btn, "field 'ivPlayBtn'", ImageView.class);
        viewIvPlayBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_action, "field 'ivMoreAction' and method 'onMoreAction'");
        target.ivMoreAction = Utils.castView(view, R.id.iv_more_action, "field 'ivMoreAction'", ImageView.class);
        viewIvMoreAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreAction();
            }
        });
        // ll_player is only a click target, so just the view reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_player, "method 'onTvPlayIconClicked'");
        viewLlPlayer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvPlayIconClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPreviewFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlRoot = null;
        target.sdvThumb = null;
        target.videoView = null;
        target.ivClose = null;
        target.tvPlayIcon = null;
        target.tvCurrentTime = null;
        target.pbPlayer = null;
        target.tvMaxTime = null;
        target.llProgress = null;
        target.rlVideoControl = null;
        target.lineProgress = null;
        target.rlVideoLoad = null;
        target.ivPlayBtn = null;
        target.ivMoreAction = null;

        // Removing the listeners drops the views' references, through the anonymous listeners, to
        // the fragment.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewRlVideoLoad.setOnClickListener(null);
        viewRlVideoLoad = null;
        viewIvPlayBtn.setOnClickListener(null);
        viewIvPlayBtn = null;
        viewIvMoreAction.setOnClickListener(null);
        viewIvMoreAction = null;
        viewLlPlayer.setOnClickListener(null);
        viewLlPlayer = null;
    }
}
