/*
 * Shows a picked video before it is sent. onCreateView inflates and binds the layout only once,
 * and asks for transient audio focus when music is already playing. It then reads the callback
 * key, pick options and PhotoInfo from the arguments, and closes the activity when the arguments
 * or the PhotoInfo are missing. showThumb fills in duration and thumbnail through adjustInfo and
 * disables sending when the video is longer than the allowed length. The first tap starts playback
 * from the file path and later taps toggle pause and resume, while the listener set in
 * setUpMediaPlayer keeps playPosition and the play button in step with the player.
 */
package com.zallavo.im.view.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.kitActivity.KitBaseFragment;

import app.graphics.bitmap.util.BitmapFileUtil;
import app.common.ObjectHolder;
import app.common.AuthLogger;
import app.picker.mode.PickerViewType;
import app.photo.select.PhotoSelectCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SendVideoFragment extends KitBaseFragment {

    @BindView(R.id.videoView)
    public TextureVideoView videoView;

    @BindView(R.id.tvVideoLength)
    public TextView tvVideoLength;

    @BindView(R.id.tvSendVideo)
    public TextView tvSendVideo;

    @BindView(R.id.ivPlayBtn)
    public ImageView ivPlayBtn;

    @BindView(R.id.sdvThumb)
    public SimpleDraweeView sdvThumb;

    @BindView(R.id.llTop)
    public LinearLayout llTop;
    /**
     * Cached so a re-created view reuses the inflated layout; binding, player setup and audio
     * focus run only on the first inflation.
     */
    public View rootView;
    /**
     * Last known playback position, written by onPlaying and pausePlay; resumePlay compares it
     * with the duration to decide whether to restart from zero.
     */
    public int playPosition;
    /**
     * Stays empty until the first play, which is how onPlayClicked tells a first start from a
     * pause or resume toggle.
     */
    public String playingPath;
    public MediaController mediaController;
    public PickImageHelper.PickImageOption pickOption;
    public PhotoInfo photoInfo;
    public AudioManager audioManager;
    /**
     * Recorded at creation so onDestroy abandons focus only when it was actually requested.
     */
    public boolean musicActive;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Looked up from ObjectHolder by the "cmd" argument; may be null, in which case sending only
     * sets the activity result.
     */
    public PhotoSelectCallback selectCallback;

    /**
     * No id is given here; the binding class wires this handler to R.id.itBack.
     */
    @OnClick
    public void onBackClick(){
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kk_layout_video_send, container, false);
            ButterKnife.bind(this, rootView);
            setUpMediaPlayer();

            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            musicActive = audioManager.isMusicActive();
            // The listener only logs focus changes, but it is kept in a field because
            // abandonAudioFocus in onDestroy must receive the same instance.
            if (musicActive) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        AuthLogger.infoWithTag("VIDEO PLAY", "request Focus ->" + focusChange);
                    }
                };
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            }

            // push the top bar below the status bar
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimension is not found, and the top margin is then
            // left as laid out.
            if (resourceId > 0) {
                int statusHeight = getResources().getDimensionPixelSize(resourceId);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llTop.getLayoutParams();
                lp.topMargin = statusHeight;
                llTop.setLayoutParams(lp);
            }
        }

        // Arguments are read on every onCreateView, not only on first inflation, so a re-created
        // view refreshes the callback, options and thumbnail.
        if (getArguments() == null) {
            getActivity().finish();
        } else {
            String key = getArguments().getString("cmd");
            selectCallback = (PhotoSelectCallback) ObjectHolder.getInstance().get(key);

            this.pickOption = getArguments().getParcelable("option");
            photoInfo = (PhotoInfo) getArguments().getSerializable("info");

            if (photoInfo != null) {
                showThumb();
            } else {
                getActivity().finish();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; focus is released with the same listener that requested it.
        videoView.stop();
        if (musicActive)
            audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Only pauses; unlike pausePlay it does not save the position or show the play button
        // directly.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @OnClick(R.id.ivPlayBtn)
    public void onPlayClicked() {
        // An empty playingPath means nothing has been played yet, so the file is loaded from the
        // PhotoInfo path.
        if (TextUtils.isEmpty(playingPath)) {
            String absolutePath = photoInfo.getAbsolutePath();
            play(absolutePath);
        } else {
            if (videoView.isPlaying())
                pausePlay();
            else
                resumePlay();
        }
    }

    @OnClick(R.id.clRoot)
    public void onVideoClick() {
        onPlayClicked();
    }

    @OnClick(R.id.tvSendVideo)
    public void onViewClicked() {
        // The result is set before the callback runs; the callback gets a one-element list, a weak
        // reference to the activity and a new default PickImageOption rather than pickOption.
        getActivity().setResult(Activity.RESULT_OK);

        if (selectCallback != null) {
            ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
            photoInfos.add(photoInfo);
            selectCallback.onSelectDone(photoInfos, new WeakReference<Activity>(getActivity()), PickerViewType.photoList, new PickImageHelper.PickImageOption());
        }
    }

    /**
     * Reads the video duration and creates a thumbnail when none exists yet.
     */
    public final void adjustInfo() {
        // If the duration metadata is missing, Integer.valueOf throws and the catch skips both the
        // thumbnail and the duration, leaving photoInfo as it was. A thumbnail is made only when
        // there is no thumb path or its file is gone, from the frame getFrameAtTime returns, and
        // it is saved in the external cache directory. release runs in its own try so a failure
        // there is also swallowed.
        String absolutePath = photoInfo.getAbsolutePath();

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(absolutePath);
            int duration = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            if (photoInfo.getThumbPath() == null || !new File(photoInfo.getThumbPath()).exists()) {
                Bitmap bitmap = retr.getFrameAtTime();
                String thumbPath = BitmapFileUtil.saveBitmap(getActivity().getExternalCacheDir().getAbsolutePath(), bitmap);
                photoInfo.setThumbPath(thumbPath);
            }
            photoInfo.setDuration(duration);
        } catch (Exception e) {
        } finally {
            try {
                retr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Saves the current position after pausing so resumePlay can tell whether playback had reached
     * the end.
     */
    public final void pausePlay() {
        videoView.pause();
        playPosition = videoView.getCurrentPosition();
        ivPlayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The thumbnail is hidden only after start succeeds. On an IOException a non-cancelable dialog
     * appears whose OK button finishes the activity, guarded because the fragment may be detached
     * by then.
     */
    public void play(String path) {
        playingPath = path;
        mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);

        try {
            videoView.setDataSource(path);
            videoView.start();
            sdvThumb.setVisibility(View.GONE);
        } catch (IOException e) {
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage(R.string.kk_video_fail)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }).show();
        }
    }

    public final void resumePlay() {
        // When the saved position has reached the duration, playback restarts from 0; otherwise it
        // continues from the player's current position. Example: duration 10000 and playPosition
        // 10000 give 0, while playPosition 4000 keeps the current position.
        int position = playPosition >= videoView.getDuration() ? 0 : videoView.getCurrentPosition();
        videoView.seekTo(position);
        videoView.resume();
        ivPlayBtn.setVisibility(View.GONE);
    }

    public final void setUpMediaPlayer() {
        videoView.setVideoMode(2);

        videoView.setOnVideoPlayingListener(new TextureVideoView.OnVideoPlayingListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {

            }

            @Override
            public void onPlayingFinish() {
                // Rewinds and shows the button; playingPath is already set, so the next tap goes
                // through resumePlay instead of reloading the file.
                videoView.seekTo(0);
                ivPlayBtn.setVisibility(View.VISIBLE);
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
            public void onPlaying(int max, int progress) {
                // Updated on every progress tick, so after a natural finish it holds the last
                // reported progress, which resumePlay checks against the duration.
                playPosition = progress;
            }

            @Override
            public void onTextureDestroy() {

            }
        });
    }

    public final void showThumb() {
        // adjustInfo must run first so the thumbnail path and duration are filled in before they
        // are read.
        adjustInfo();
        if (photoInfo.getThumbPath() != null) {
            sdvThumb.setImageURI(Uri.fromFile(new File(photoInfo.getThumbPath())));
        }

        int duration = photoInfo.getDuration();
        // Compared directly, so maxVideoDuration must use the same unit as the metadata duration
        // (milliseconds). Example: 20000 against a limit of 15000 shows the label and disables
        // sending; when overMaxVideoDurText is empty the label keeps its layout text. Within the
        // limit the label's visibility is left unchanged.
        if (duration > pickOption.maxVideoDuration) {
            if (!TextUtils.isEmpty(pickOption.overMaxVideoDurText))
                tvVideoLength.setText(pickOption.overMaxVideoDurText);

            tvVideoLength.setVisibility(View.VISIBLE);

            tvSendVideo.setEnabled(false);
            tvSendVideo.setClickable(false);
        }
    }
}
