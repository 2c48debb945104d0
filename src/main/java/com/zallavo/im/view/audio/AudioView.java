/*
 * A voice-message bar with a play/pause icon, a seek bar and a text showing the seconds left, plus
 * a second layout that replaces them with a message when the audio can't be used. The constructors
 * read the styled attributes first, because initLayout applies the icon, text color and seek bar
 * drawables they fill in. setAudioMessage binds one message: it shows the capped duration, wires
 * the seek bar to the shared MediaUtil player and then syncs the icon and progress with it. The
 * player's source is matched by local path and client message id. refreshPlayState repeats that
 * sync after playback changes, and detaching disposes any progress subscription.
 */
package com.zallavo.im.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.view.LongTouchSeekBar;
import com.zallavo.view.util.MediaUtil;

import app.common.Logger;
import app.media3.PlayerErrorHolder;
import io.reactivex.disposables.Disposable;

/**
 * -->> 新语音消息条
 */
public class AudioView extends LinearLayout {
    public LongTouchSeekBar seekBar;

    public ImageView playPauseIcon;
    public TextView durationText;

    public Drawable icon;
    public int durColor;
    public Drawable seekBarDrawable;
    public Drawable seekThumb;
    public Disposable progressDisposable;
    /**
     * Whole seconds of the bound message, from getAudioSeconds, so at least 1 and at most 90.
     */
    public int durTime = 0;

    /**
     * Same view as playPauseIcon, since both are found by iv_playorpause; setOnClickListener
     * attaches to this reference.
     */
    public ImageView playPauseView;
    public LinearLayout actionLayout;
    public TextView disableText;
    public LinearLayout disableLayout;

    public AudioView(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
        initLayout(context);
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initLayout(context);
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout(context);
    }

    public boolean isDownloaded(IMMessage message) {
        KKFileLocalStatuInfo attachFileStatus = message.getMsg().getAttachFileStatus();
        if (attachFileStatus == null) {
            return false;
        }
        // True only when an attachment status exists and equals 5; a message with no status counts
        // as not downloaded.
        return attachFileStatus.getmNStatus() == 5;
    }

    /**
     * Status 10 marks an attachment the server has cleared (as FileMessage reads it). A message
     * with no attachment status is not cleared.
     */
    public boolean isFileCleared(IMMessage message) {
        KKFileLocalStatuInfo attachFileStatus = message.getMsg().getAttachFileStatus();
        return attachFileStatus != null && attachFileStatus.getmNStatus() == 10;
    }

    /**
     * After a play, pause or stop, the icon and seek bar follow the player again.
     */
    public void refreshPlayState(IMMessage message) {
        syncPlayback(message);
    }

    public void disposePlayback() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    /**
     * The layout is chosen by the total length, so every value shown while counting down has the
     * same shape. A total of 75 gives 1'15" for 75 and 0'09" for 9; a total of 12 gives 07" for 7;
     * a total of 8 gives 7" for 7.
     */
    public final String formatTime(int playDurSeconds, int totalDurSeconds) {
        String formatDuration;
        if (totalDurSeconds >= 60) {
            formatDuration = String.format("%d", playDurSeconds / 60) + "'" + String.format("%02d", playDurSeconds % 60) + "\"";
        } else if (totalDurSeconds >= 10) {
            formatDuration = String.format("%02d", playDurSeconds % 60) + "\"";
        } else {
            formatDuration = String.format("%d", playDurSeconds % 60) + "\"";
        }
        return formatDuration;
    }

    public void initLayout(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_audio, this);
        seekBar = rootView.findViewById(R.id.seekBar_audio);
        playPauseIcon = rootView.findViewById(R.id.iv_playorpause);
        durationText = rootView.findViewById(R.id.tv_dur);
        playPauseView = rootView.findViewById(R.id.iv_playorpause);
        actionLayout = rootView.findViewById(R.id.layout_action);
        disableLayout = rootView.findViewById(R.id.layout_disable);
        disableText = rootView.findViewById(R.id.dis_message);

        // The drawables and color come from readAttributes, which must have run first; a drawable
        // that is missing keeps the layout's default.
        if (icon != null) {
            playPauseIcon.setImageDrawable(icon);
        }
        durationText.setTextColor(durColor);
        if (seekBarDrawable != null) {
            seekBar.setProgressDrawable(seekBarDrawable);
        }
        if (seekThumb != null) {
            seekBar.setThumb(seekThumb);
            seekBar.setThumbOffset(0);
        }
        // Starts with the action layout shown and the disabled layout hidden; setDisable swaps
        // them.
        showActionLayout();
    }

    public int getDurTime() {
        return durTime;
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public LongTouchSeekBar getSeekBar() {
        return seekBar;
    }

    public void readAttributes(Context context, AttributeSet attributeSet) {
        // Each read falls back when absent: the drawables to null and the duration color to
        // default_hint_text_color. The TypedArray is recycled at the end, so nothing may be read
        // from it afterwards.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AudioView);
        icon = a.getDrawable(R.styleable.AudioView_av_icon);
        durColor = a.getColor(R.styleable.AudioView_av_durColor,
                context.getResources().getColor(R.color.default_hint_text_color));
        seekBarDrawable = a.getDrawable(R.styleable.AudioView_av_seekBarColor);
        seekThumb = a.getDrawable(R.styleable.AudioView_av_seekThumb);
        a.recycle();
    }

    public final void refreshDownloadState(IMMessage message) {
        boolean isDownloaded = isDownloaded(message);
        // Only ever switches to the action layout, and only for a message that isn't downloaded; a
        // downloaded one keeps whatever visibility it had.
        if (!isDownloaded) {
            showActionLayout();
        }
    }

    public final int getAudioSeconds(KKAudioElement audioElement) {
        final int MAX_DUR_MILLISECOND = 1000 * 90;
        int duration = audioElement.getDuration();
        // Caps at 90,000 ms and then truncates to seconds, with a floor of 1. For example, 95,000
        // gives 90, 1,999 gives 1 and 400 gives 0, which is raised to 1.
        duration = duration > MAX_DUR_MILLISECOND ? MAX_DUR_MILLISECOND : duration;
        int seconds = duration / 1000;
        //不足1秒按1秒显示
        return seconds >= 1 ? seconds : 1;
    }

    public final void bindSeekBar(final int maxDuration, final IMMessage message) {
        // Progress is on a 0–100 scale here. syncPlayback may later set the max to the player's
        // duration, and the text formula below reads the current max, so it works with either
        // scale.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String progressLog = "onProgressChanged: " + progress;
                KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
                // Seeks only on user drags, and only when the shared player holds this message's
                // file and id, so dragging another bar leaves the current playback alone.
                if (fromUser && (MediaUtil.getInstance().isSameSource(audioElement.getLocalPath(),
                        String.valueOf(message.getClientMsgId())))) {
                    MediaUtil.getInstance().seekTo(progress);
                }
                int maxProgress = seekBar.getMax();
                // Seconds left, rounded up. With max 100, progress 40 and maxDuration 12 this is
                // ceil(60 * 12 / 100 = 7.2) = 8, shown as 08".
                int playDurSeconds = (int) Math.ceil((maxProgress - progress) * maxDuration * 1.0 / maxProgress);
                Logger.debugRaw("-->> progress=" + progress + ", max=" + maxProgress + ", maxDur=" + maxDuration + ", pDur=" + playDurSeconds);
                durationText.setText(formatTime(playDurSeconds, maxDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setAudioMessage(IMMessage message) {
        boolean isDownloaded = isDownloaded(message);
        refreshDownloadState(message);
        KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        // durTime must be set before bindSeekBar, which captures it as the total used for the
        // countdown text.
        int duration = this.durTime = getAudioSeconds(audioElement);
        durationText.setText(this.formatTime(this.durTime, this.durTime));

        this.bindSeekBar(durTime, message);

        // Runs last so the player's actual state overrides the 0–100 setup done above.
        this.syncPlayback(message);
    }

    public void setDisTextColor(int color) {
        disableText.setTextColor(color);
    }

    public void setDisable(String message) {
        actionLayout.setVisibility(View.GONE);
        disableLayout.setVisibility(View.VISIBLE);
        // The text view is sized to the message's width as drawn with the view's current paint, so
        // it fits that string on one line.
        int width = (int) disableText.getPaint().measureText(message);
        disableText.setText(message);
        ViewGroup.LayoutParams layoutParams = disableText.getLayoutParams();
        layoutParams.width = width;
        disableText.setLayoutParams(layoutParams);
    }

    public void setOnAudioPlayListener(AudioPlayListener audioPlayListener) {

    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        playPauseView.setOnClickListener(l);
    }

    public void syncPlayback(final IMMessage message) {
        // A message whose first element isn't audio leaves the view unchanged.
        if (!(message.getFirstElement() instanceof KKAudioElement)) {
            return;
        }
        final KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        String audioPath = audioElement.getLocalPath();
        MediaUtil mediaUtil = MediaUtil.getInstance();
        String clientMsgId = String.valueOf(message.getClientMsgId());

        // For this message's source there are three cases: playing (icon selected), paused (bar
        // restored from the player) or stopped (reset). Any other source resets the bar.
        if (mediaUtil.isSameSource(audioPath, clientMsgId)) {
            if (mediaUtil.isPlayingSource(audioPath, clientMsgId)) {
                // While this file plays, a play error for it copies the player's duration and
                // position into the seek bar, which replaces the 0–100 scale with milliseconds.
                mediaUtil.setListener(new PlayerErrorHolder.PlayErrorListener() {
                    @Override
                    public void onPlayError(MediaPlayer mediaPlayer, String sourceId) {
                        if (TextUtils.equals(sourceId, audioElement.getLocalPath())) {
                            int duration = mediaPlayer.getDuration();
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            seekBar.setMax(duration);
                            seekBar.setProgress(currentPosition);
                        }
                    }
                });
                playPauseIcon.setSelected(true);
            } else if (mediaUtil.isPaused()) {
                // The max becomes the player's duration and the progress its position. setProgress
                // also fires onProgressChanged with fromUser false, which refreshes the
                // remaining-time text without seeking.
                seekBar.setMax(mediaUtil.getDuration());
                seekBar.setProgress(mediaUtil.getCurrentPosition());
                playPauseIcon.setSelected(false);
            } else {
                //不在播放中
                seekBar.setProgress(0);
                playPauseIcon.setSelected(false);
            }
        } else {
            seekBar.setProgress(0);
            playPauseIcon.setSelected(false);
        }
    }

    public void showActionLayout() {
        actionLayout.setVisibility(VISIBLE);
        disableLayout.setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the progress subscription when the view leaves the window, before the superclass
        // handles the detach.
        disposePlayback();
        super.onDetachedFromWindow();
    }

    public interface AudioPlayListener {

    }
}
