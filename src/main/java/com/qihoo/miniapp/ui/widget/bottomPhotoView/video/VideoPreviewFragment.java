/*
 * Plays a local video file inside a fragment, with a control bar that a tap toggles, a seek bar,
 * and play/pause buttons. onCreateView inflates the layout once, wires the listeners, and reads
 * the path and options from the arguments or from the host activity's intent extras. It then
 * either plays the file, shows a play button, or asks for storage permission and calls
 * downloadVideo. Progress from the TextureVideoView listener feeds the seek bar, the time labels
 * and currentPosition, and user seeks pause, jump and resume playback. A single 4-second timer in
 * hideControlDisposable hides the control bar; it restarts on each show and is disposed with the
 * view.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.video;

import com.zallavo.im.view.video.TextureVideoView;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.ui.widget.MAAlertDialog;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.ScreenUtil;
import com.qihoo.miniapp.utils.TimeUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Media preview
 */
public class VideoPreviewFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VideoPreviewFragment";
    /**
     * Bundle keys; onCreateView reads the media id, fuid, path, md5, action flag, thumbnail URI
     * and extension through these.
     */
    public static final String VIDEO_MESSAGE = "VIDEO_MESSAGE";
    public static final String VIDEO_PATH = "VIDEO_PATH";
    public static final String VIDEO_EXT = "VIDEO_EXT";
    public static final String VIDEO_THUMB_URI = "VIDEO_THUMB_URI";
    public static final String VIDEO_AUTO_PLAY = "VIDEO_AUTO_PLAY";
    public static final String VIDEO_HAS_ACTION = "VIDEO_HAS_ACTION";
    public static final String VIDEO_ACTION_LIST = "VIDEO_ACTION_LIST";
    public static final String VIDEO_MD5 = "VIDEO_MD5";
    public static final String VIDEO_MEDIA_ID = "VIDEO_MEDIA_ID";
    public static final String VIDEO_MEDIA_FUID = "VIDEO_MEDIA_FUID";
    public static final String VIDEO_SIZE = "VIDEO_SIZE";

    public MediaController mediaController;
    public TextureVideoView videoView;
    public SimpleDraweeView sdvThumb;
    public ImageView tvPlayIcon;
    public TextView tvCurrentTime;
    public SeekBar pbPlayer;
    public TextView tvMaxTime;
    public LinearLayout llProgress;
    public ImageView ivClose, ivMoreAction;
    public View root;
    public View titleBar;
    public ImageView ivPlayBtn;
    public RelativeLayout rlVideoControl;
    public RelativeLayout rlVideoLoad;
    /**
     * Pending auto-hide of the control bar; at most one is live because each new schedule disposes
     * the previous one.
     */
    public Disposable hideControlDisposable;
    /**
     * Last known playback position in milliseconds, updated by onPlaying, by user seeks and by
     * pausePlay; resumePlay compares it with the duration.
     */
    public int currentPosition;
    /**
     * Path last handed to play; play returns early for the same path, so repeated clicks don't
     * reset the data source. saveVideo copies from this path.
     */
    public String videoPath;
    /**
     * Set only through onDragging; while true, the delayed long-press action skips
     * onVideoLongClick.
     */
    public boolean isDragging;
    /**
     * Whether other audio was playing when the view was first built; it decides both the focus
     * request here and the abandonAudioFocus call in onDestroy.
     */
    public boolean isMusicActive;
    /**
     * When false, an existing file is not started but the play button is shown; when the file is
     * missing, no permission request or download happens.
     */
    public boolean autoPlay = true;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * While true, a tap on the video closes the screen instead of toggling controls; onIdle clears
     * it.
     */
    public boolean isDownloading;
    public boolean hasAction;
    public String mediaId;
    public long fuid = 0;
    public String path;
    public String md5;
    public String thumbUri;
    public String ext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached, so layout, listeners and audio focus are set up once per
        // fragment instance, while the arguments below are re-read on every onCreateView.
        if (root == null) {
            root = inflater.inflate(R.layout.qh_ma_layout_video_player, container, false);
            findView();
            setUpMediaPlayer();
            setupLongPress();
            videoView.setVideoMode(2);
            trackSeekBar();

            // Transient focus is requested only when other music is already active; the listener
            // only logs changes and does not pause playback.
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            isMusicActive = audioManager.isMusicActive();
            if (isMusicActive) {
                focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        LogFactory.i("VIDEO PLAY", "request Focus ->" + focusChange);
                    }
                };
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }

        // Fragment arguments take precedence; the activity's intent extras are the fallback source
        // for the same keys.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = getActivity().getIntent().getExtras();
        }

        mediaId = bundle.getString(VIDEO_MEDIA_ID);
        fuid = bundle.getLong(VIDEO_MEDIA_FUID, 0);
        path = bundle.getString(VIDEO_PATH, "");
        md5 = bundle.getString(VIDEO_MD5);
        // Missing keys fall back to defaults: actions shown (true), extension "mp4", fuid 0.
        hasAction = bundle.getBoolean(VIDEO_HAS_ACTION, true);
        thumbUri = bundle.getString(VIDEO_THUMB_URI);
        ext = bundle.getString(VIDEO_EXT, "mp4");

        ivMoreAction.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        // The loading overlay stays visible until play hides it, so a missing file keeps it on
        // screen while the download hook runs.
        rlVideoLoad.setVisibility(View.VISIBLE);
        File videoFile = new File(path);
        if (checkFileCanPlay(videoFile)) {
            // An existing file starts at once and the controls show for 4 seconds; otherwise only
            // the play button appears and playback waits for a click.
            if (autoPlay) {
                play(path);
                changeAutoPlay();
                rlVideoControl.setVisibility(View.VISIBLE);
                hideControlLater();
            } else ivPlayBtn.setVisibility(View.VISIBLE);
        } else {
            if (autoPlay) {
                // RxPermissions emits true only if both storage permissions are granted; one
                // denial routes to the no-permission dialog instead of downloadVideo.
                RxPermissions requester = new RxPermissions(getActivity());
                requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            downloadVideo(mediaId, fuid);
                        } else {
                            showNoPermission();
                        }
                    }
                });
            }
        }
        // The thumbnail is set on every path, including the download branch, so something is
        // visible before playback.
        if (thumbUri != null) {
            sdvThumb.setImageURI(thumbUri);
        }
        return root;
    }

    /**
     * Playability here means only that the file exists; the method is public and can be overridden
     * with a stricter check.
     */
    public boolean checkFileCanPlay(File videoFile) {
        return videoFile.exists();
    }

    /**
     * Called only when auto-play is on, the file is missing and storage permission was granted; it
     * has no body in this class.
     */
    public void downloadVideo(String mediaId, long fuid) {
    }

    /**
     * Called right after auto-play starts in onCreateView; it has no body in this class.
     */
    public void changeAutoPlay() {
    }

    /**
     * Must run right after inflation, because every later setup step dereferences these fields;
     * all clickable views route to onClick.
     */
    private void findView() {
        sdvThumb = root.findViewById(R.id.sdv_thumb);
        videoView = root.findViewById(R.id.video_view);
        ivClose = (ImageView) root.findViewById(R.id.iv_close);
        tvPlayIcon = (ImageView) root.findViewById(R.id.tv_play_icon);
        tvCurrentTime = (TextView) root.findViewById(R.id.tv_current_time);
        pbPlayer = (SeekBar) root.findViewById(R.id.pb_player);
        tvMaxTime = (TextView) root.findViewById(R.id.tv_max_time);
        llProgress = (LinearLayout) root.findViewById(R.id.ll_progress);
        rlVideoControl = (RelativeLayout) root.findViewById(R.id.rl_video_control);
        rlVideoLoad = (RelativeLayout) root.findViewById(R.id.rl_video_load);
        ivPlayBtn = (ImageView) root.findViewById(R.id.iv_play_btn);
        ivMoreAction = (ImageView) root.findViewById(R.id.iv_more_action);
        titleBar = root.findViewById(R.id.rl_titleBar);

        ivClose.setOnClickListener(this);
        rlVideoLoad.setOnClickListener(this);
        ivPlayBtn.setOnClickListener(this);
        ivMoreAction.setOnClickListener(this);
        root.findViewById(R.id.ll_player).setOnClickListener(this);
    }

    /**
     * The timer emits on a background scheduler, so observeOn moves the hide to the main thread.
     * Rescheduling resets the countdown: a show at t=0 followed by another at t=3 hides the bar at
     * t=7, not t=4.
     */
    private void hideControlLater() {
        if (hideControlDisposable != null && !hideControlDisposable.isDisposed()) {
            hideControlDisposable.dispose();
        }
        hideControlDisposable = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (rlVideoControl.getVisibility() != View.GONE) {
                            rlVideoControl.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Restarts from 0 when currentPosition has reached the duration (for example a seek dragged to
     * 10000 of 10000 ms); otherwise it seeks to the view's own current position before resuming.
     */
    private void resumePlay() {
        int position = 0;
        if (currentPosition < videoView.getDuration()) {
            position = videoView.getCurrentPosition();
        }
        videoView.seekTo(position);
        videoView.resume();

        ivPlayBtn.setVisibility(View.GONE);
        tvPlayIcon.setImageResource(R.drawable.qh_ic_pause_white_24dp);
    }

    private void setUpMediaPlayer() {
        videoView.setOnVideoPlayingListener(new TextureVideoView.OnVideoPlayingListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Mutes the player once the video size is known, if shouldMutePlay returns true;
                // this class returns false.
                if (shouldMutePlay() && videoView != null) {
                    videoView.getMediaPlay().setVolume(0, 0);
                }
            }

            @Override
            public void onPlaying(int max, int progress) {
                // Both values are milliseconds; the labels get whole seconds by integer division,
                // so progress 65400 shows as 65 seconds. The seek bar is set programmatically
                // here, which trackSeekBar ignores because fromUser is false.
                pbPlayer.setMax(max);
                pbPlayer.setProgress(progress);
                tvCurrentTime.setText(TimeUtil.secToTime(progress / 1000));
                currentPosition = progress;
                tvMaxTime.setText(TimeUtil.secToTime(max / 1000));
            }

            @Override
            public void onPlayingFinish() {
                // Rewinds to the start and shows the play button, so the next tap replays from 0
                // instead of at the end.
                videoView.seekTo(0);
                pbPlayer.setProgress(0);
                tvCurrentTime.setText(TimeUtil.secToTime(0));
                ivPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextureDestroy() {
            }

            @Override
            public void onPause() {
                ivPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResume() {
                ivPlayBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Touch handling on the root view. A down schedules the long-press action after 1000 ms, a
     * move of more than 10 px cancels it, and an up counts as a tap unless it ended inside the
     * progress area or the long press already fired.
     */
    private void setupLongPress() {
        root.setOnTouchListener(new View.OnTouchListener() {
            float lastDownX;
            float lastDownY;
            // Set when the delayed action runs, even if onVideoLongClick was skipped, so the
            // following up is not also taken as a tap.
            boolean isLongClick = false;
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (!isDragging && getContext() != null) {
                        onVideoLongClick();
                    }
                    isLongClick = true;
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Raw coordinates are screen-relative, which matches the screen-space bounds
                    // from calcViewScreenLocation.
                    boolean isDrag = calcViewScreenLocation(llProgress).contains(x, y);
                    boolean isPlay = calcViewScreenLocation(ivPlayBtn).contains(x, y);
                    if (!isDrag && !isLongClick) {
                        onVideoViewClick();
                    }
                    // The pending long press is removed on up, so a release before 1000 ms never
                    // triggers it.
                    v.getHandler().removeCallbacks(action);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDownX = event.getRawX();
                    lastDownY = event.getRawY();
                    isLongClick = false;
                    // Returning true on down keeps the move, up and cancel events coming to this
                    // listener; any earlier pending action is removed first so only one is queued.
                    v.getHandler().removeCallbacks(action);
                    v.postDelayed(action, 1000);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A drift of more than 10 raw pixels on either axis turns the gesture into a
                    // move and cancels the long press; the tap on up still happens unless it ends
                    // over the progress area.
                    if (Math.abs(lastDownX - event.getRawX()) > 10 || Math.abs(lastDownY - event.getRawY()) > 10) {
                        v.getHandler().removeCallbacks(action);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getHandler().removeCallbacks(action);
                }
                return false;
            }
        });
    }

    /**
     * Shows a single-button dialog with the no-permission message; nothing else happens afterward.
     */
    private void showNoPermission() {
        MAAlertDialog.Builder builder = new MAAlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.qh_download_no_permission));
        builder.setCancelButtonVisible(false);
        builder.show();
    }

    /**
     * Bounds in screen pixels. For example, a view at (20, 100) that is 200×50 gives RectF(20,
     * 100, 220, 150).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    public boolean shouldMutePlay() {
        return false;
    }

    public void onVideoLongClick() {
    }

    /**
     * Only user-driven changes pause and seek, so the programmatic updates from onPlaying don't
     * feed back. During a drag, the controls stay visible because the hide timer is disposed; on
     * release, playback resumes and the timer restarts.
     */
    private void trackSeekBar() {
        pbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pausePlay();
                    videoView.seekTo(progress);
                    currentPosition = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (rlVideoControl.getVisibility() != View.VISIBLE) {
                    rlVideoControl.setVisibility(View.VISIBLE);
                }
                if (hideControlDisposable != null && !hideControlDisposable.isDisposed()) {
                    hideControlDisposable.dispose();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                resumePlay();
                hideControlLater();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_play_btn) {
            // An empty view path means play has not started yet, so the file is loaded; otherwise
            // the paused player resumes.
            if (TextUtils.isEmpty(videoView.getPath())) {
                play(path);
            } else {
                videoView.resume();
            }
            tvPlayIcon.setImageResource(R.drawable.qh_ic_pause_white_24dp);
            rlVideoControl.setVisibility(View.VISIBLE);
            hideControlLater();

        } else if (i == R.id.iv_more_action) {
            onVideoLongClick();

        } else if (i == R.id.ll_player) {
            // Tapping the player area toggles between pausing and either a first play or
            // resumePlay.
            if (videoView.isPlaying()) {
                pausePlay();
            } else {
                if (TextUtils.isEmpty(videoView.getPath())) {
                    play(path);
                } else {
                    resumePlay();
                }
            }

        } else if (i == R.id.rl_video_load) {
            // Tapping the loading overlay toggles the control bar; showing it also schedules the
            // auto-hide.
            if (rlVideoControl.getVisibility() == View.VISIBLE) {
                rlVideoControl.setVisibility(View.GONE);
            } else {
                rlVideoControl.setVisibility(View.VISIBLE);
                hideControlLater();
            }

        } else if (i == R.id.iv_close) {
            onIvCloseClicked();

        }
    }

    public void onIdle() {
        isDownloading = false;
    }

    public void onDragging() {
        isDragging = true;
    }

    /**
     * While a download is flagged, a tap closes the screen; otherwise it toggles the control bar,
     * scheduling a hide only when showing it.
     */
    public void onVideoViewClick() {
        if (isDownloading) {
            onIvCloseClicked();
            return;
        }

        if (rlVideoControl.getVisibility() == View.VISIBLE) {
            rlVideoControl.setVisibility(View.GONE);
        } else {
            rlVideoControl.setVisibility(View.VISIBLE);
            hideControlLater();
        }
    }

    /**
     * Pauses before finishing so audio stops at once; the activity check covers a fragment that is
     * already detached.
     */
    public void onIvCloseClicked() {
        videoView.pause();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shared by onPause and onHiddenChanged(true); it never resumes playback on its own.
     */
    public void onFragmentPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int[] loc = new int[2];
        // On each layout, if the close icon's top is not at the status bar height, the title bar
        // gets that height as its top margin. The listener is removed only after applying the
        // margin, so it keeps checking until then.
        ivClose.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivClose.getLocationOnScreen(loc);
                        if (loc[1] != ScreenUtil.statusbarheight) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                            lp.topMargin = ScreenUtil.statusbarheight;
                            titleBar.setLayoutParams(lp);
                            ivClose.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending auto-hide so it can't fire after the view is torn down.
        if (hideControlDisposable != null && !hideControlDisposable.isDisposed()) {
            hideControlDisposable.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses, then releases the player; focus is abandoned only when it was requested in
        // onCreateView, using the same listener.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.onDestroy();
        if (isMusicActive) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void play(String path) {
        // videoPath is assigned before the try block, so after a failed load, a later call with
        // the same path returns early here.
        if (TextUtils.equals(path, videoPath)) return;
        videoPath = path;


        rlVideoLoad.setVisibility(View.GONE);
        mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);

        tvPlayIcon.setImageResource(R.drawable.qh_ic_pause_white_24dp);

        try {
            videoView.setDataSource(path);
            videoView.play();
        } catch (IOException e) {
            LogFactory.e(TAG, e.getMessage());
            // A load failure shows a dialog that can't be cancelled; its OK button finishes the
            // host activity.
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage(R.string.qh_video_fail)
                    .setPositiveButton(R.string.qh_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }).show();
        }
    }

    private void checkPre() {
    }

    /**
     * Copies the current video on the IO scheduler to getVideoSavePath(), named with the current
     * milliseconds plus ".mp4". It registers the copy in the media store with the values at
     * indexes 0–2 of getVideoInfo, as size, duration and degree. A non-numeric entry throws and
     * reaches onError as a failure toast.
     */
    public void saveVideo() {
        if (TextUtils.isEmpty(videoPath)) return;
        final File file = new File(videoPath);
        if(!file.exists()) return;
        Observable.just(file)
                .observeOn(HttpManager.getIOScheduler())
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {
                        File target = new File(getVideoSavePath(), System.currentTimeMillis() + ".mp4");
                        FileUtil.copyFile(file, target);
                        String[] videoInfo = FileUtil.getVideoInfo(target.getAbsolutePath());
                        Integer size = Integer.valueOf(videoInfo[0]);
                        Integer duration = Integer.valueOf(videoInfo[1]);
                        Integer degree = Integer.valueOf(videoInfo[2]);
                        // If the fragment has detached, the copy stays but no media store entry is
                        // made.
                        if (getContext() == null) return target;
                        FileUtil.insertVideoToMediaStore(getContext(), target.getAbsolutePath(),
                                System.currentTimeMillis(), duration, degree, size);
                        return target;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onNext(File target) {
                        // Results arrive on the main thread; isAdded guards the toasts after the
                        // fragment has left its activity.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getString(R.string.qh_save_video_ok) + target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getString(R.string.qh_save_fail) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public String getVideoSavePath() {
        return "";
    }

    /**
     * Records the position so that resumePlay's bound check and seeks use the point where playback
     * stopped, and switches the icons to the paused state.
     */
    public void pausePlay() {
        videoView.pause();
        currentPosition = videoView.getCurrentPosition();
        ivPlayBtn.setVisibility(View.VISIBLE);
        tvPlayIcon.setImageResource(R.drawable.qh_ic_play_arrow_white_24dp);
    }
}
