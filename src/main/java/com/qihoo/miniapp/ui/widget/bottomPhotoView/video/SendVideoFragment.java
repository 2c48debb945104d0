/*
 * Shows a picked video so the user can confirm it before sending. onCreateView inflates and wires
 * the views once, and requests transient audio focus if other audio is playing. It then reads the
 * command, picker option and PhotoInfo from the arguments, and finishes the activity if the
 * arguments or the info are missing. showThumb fills in the duration and a thumbnail from the
 * file's metadata, and disables sending when the video is longer than the option allows. Tapping
 * play or the root starts playback on the first tap and toggles pause and resume after that. Send
 * hands a one-item list to the command.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.video;

import com.zallavo.im.view.video.TextureVideoView;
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
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.ParamDatasTransferManager;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频发送预览页面
 */
public class SendVideoFragment extends Fragment implements View.OnClickListener {

    /**
     * 视频最长可选时间（毫秒）
     */
    public static int MAX_VIDEO_DURATION = 240 * 1000;

    /**
     * Last known playback position, updated by onPlaying callbacks and by pausePlay, and read by
     * resumePlay.
     */
    public int currentPosition;
    /**
     * Empty until the first play call, so onPlayClicked uses it to tell a first tap from a toggle.
     */
    public String videoPath;

    public TextureVideoView videoView;
    public MediaController mediaController;
    public SimpleDraweeView sdvThumb;
    public ImageView ivPlayBtn;

    public TextView tvVideoLength;
    public TextView tvSendVideo;

    public View rootview;

    /**
     * 图片配置
     */
    public PickImageHelper.PickImageOption imageOption;

    /**
     * 信息回调
     */
    public PhotoSelectCmd cmd;

    /**
     * 当前视频信息
     */
    public PhotoInfo info;

    public AudioManager audioManager;
    /**
     * Read once, it decides both whether focus is requested and whether onDestroy abandons it,
     * which keeps the request and the release paired.
     */
    public boolean isMusicActive;

    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so view wiring and the audio focus
        // request run once per fragment instance. The argument reading below runs every time.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.qh_ma_layout_video_send, container, false);
            findView();
            setUpMediaPlayer();
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            isMusicActive = audioManager.isMusicActive();
            if (isMusicActive) {
                focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        LogFactory.i("VIDEO PLAY", "request Focus ->" + focusChange);
                    }
                };
                // Transient gain asks other players to pause briefly. The listener only logs focus
                // changes.
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        if (getArguments() == null) {
            // 没有数据则退出
            getActivity().finish();
        } else {
            String cmdKey = getArguments().getString(VideoPreviewActivity.CMD);
            // Looks up the command by the key stored by VideoPreviewActivity.launch. The command
            // stays stored, so a fragment recreated with the same arguments finds it again.
            cmd = (PhotoSelectCmd) ParamDatasTransferManager.getInstance().getDatas(cmdKey);
            imageOption = getArguments().getParcelable(VideoPreviewActivity.OPTION);
            info = (PhotoInfo) getArguments().getSerializable(VideoPreviewActivity.INFO);
            if (null != info) {
                // showThumb reads imageOption, so the OPTION argument must be present.
                showThumb();
            } else {
                getActivity().finish();
            }
        }
        return rootview;
    }

    private void findView() {
        videoView = (TextureVideoView) rootview.findViewById(R.id.textureVideoView);
        tvVideoLength = (TextView) rootview.findViewById(R.id.tvVideoLength);
        tvSendVideo = (TextView) rootview.findViewById(R.id.tvSendVideo);

        ivPlayBtn = (ImageView) rootview.findViewById(R.id.ivPlayBtn);
        sdvThumb = (SimpleDraweeView) rootview.findViewById(R.id.sdvThumb);

        ivPlayBtn.setOnClickListener(this);
        tvSendVideo.setOnClickListener(this);
        rootview.findViewById(R.id.iv_back_white).setOnClickListener(this);
        rootview.findViewById(R.id.clRoot).setOnClickListener(this);
    }

    private void setUpMediaPlayer() {
        videoView.setVideoMode(2);
        videoView.setOnVideoPlayingListener(new TextureVideoView.OnVideoPlayingListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            }

            @Override
            public void onPlaying(int duration, int currentPosition) {
                SendVideoFragment.this.currentPosition = currentPosition;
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
                // Rewinds to the start and shows the button, so the next tap replays from the
                // beginning.
                videoView.seekTo(0);
                ivPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextureDestroy() {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pausing also runs from onPause, and it only pauses a playing video, so repeated calls do
        // no harm.
        if (hidden) {
            // 隐藏的时候需要进行判断是否需要进行暂停
            onFragmentPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void showThumb() {
        adjustInfo();
        if (info.getThumbPath() != null) {
            sdvThumb.setImageURI(Uri.fromFile(new File(info.getThumbPath())));
        }
        int duration = info.getDuration();
        // Duration comes from the metadata in milliseconds and is compared directly with
        // maxVideoDuration. For example, a 250000 ms clip against a limit of 240000 disables
        // sending.
        if (duration > imageOption.maxVideoDuration) {
            if (!TextUtils.isEmpty(imageOption.overMaxVideoDurText)) {
                tvVideoLength.setText(imageOption.overMaxVideoDurText);
            }
            // The label is shown even when overMaxVideoDurText is empty, keeping its layout text.
            tvVideoLength.setVisibility(View.VISIBLE);
            tvSendVideo.setEnabled(false);
            tvSendVideo.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvSendVideo) {
            // RESULT_OK is set before the callback, and the activity is not finished here. The
            // command gets it only through a WeakReference.
            getActivity().setResult(Activity.RESULT_OK);
            if (cmd != null) {
                ArrayList<PhotoInfo> list = new ArrayList<>();
                // The list always holds exactly this one video.
                list.add(info);
                cmd.onSelectDone(list, new WeakReference<Activity>(getActivity()), PhotoSelectType.photoList, new PickImageHelper.PickImageOption());
            }
        } else if (v == ivPlayBtn) {
            onPlayClicked();
        } else if (v.getId() == R.id.iv_back_white) {
            getActivity().finish();
        } else if (v.getId() == R.id.clRoot) {
            onPlayClicked();
        }
    }

    public void onPlayClicked() {
        // The first tap plays from the file path, and play stores it in videoPath. Later taps only
        // toggle pause and resume.
        if (TextUtils.isEmpty(videoPath)) {
            play(info.getAbsolutePath());
        } else {
            if (videoView.isPlaying()) {
                pausePlay();
            } else {
                resumePlay();
            }
        }
    }

    private void pausePlay() {
        videoView.pause();
        currentPosition = videoView.getCurrentPosition();
        ivPlayBtn.setVisibility(View.VISIBLE);
    }

    private void resumePlay() {
        int currentPositon = 0;
        // If the stored position has reached the duration, playback restarts at 0. For example, a
        // duration of 10000 and a position of 10000 seeks to 0; otherwise it seeks to the view's
        // current position.
        if (currentPosition < videoView.getDuration()) {
            currentPositon = videoView.getCurrentPosition();
        }
        videoView.seekTo(currentPositon);
        videoView.resume();
        ivPlayBtn.setVisibility(View.GONE);
    }

    public void play(String videoPath) {
        this.videoPath = videoPath;
        mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);
        try {
            // An unreadable file throws IOException here. The thumbnail then stays visible and a
            // non-cancelable dialog appears.
            videoView.setDataSource(videoPath);
            videoView.play();
            sdvThumb.setVisibility(View.GONE);
        } catch (IOException ioe) {
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage(R.string.qh_video_fail)
                    .setPositiveButton(R.string.qh_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog can be confirmed after the fragment has detached, when
                            // getActivity returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .show();
        }
    }

    private void adjustInfo() {
        String fileName = info.getAbsolutePath();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(fileName);
            // A missing duration key makes Integer.valueOf throw. The catch below then leaves info
            // unchanged.
            int duration = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A frame is grabbed only when no thumbnail path is set or its file is gone.
            if (info.getThumbPath() == null || !new File(info.getThumbPath()).exists()) {
                // 没有可用缩略图时取视频帧保存为缩略图
                Bitmap bitmap = retr.getFrameAtTime();
                String thumbPath = FileUtil.saveBitmap(getActivity().getExternalCacheDir().getAbsolutePath(), bitmap);
                info.setThumbPath(thumbPath);
            }
            // Duration is set after the thumbnail, so a failure while saving the bitmap also
            // leaves the duration unset.
            info.setDuration(duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { retr.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws on API 29+
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
        // Focus is abandoned only if it was requested in onCreateView.
        if (isMusicActive) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }
}
