/*
 * Shows one video in a fragment and controls its playback. The first onCreateView inflates and
 * binds the layout, wires the player listener, touch handling and seek bar, and takes transient
 * audio focus if music is already playing. Arguments, or the host activity's intent extras, supply
 * the path, ids and flags: a file that exists is played or left behind a play button, and a
 * missing one goes to downloadVideo. A tap toggles the control bar, which a four-second timer
 * hides again, while a still one-second press or the more-action button calls onVideoLongClick.
 * savedPosition is shared by the playing callback, pause, seek and resume.
 */
package com.zallavo.im.view.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.kitActivity.KitBaseFragment;
import com.zallavo.view.progress.CircleProgressBar;
import com.zallavo.view.textview.IconTextView;

import app.bus.Item;
import app.bus.RxBus;
import app.common.AuthLogger;
import app.common.DepartmentLoader;
import app.common.TimeFormatUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;

/**
 * Extends KitBaseFragment, whose bindToLifecycle, onFragmentPause and onFragmentResume hooks are
 * used below.
 */
public class VideoPreviewFragment extends KitBaseFragment {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.sdv_thumb)
    SimpleDraweeView sdvThumb;
    @BindView(R.id.video_view)
    TextureVideoView videoView;
    @BindView(R.id.iv_close)
    IconTextView ivClose;
    @BindView(R.id.tv_play_icon)
    ImageView tvPlayIcon;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.pb_player)
    SeekBar pbPlayer;
    @BindView(R.id.tv_max_time)
    TextView tvMaxTime;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.rl_video_control)
    RelativeLayout rlVideoControl;
    @BindView(R.id.line_progress)
    CircleProgressBar lineProgress;
    @BindView(R.id.rl_video_load)
    RelativeLayout rlVideoLoad;
    @BindView(R.id.iv_play_btn)
    ImageView ivPlayBtn;
    @BindView(R.id.iv_more_action)
    ImageView ivMoreAction;
    private MediaController mediaController;
    private View rootView;
    private String thumbUri;
    protected String playingPath;
    protected String mediaId;
    protected boolean hasMoreAction;
    /**
     * Pending auto-hide timer. hideControlLater disposes the old one before starting another, so
     * at most one is live.
     */
    private Disposable hideDisposable;
    /**
     * Last known playback position in the player's units, which the clock divides by 1000 for
     * seconds. It is written by onPlaying, pausePlay and user seeks, and resumePlay compares it
     * with the duration.
     */
    private int savedPosition;
    protected String videoMd5;
    /**
     * When true, a tap closes the screen instead of toggling the control bar.
     */
    private boolean finishOnTap;
    private boolean controlsVisible;
    private AudioManager audioManager;
    protected String videoExt;
    /**
     * Captured once on first view creation. It decides both whether focus is requested and whether
     * onDestroy abandons it, so the two calls stay paired.
     */
    private boolean wasMusicActive;
    /**
     * When true, the long-press runnable still marks the press as fired, so the release is not
     * handled as a tap, but it skips onVideoLongClick.
     */
    private boolean suppressLongPress;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Screen coordinates match MotionEvent.getRawX/getRawY used by the touch listener. For
     * example, a 100x40 view at (20, 500) gives RectF(20, 500, 120, 540).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        view.getLocationOnScreen(location);
        // Initialize the Rect with the view's position.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Only tests existence. With the default empty path, new File("") does not exist, so
     * onCreateView takes the download branch.
     */
    public boolean checkFileCanPlay(final File file) {
        return file.exists();
    }

    /**
     * Restarts the countdown: disposing the previous timer first means repeated taps or seeks push
     * the hide back instead of stacking several hides. The timer does not emit on the main thread,
     * so observeOn is needed before touching views, and bindToLifecycle ends it with the fragment.
     */
    private void hideControlLater() {
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }

        hideDisposable = Observable.timer(4, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        rlVideoControl.setVisibility(View.GONE);
                        controlsVisible = false;
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // rootView is cached, so binding, listener setup and the audio-focus request happen only
        // on the first call. The argument handling below runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kklayout_video_player, container, false);
            ButterKnife.bind(this, rootView);
            setUpMediaPlayer();
            setupLongPress();
            videoView.setVideoMode(2);
            trackSeekBar();

            audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
            wasMusicActive = audioManager.isMusicActive(); // 记住当前音乐状态

            // Focus is requested only when other audio is already playing, asking it to yield for
            // the preview. The listener just logs focus changes.
            if (wasMusicActive) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        AuthLogger.infoWithTag("VIDEO PLAY", "request Focus ->" + focusChange);
                    }
                };

                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

        }

        // Arguments take precedence. Without them the host activity's intent extras are read, so
        // an activity can pass the same keys directly.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = getActivity().getIntent().getExtras();
        }

        mediaId = bundle.getString("VIDEO_MEDIA_ID");
        long fileId = bundle.getLong("VIDEO_MEDIA_FUID", 0);
        String path = bundle.getString("VIDEO_PATH", "");
        videoMd5 = bundle.getString("VIDEO_MD5");
        // Defaults when keys are absent: autoPlay true, more-action shown, extension "mp4", fileId
        // 0, path "".
        boolean autoPlay = bundle.getBoolean("VIDEO_AUTO_PLAY", true);
        hasMoreAction = bundle.getBoolean("VIDEO_HAS_ACTION", true);
        thumbUri = bundle.getString("VIDEO_THUMB_URI");
        videoExt = bundle.getString("VIDEO_EXT", "mp4");

        ivMoreAction.setVisibility(hasMoreAction ? View.VISIBLE : View.GONE);
        // The loading overlay is shown up front and only play hides it, so it stays up while
        // downloadVideo runs or when autoPlay is off.
        rlVideoLoad.setVisibility(View.VISIBLE);

        if (checkFileCanPlay(new File(path))) {

            if (autoPlay) {
                play(path);
            } else {
                ivPlayBtn.setVisibility(View.VISIBLE);
            }
        } else {
            downloadVideo(mediaId, fileId);
        }

        if (thumbUri != null) {
            sdvThumb.setImageURI(thumbUri);
        }

        return rootView;
    }

    /**
     * The player is released here, not in onDestroyView, because the cached rootView and its
     * player outlive view destruction. Focus is abandoned under the same wasMusicActive test that
     * requested it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView.isPlaying()) videoView.pause();

        videoView.release();
        if (wasMusicActive) {

            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Cancels a pending auto-hide so the timer cannot touch the control bar after the view is
     * detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
    }

    /**
     * Called from onCreateView when the file at the passed path does not exist.
     */
    public void downloadVideo(String mediaId, long previewFid) {

    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    /**
     * Pauses before finishing so sound stops at once, before onDestroy releases the player.
     */
    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        videoView.pause();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.iv_more_action)
    public void onMoreAction() {
        onVideoLongClick();

    }

    @OnClick(R.id.rl_video_load)
    public void onLoadClicked() {

    }

    /**
     * Starts the player directly, with no seek and no change to the pause icon.
     */
    @OnClick(R.id.iv_play_btn)
    public void onPlayClick() {
        videoView.start();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Chooses between pausePlay and resumePlay from the player's current state.
     */
    @OnClick(R.id.ll_player)
    public void onTvPlayIconClicked() {
        if (videoView.isPlaying()) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    /**
     * Both the more-action button and the one-second press land here. It has no body, so neither
     * trigger does anything unless a subclass overrides it.
     */
    public void onVideoLongClick() {
    }


    /**
     * Called for a short tap that ends outside the progress bar and play button. Showing the bar
     * also arms the auto-hide timer. controlsVisible flips after either branch, so it keeps
     * mirroring the bar's visibility.
     */
    public void onVideoViewClick() {
        if (finishOnTap) {
            onIvCloseClicked();
        } else {
            if (controlsVisible) {
                rlVideoControl.setVisibility(View.GONE);
            } else {
                rlVideoControl.setVisibility(View.VISIBLE);
                hideControlLater();
            }
            controlsVisible = !controlsVisible;
        }
    }

    /**
     * Reads the position after pausing so it matches where playback stopped.
     */
    private void pausePlay() {
        videoView.pause();
        savedPosition = videoView.getCurrentPosition();
        ivPlayBtn.setVisibility(View.VISIBLE);
        tvPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
    }

    public void play(String path) {
        // Ignore a request for the path that is already set
        if (TextUtils.equals(path, playingPath)) {
            return;
        }

        // Recorded before preparing; saveVideo copies from this path.
        playingPath = path;
        rlVideoLoad.setVisibility(View.GONE);
        mediaController = new MediaController(getContext());
        // The MediaController is kept hidden; the fragment's own control bar is the visible UI.
        mediaController.setVisibility(View.GONE);
        try {
            videoView.setDataSource(path);
            videoView.prepare();
        } catch (IOException e) {
            AuthLogger.errorWithStack("VideoPreviewFragment", e);
            // The dialog cannot be cancelled, so its only exit is the button, which also finishes
            // the activity if the fragment is still attached.
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage(R.string.kk_video_fail)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }).show();

        }

    }

    private void resumePlay() {
        // Start over once the saved position has reached the end
        int nextPlayPosition = savedPosition >= videoView.getDuration() ? 0 : videoView.getCurrentPosition();
        videoView.seekTo(nextPlayPosition);
        videoView.start();
        ivPlayBtn.setVisibility(View.GONE);
        tvPlayIcon.setImageResource(R.drawable.ic_pause_white_24dp);
    }

    public String getVideoSavePath() {
        return "";
    }

    /**
     * Does nothing if the playing file is missing. Otherwise the copy, the metadata read and the
     * MediaStore insert run on the io scheduler, and the result is posted on the main thread
     * through RxBus: code -1 with the saved path, or -2 with the error message. The strings are
     * resolved before the chain so the callbacks need no Context.
     */
    public void saveVideo() {
        File file = new File(playingPath);
        if (file.exists()) {
            final String saveOkText = getString(R.string.kk_save_video_ok);
            final String saveFailText = getString(R.string.kk_save_fail);
            Observable.just(file)
                    .observeOn(Schedulers.io())
                    .map(new Function<File, File>() {
                        @Override
                        public File apply(File file) throws Exception {
                            // The file is named by the current time in milliseconds.
                            File dest = new File(getVideoSavePath(), System.currentTimeMillis() + ".mp4");
                            DepartmentLoader.copyFile(file, dest);
                            // Entries 0 to 2 are parsed as orientation, width and height. A
                            // non-numeric entry throws NumberFormatException, which reaches
                            // onError.
                            String[] infos = DepartmentLoader.getVideoInfo(dest.getAbsolutePath());
                            Integer orientation = Integer.valueOf(infos[0]);
                            Integer vecWidth = Integer.valueOf(infos[1]);
                            Integer vecHeight = Integer.valueOf(infos[2]);

                            // If the fragment has detached meanwhile, the copy is kept but not
                            // added to the MediaStore, and success is still reported.
                            if (getContext() == null) return dest;

                            DepartmentLoader.insertVideoToMediaStore(getContext(), dest.getAbsolutePath(), System
                                    .currentTimeMillis(), vecWidth, vecHeight, orientation.intValue());
                            return dest;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            RxBus.getInstance().post(new Item(saveOkText + file.getAbsolutePath(), -1));
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxBus.getInstance().post(new Item(saveFailText + e.getMessage(), -2));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Keeps the UI in step with the player. The play button shows on pause and hides on resume.
     * Finishing rewinds to 0 and resets the bar and clock. Each playing tick sets the bar's max
     * and progress in player units, the clock in whole seconds (65400 shows 65), and
     * savedPosition.
     */
    private void setUpMediaPlayer() {
        videoView.setOnVideoPlayingListener(new TextureVideoView.OnVideoPlayingListener() {
            @Override
            public void onTextureDestroy() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onPause() {
                ivPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResume() {
                ivPlayBtn.setVisibility(View.GONE);
            }

            @Override
            public void onPlayingFinish() {
                videoView.seekTo(0);
                pbPlayer.setProgress(0);
                tvCurrentTime.setText(TimeFormatUtils.formatClock(0));
                ivPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaying(int duration, int currentPosition) {
                pbPlayer.setMax(duration);
                pbPlayer.setProgress(currentPosition);
                tvCurrentTime.setText(TimeFormatUtils.formatClock(currentPosition / 1000));
                savedPosition = currentPosition;
                tvMaxTime.setText(TimeFormatUtils.formatClock((duration / 1000)));
            }
        });
    }

    private void setupLongPress() {
        // A press held for one second without moving counts as a long click
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Set when the runnable runs, even if suppressed, so the following UP is not also
            // handled as a tap.
            private boolean longPressFired = false;
            private float downX, downY;

            Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!suppressLongPress && getContext() != null) {
                        onVideoLongClick();
                    }

                    longPressFired = true;
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float x = motionEvent.getRawX();
                    float y = motionEvent.getRawY();
                    // The rects are recomputed on each UP, so they follow layout changes. A touch
                    // ending on the progress area or play button is not treated as a tap here.
                    RectF rect = calcViewScreenLocation(llProgress);
                    RectF playBtnRect = calcViewScreenLocation(ivPlayBtn);
                    boolean shouldIgnore = rect.contains(x, y) || playBtnRect.contains(x, y);
                    if (!shouldIgnore) {
                        if (!longPressFired) {
                            onVideoViewClick();
                        }
                    }
                    // Removing the runnable on UP stops a press shorter than one second from ever
                    // firing the long click.
                    view.getHandler().removeCallbacks(longPressRunnable);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    longPressFired = false;
                    view.getHandler().removeCallbacks(longPressRunnable);
                    view.postDelayed(longPressRunnable, 1000);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = motionEvent.getRawX();
                    float y = motionEvent.getRawY();

                    // Movement beyond 10 px on either axis cancels the pending long press. For
                    // example, down at (100, 100) and a move to (105, 112) cancels, because y
                    // moved 12.
                    if (Math.abs(downX - x) > 10.f || Math.abs(downY - y) > 10.f) {
                        view.getHandler().removeCallbacks(longPressRunnable);
                    }
                }

                // CANCEL drops the pending runnable and, like MOVE, returns false.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.getHandler().removeCallbacks(longPressRunnable);
                }

                return false;
            }
        });
    }

    /**
     * Changes made by onPlaying have fromUser false and are ignored. During a drag the bar is
     * pinned visible and its timer cancelled, and each change pauses, seeks and stores the
     * position. On release, resumePlay runs and the hide timer restarts. Dragging to the end makes
     * savedPosition equal to the duration, so playback restarts at 0.
     */
    private void trackSeekBar() {
        pbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pausePlay();
                    videoView.seekTo(progress);
                    savedPosition = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlVideoControl.setVisibility(View.VISIBLE);
                controlsVisible = true;
                if (hideDisposable != null && !hideDisposable.isDisposed()) {
                    hideDisposable.dispose();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                resumePlay();
                hideControlLater();
            }
        });
    }

}
