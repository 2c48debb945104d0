package com.zallavo.im.view.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A video player view: a TextureView that a MediaPlayer draws into. setDataSource opens the file,
 * prepare loads it in the background, start / play / resume play it (loading it first when needed)
 * and the listener hears of pause, resume, progress (every PROGRESS_INTERVAL ms) and the end.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /** Stretch the video over the whole view. */
    public static final int MODE_FILL = 1;
    /** Keep the video's aspect ratio and fit it inside the view. */
    public static final int MODE_FIT = 2;

    public static final int PROGRESS_INTERVAL = 500;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;

    public interface OnVideoPlayingListener {
        void onTextureDestroy();

        void onVideoSizeChanged(int width, int height);

        void onPause();

        void onResume();

        void onPlayingFinish();

        void onPlaying(int duration, int currentPosition);
    }

    public MediaPlayer mediaPlayer;
    public Surface surface;
    public String path;
    public int videoMode = MODE_FILL;
    public int videoWidth;
    public int videoHeight;
    public int state = STATE_IDLE;
    public boolean startWhenPrepared;
    public int pendingSeek = -1;
    public OnVideoPlayingListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaPlayer != null) {
                if (listener != null) {
                    listener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.listener = listener;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
        applyVideoMode();
    }

    public String getPath() {
        return path;
    }

    public MediaPlayer getMediaPlay() {
        return mediaPlayer;
    }

    /**
     * Opens the file; an unreadable path throws and leaves the view idle.
     */
    public void setDataSource(String path) throws IOException {
        releasePlayer();
        this.path = path;
        mediaPlayer = createPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            this.path = null;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        state = STATE_INITIALIZED;
    }

    /**
     * Loads the opened file in the background.
     */
    public void prepare() {
        if (mediaPlayer == null || state != STATE_INITIALIZED) {
            return;
        }
        state = STATE_PREPARING;
        mediaPlayer.prepareAsync();
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        switch (state) {
            case STATE_INITIALIZED:
                startWhenPrepared = true;
                prepare();
                break;
            case STATE_PREPARING:
                startWhenPrepared = true;
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                mediaPlayer.start();
                state = STATE_PLAYING;
                handler.removeCallbacks(progressTicker);
                handler.post(progressTicker);
                if (listener != null) {
                    listener.onResume();
                }
                break;
            default:
                break;
        }
    }

    public void play() {
        start();
    }

    public void resume() {
        start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressTicker);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Stops playing and rewinds to the start of the file.
     */
    public void stop() {
        startWhenPrepared = false;
        handler.removeCallbacks(progressTicker);
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            state = STATE_PAUSED;
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        if (state >= STATE_PREPARED) {
            mediaPlayer.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        releasePlayer();
        path = null;
    }

    public void onDestroy() {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                } else if (listener != null) {
                    listener.onPlaying(mp.getDuration(), mp.getCurrentPosition());
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                handler.removeCallbacks(progressTicker);
                if (listener != null) {
                    listener.onPlayingFinish();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyVideoMode();
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_IDLE;
                startWhenPrepared = false;
                handler.removeCallbacks(progressTicker);
                if (listener != null) {
                    listener.onPause();
                }
                return true;
            }
        });
        return player;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        startWhenPrepared = false;
        pendingSeek = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    /**
     * MODE_FIT scales the texture so that the video keeps its aspect ratio, centred in the view.
     */
    private void applyVideoMode() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Matrix matrix = new Matrix();
        if (videoMode == MODE_FIT && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            float sx = videoWidth * scale / viewWidth;
            float sy = videoHeight * scale / viewHeight;
            matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyVideoMode();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        applyVideoMode();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyVideoMode();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        pause();
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (listener != null) {
            listener.onTextureDestroy();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
