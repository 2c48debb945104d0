/*
 * Drives a voice-message panel as a small state machine. Taps on the panel's views go to onClick,
 * which acts on the current RecordState: it starts or stops the VoiceRecorder, plays the saved
 * file through a MediaUtil player, or hands the result to the RecordListener. Each change of state
 * ends in updateVisibility, which hides the shared layouts and shows those the new state needs;
 * only setState also tells the listener. Recorder and player callbacks, installed by
 * setupRecorderCallbacks from startRecording, feed the timer text, seek bar and state back in. A
 * wake lock is taken when recording starts and let go on stop, send or release, and hosts call
 * pause and release from their own lifecycle.
 */
package app.chat.voicerecord;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.util.MediaUtil;

import app.helper.VoiceRecorder;
import app.common.PermissionUtil;
import app.hash.TransIdGenerator;
import app.dialog2.DialogUtils;
import app.media3.AudioOutputMode;
import app.media3.PlayerErrorHolder;

/**
 * 语音录制与播放内置控件（可复用）
 * - 管理录音（开始/停止/取消）
 * - 管理播放（播放本地录音、调整进度、暂停/恢复）
 * - UI 状态机与主题切换（保护模式）
 */
public class VoiceRecordView implements View.OnClickListener {

    /**
     * The inflated panel; every view below is looked up inside it, so its layout must contain all
     * the ids the constructor uses.
     */
    public final View rootView;
    /**
     * Cast to Activity for the permission request and the message dialogs, so in practice it must
     * be an Activity.
     */
    public final Context context;

    public final VoiceRecorder recorder = new VoiceRecorder();
    /**
     * Created once by ensurePlayer in the constructor; release sets it back to null.
     */
    public MediaUtil player;
    public RecordListener listener;
    /**
     * Built with the no-argument constructor, so posted work runs on the looper of the thread that
     * created this view; release clears everything posted to it.
     */
    public final Handler handler = new Handler();
    public PowerManager powerManager = null;
    /**
     * A full wake lock taken after a successful start; stopRecording, onAudioFinish and release
     * each let it go only when it is held, because releasing an unheld lock throws.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Current phase; setState also notifies the listener, while onClick, pause and the player and
     * recorder callbacks assign it directly and only refresh the views.
     */
    public RecordState state;
    // A recording asked for before the record permission was granted; it starts once it is.
    public boolean startPending;

    /**
     * Selects the protection drawables and colours in applyTheme; change it through
     * setProtectionMode so the views are restyled.
     */
    public boolean protectionMode;

    // 视图引用
    public final TextView cancelButton;
    public final TextView sendButton;
    public final TextView timeText;
    public final View rootLayout;

    public final SimpleDraweeView speakingView1;
    public final SimpleDraweeView speakingView2;

    public final ImageView playButton;
    public final TextView playDescText;
    public final SeekBar seekBar;
    public final TextView descText;          // 切换状态

    public final LinearLayout playProgressLayout;
    public final View previewLayout;
    public final ImageView stopButton;
    public final View pauseLayout;
    public final ImageView playPauseButton;
    public View remainingTimeLayout;
    public TextView remainingTimeText;


    /**
     * Looks up all views, gives both speaking animations a controller, sizes the bottom panel,
     * creates the player, wires the clicks and shows the prepare state. protectionMode is still
     * false here, so the normal animation loads until setProtectionMode calls applyTheme.
     * initRemainingTime runs first and needs only rootView, which is assigned just before it.
     */
    public VoiceRecordView(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        initRemainingTime();
        cancelButton = rootView.findViewById(R.id.tv_audio_cancle);
        sendButton = rootView.findViewById(R.id.tv_audio_send);
        timeText = rootView.findViewById(R.id.tv_audio_time);
        rootLayout = rootView.findViewById(R.id.rl_root);

        speakingView1 = rootView.findViewById(R.id.sdw_speaking1);
        speakingView2 = rootView.findViewById(R.id.sdw_speaking2);
        // 根据保护模式选择对应的动画资源
        Uri uri = protectionMode ?
                UriUtil.getUriForResourceId(R.drawable.icon_audio_speaking_protection) :
                UriUtil.getUriForResourceId(R.drawable.icon_audio_speaking);
        AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        speakingView1.setController(controller1);
        speakingView2.setController(controller2);

        playButton = rootView.findViewById(R.id.iv_audio_play);
        playDescText = rootView.findViewById(R.id.tv_play_desc);
        seekBar = rootView.findViewById(R.id.seekBar_audio);
        descText = rootView.findViewById(R.id.tv_audio_desc);
        playProgressLayout = rootView.findViewById(R.id.ll_play_progress);
        previewLayout = rootView.findViewById(R.id.ll_audio_preview);
        stopButton = rootView.findViewById(R.id.iv_audio_stop);
        pauseLayout = rootView.findViewById(R.id.ll_pause);
        playPauseButton = rootView.findViewById(R.id.iv_audio_playorpause);

        LinearLayout bottomLayout = rootView.findViewById(R.id.ll_voice_record);
        bottomLayout.getLayoutParams().height = KeyboardDetector.getDefaultHeight(context);

        // Progress starts on a 0 to 100 scale; the player callback later replaces the max with the
        // file's duration in milliseconds.
        seekBar.setMax(100);

        ensurePlayer();
        bindClickListeners();
        setState(RecordState.prepare);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }


    //开始录音
    public boolean startRecording() {
        // Runs on every start and needs player, which the constructor has already created.
        setupRecorderCallbacks();
        // 权限检查与请求
        boolean ok = PermissionUtil.requestRecordAudioPermission((Activity) context, 1001);
        // Without permission, startPending stays set so onPermissionGranted can start the
        // recording later, and the state is left unchanged.
        if (!ok) {
            startPending = true;
            return false;
        }
        startPending = false;
        // 进入录制状态
        setState(RecordState.recording);
        // 尝试开始录制；失败时重置为预备状态
        boolean started = recorder.startRecording();
        if (started) {
            // Acquire and abort are posted rather than run inline, so they happen on the handler's
            // thread after this call returns; on failure abortRecording returns the view to
            // prepare.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    wakeLock.acquire();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    abortRecording();
                }
            });
        }
        return started;
    }

    //停止录音或播放，进入录制完成状态
    public void stopRecording() {
        // Only the active side is stopped: the recorder while recording, the player while playing.
        // From any other state the call just moves to record_done, and a held wake lock is
        // released in every case.
        if (state == RecordState.recording) {
            recorder.stopRecording();
        } else if (state == RecordState.play) {
            player.stop2();
        }
        setState(RecordState.record_done);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 设置状态并刷新 UI
     */
    public void setState(RecordState newState) {
        // Stored before the listener runs, so a listener that reads state sees the new value;
        // updateVisibility then redraws.
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
        updateVisibility();
    }

    public void resetToPrepare() {
        setState(RecordState.prepare);
    }

    //停止录音和播放
    public void stopPlayback() {

        // Stops whichever of recorder and player is active, without changing state or the views.
        if (recorder.isRecordingActive()) {
            recorder.stopRecording();
        }

        // 停止播放
        if (player.isPlaying2()) {
            player.stop2();
        }
    }

    //停止录音和播放并释放播放器
    public void resetAll() {
        // Stops both sides, releases the player and returns to prepare.
        stopPlayback();
        player.release();
        // 状态回到预备
        setState(RecordState.prepare);
    }

    // 懒加载播放器
    public final void ensurePlayer() {
        // Creates the player in speaker output mode only when none exists, so repeated calls keep
        // the same player.
        if (player == null) {
            player = MediaUtil.create(AudioOutputMode.SpeakerOn);
            player.changeToSpeaker();
        }
    }

    public void initRemainingTime() {
        remainingTimeLayout = rootView.findViewById(R.id.ll_audio_remaining_time);
        // The countdown stays hidden until the recorder first reports remaining time.
        remainingTimeLayout.setVisibility(View.GONE);
        remainingTimeText = rootView.findViewById(R.id.tv_audio_remaining_time);
    }

    //通知录音太短
    public void notifyRecordTooShort() {
        DialogUtils.postMessageEvent((Activity) context,
                context.getResources().getString(R.string.chat_audio_too_short));
        resetToPrepare();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // A fresh id is generated on every click but used only by the two play calls.
        String transId = TransIdGenerator.generate();
        if (id == R.id.tv_audio_cancle) {
            cancelRecording();
        } else if (id == R.id.tv_audio_send) {
            finishRecording();
        } else if (id == R.id.iv_audio_play || id == R.id.tv_play_desc || id == R.id.iv_audio_stop) {
            // These three views act as one main button whose action depends on the state: prepare
            // starts recording, recording stops it, record_done plays from the start; in other
            // states the click does nothing.
            if (state == RecordState.prepare) {
                startRecording();
            } else if (state == RecordState.recording) {
                // 录制中，点击停止按钮或者图标停止录制
                stopRecording();
                // A recording the recorder reports as too short shows the message and goes back to
                // prepare, so no preview is shown for it.
                if (recorder.isTooShort()) {
                    notifyRecordTooShort();
                    return;
                }
            } else if (state == RecordState.record_done) {
                // 停止录制后，点击播放按钮或图标播放录音
                state = RecordState.play;
                player.play(recorder.getFilePath(), transId);
                updateVisibility();
            }
        } else if (id == R.id.tv_audio_desc) {
            // Tapping the description while playing or paused stops playback and returns to the
            // record_done preview.
            if (state == RecordState.play || state == RecordState.play_pause) {
                // 切换状态到录制完成
                state = RecordState.record_done;
                // 停止播放录音
                player.stop2();
                updateVisibility();
            }
        } else if (id == R.id.iv_audio_playorpause) {
            // Playing pauses, paused resumes, and anything else starts from the seek bar's
            // position.
            if (player.isPlaying2()) {
                // 暂停播放
                player.pause();
                state = RecordState.play_pause;
            } else if (player.isPaused()) {
                // 恢复播放
                player.resume();
                state = RecordState.play;
            } else {
                // 开始播放

                state = RecordState.play;
                // Position as a fraction of the bar: progress 25 of max 100 gives 0.25; once the
                // player callback has set max to a 12000 ms duration, progress 3000 also gives
                // 0.25.
                float v1 = seekBar.getProgress() / (seekBar.getMax() * 1.0f);
                player.playWithProgress(recorder.getFilePath(), transId, v1);
            }
            updateVisibility();

        }
    }

    /**
     * The view ends in prepare even when sendRecording has already moved it there for a short
     * recording.
     */
    public void finishRecording() {
        // 用户点击确定 → 回调上层，并重置为预备
        sendRecording();
        resetToPrepare();
    }

    /**
     * Posted by startRecording when the recorder fails to start; it only returns to prepare.
     */
    public void abortRecording() {
        resetToPrepare();
    }

    public void cancelRecording() {
        // 用户点击取消 → 只重置为预备
        resetToPrepare();
    }


    // 应用新主题
    public final void applyTheme() {
        // Rebuilds both animation controllers with the resource that matches protectionMode, then
        // swaps the drawables and colours of the send, stop, seek bar, play/pause, background and
        // description views.
        Uri uri = protectionMode ? UriUtil.getUriForResourceId(R.drawable.icon_audio_speaking_protection) : UriUtil.getUriForResourceId(R.drawable.icon_audio_speaking);
        // 使用新 URI 创建 Controller

        AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();

        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        speakingView1.setController(controller1);
        speakingView2.setController(controller2);

        if (protectionMode) {
            sendButton.setBackground(ContextCompat.getDrawable(context, R.drawable.voice_send_bg_protection));
            stopButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_speak_pressed_protection));
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.input_audio_seekbar_thumb_bg_protection));
            // Thumb offset is reset to 0 after each thumb change, in both branches.
            seekBar.setThumbOffset(0);
            seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.input_panel_audio_seekbar_progress_protection));
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_voice_playorpause_selector_protection));
            rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_bg_protected));
            descText.setTextColor(ContextCompat.getColor(context, R.color.text_protected));

        } else {
            sendButton.setBackground(ContextCompat.getDrawable(context, R.drawable.voice_send_bg));
            stopButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_speak_pressed));
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.input_audio_seekbar_thumb_bg));
            seekBar.setThumbOffset(0);
            seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.input_panel_audio_seekbar_progress));
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_voice_playorpause_selector));
            rootLayout.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
            descText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        }
    }

    // 发送录音
    public final void sendRecording() {
        // A too-short recording is never passed to the listener; the message is shown and the
        // state goes to prepare, leaving any held wake lock as it is.
        if (recorder.isTooShort()) {
            DialogUtils.postMessageEvent((Activity) context, context.getResources().getString(R.string.chat_audio_too_short));
            setState(RecordState.prepare);
            return;
        }
        if (listener != null) {
            // The listener receives path, name and duration in milliseconds, after which
            // onAudioFinish releases the wake lock.
            listener.onRecordFinished(
                    recorder.getFilePath(),
                    recorder.getFileName(),
                    recorder.getDuration()
            );

        }
        onAudioFinish();
    }

    /** The record permission was granted: a recording asked for before it starts now. */
    public void onPermissionGranted() {
        // Starts only when a start was asked for and the view is still in prepare; startRecording
        // clears startPending once permission is present.
        if (startPending && state == RecordState.prepare) {
            startRecording();
        }
    }

    /** A recording was handed to the listener; hosts close themselves here. */
    public void onAudioFinish() {
        // Checks both null and held so it can be called after release or without a running
        // recording.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** The host goes to the background: a running recording ends (kept for sending), playback pauses. */
    public void pause() {
        // stopRecording keeps the recorded file in record_done, so the user can still play or send
        // it on return; in play, playback pauses and the view shows play_pause.
        if (state == RecordState.recording) {
            stopRecording();
        } else if (state == RecordState.play && player != null && player.isPlaying2()) {
            player.pause();
            state = RecordState.play_pause;
            updateVisibility();
        }
    }

    /** The host is gone: recording and playback stop and the player and wake lock are let go. */
    public void release() {
        // Drops every pending post, including a wake-lock acquire or abort queued by
        // startRecording, so none of them runs after release.
        handler.removeCallbacksAndMessages(null);
        startPending = false;
        if (recorder.isRecordingActive()) {
            recorder.stopRecording();
        }
        if (player != null) {
            if (player.isPlaying2() || player.isPaused()) {
                player.stop2();
            }
            player.release();
            // After this, methods that use player need ensurePlayer to have run again.
            player = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * All seven clickable views share onClick, which tells them apart by id.
     */
    public final void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playDescText.setOnClickListener(this);
        descText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so progress set by the player callback does not seek back;
                // the raw progress is passed, in units of the bar's current max.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setProtectionMode(boolean enabled) {
        this.protectionMode = enabled;
        applyTheme();
    }

    public final void setupRecorderCallbacks() {
        // This listener reads the MediaPlayer it is given to update the time text and seek bar.
        player.setListener(new PlayerErrorHolder.PlayErrorListener() {
            @Override
            public void onPlayError(MediaPlayer mediaPlayer, String s) {
                long position = mediaPlayer.getCurrentPosition();
                // 显示格式：当前位置/总时长
                String audioTime = String.format("%02d", position / 1000 / 60) + ":" + String.format("%02d", position / 1000 % 60);
                audioTime += "/";
                audioTime += String.format("%02d", recorder.getDuration() / 1000 / 60) + ":" + String.format("%02d", recorder.getDuration() / 1000 % 60);
                timeText.setText(audioTime);
                // Moves the bar to a millisecond scale, which is the scale the progress passed to
                // seekTo then uses.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        });
        player.setStopListener(new MediaUtil.StopListener() {
            @Override
            public void onStop(boolean expire) {

                // When playback stops, the countdown is hidden and the view returns to the
                // record_done preview without notifying the listener.
                if (remainingTimeLayout.getVisibility() == View.VISIBLE) {
                    remainingTimeLayout.setVisibility(View.GONE);
                }
                state = RecordState.record_done;
                updateVisibility();
            }
        });
        recorder.setCallback(new VoiceRecorder.RecordCallback() {

            @Override
            public void onRemaining(long remainingMillis) {
                if (remainingTimeLayout.getVisibility() == View.GONE) {
                    remainingTimeLayout.setVisibility(View.VISIBLE);
                }
                // Whole seconds, truncated: 9800 ms shows 9.
                remainingTimeText.setText(String.valueOf((remainingMillis) / 1000));
            }

            @Override
            public void onElapsed(long elapsedMillis) {
                // Minutes are not wrapped at 60: 75000 ms shows 01:15 and 3600000 ms shows 60:00.
                timeText.setText(String.format("%02d", elapsedMillis / 1000 / 60) + ":" + String.format("%02d", elapsedMillis / 1000 % 60));
            }

            @Override
            public void onFinished() {
                // When the recorder reports it has finished, the view moves to the record_done
                // preview, assigned directly so the listener is not notified.
                state = RecordState.record_done;
                updateVisibility();
            }
        });
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        // Stored in the recorder, whose getFilePath is the path that playback and onRecordFinished
        // use; set it before starting.
        recorder.setFilePath(outputPath);
    }

    public final void updateVisibility() {
        // Four shared groups are hidden first, so each branch only shows what its state needs;
        // play and play_pause differ only in the play/pause button's selected flag.
        if (context == null) {
            return;
        }
        playProgressLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        if (state == RecordState.prepare) {
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setBackgroundResource(R.drawable.ic_speak_selector);
        } else if (state == RecordState.recording) {
            pauseLayout.setVisibility(View.VISIBLE);
            speakingView1.setVisibility(View.VISIBLE);
            speakingView2.setVisibility(View.VISIBLE);
        } else if (state == RecordState.record_done) {
            if (remainingTimeLayout.getVisibility() == View.VISIBLE) {
                remainingTimeLayout.setVisibility(View.GONE);
            }
            speakingView1.setVisibility(View.GONE);
            speakingView2.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            // A zero duration leaves the time text as it was.
            if (recorder.getDuration() != 0) {
                timeText.setText(String.format("%02d", recorder.getDuration() / 1000 / 60) + ":" + String.format("%02d", recorder.getDuration() / 1000 % 60));
            }
        } else if (state == RecordState.play) {
            playProgressLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
            playPauseButton.setSelected(false);
        } else if (state == RecordState.play_pause) {
            playPauseButton.setSelected(true);
            playProgressLayout.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        }

    }
}
