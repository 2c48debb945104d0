package app.im.common.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import app.media.format.FormatTransform;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Re-encodes a video before it is sent: the video track is decoded straight onto the input surface
 * of an encoder configured with the format that FormatTransform.resize gives (a null format copies
 * the track as it is), and the audio track is copied as it is. One transcode runs at a time; the
 * listener hears of progress and the outcome on the main thread, and cancelling the returned Future
 * (with interruption) stops the work.
 */
public class VideoTranscoder {

    public interface TranscodeListener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final long TIMEOUT_US = 10_000;

    private static volatile VideoTranscoder instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoTranscoder getInstance() {
        if (instance == null) {
            synchronized (VideoTranscoder.class) {
                if (instance == null) {
                    instance = new VideoTranscoder();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the transcode; an unreadable input throws at once.
     */
    public Future<?> transcode(final String inPath, final String outPath, final FormatTransform transform,
                               final TranscodeListener listener) throws IOException {
        final FileInputStream input = new FileInputStream(inPath);
        final FileDescriptor fd = input.getFD();
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                boolean canceled = false;
                try {
                    runTranscode(fd, outPath, transform, listener);
                } catch (InterruptedException e) {
                    canceled = true;
                } catch (Exception e) {
                    failure = e;
                } finally {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                final Exception error = failure;
                final boolean wasCanceled = canceled || Thread.currentThread().isInterrupted();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (wasCanceled) {
                            listener.onTranscodeCanceled();
                        } else if (error != null) {
                            listener.onTranscodeFailed(error);
                        } else {
                            listener.onTranscodeCompleted();
                        }
                    }
                });
            }
        });
    }

    private void runTranscode(FileDescriptor fd, String outPath, FormatTransform transform,
                              final TranscodeListener listener) throws Exception {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        Surface surface = null;
        try {
            videoExtractor.setDataSource(fd);
            audioExtractor.setDataSource(fd);
            int videoTrack = findTrack(videoExtractor, "video/");
            int audioTrack = findTrack(audioExtractor, "audio/");
            if (videoTrack < 0) {
                throw new IOException("no video track");
            }
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);
            MediaFormat audioFormat = audioTrack >= 0 ? audioExtractor.getTrackFormat(audioTrack) : null;
            final long duration = videoFormat.containsKey(MediaFormat.KEY_DURATION) ? videoFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            MediaFormat videoOut = transform == null ? null : transform.resize(videoFormat);
            videoExtractor.selectTrack(videoTrack);
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (videoFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(videoFormat.getInteger("rotation-degrees"));
            }
            int muxVideoTrack;
            int muxAudioTrack = audioFormat != null ? -2 : -1;
            if (videoOut == null) {
                muxVideoTrack = muxer.addTrack(videoFormat);
                if (audioFormat != null) {
                    muxAudioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                copySamples(videoExtractor, muxer, muxVideoTrack, duration, listener);
            } else {
                encoder = MediaCodec.createEncoderByType(videoOut.getString(MediaFormat.KEY_MIME));
                encoder.configure(videoOut, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                surface = encoder.createInputSurface();
                encoder.start();
                decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(videoFormat, surface, null, 0);
                decoder.start();
                int[] tracks = reencode(videoExtractor, decoder, encoder, muxer, audioFormat, duration, listener);
                muxAudioTrack = tracks[1];
            }
            if (muxAudioTrack >= 0) {
                copySamples(audioExtractor, muxer, muxAudioTrack, 0, null);
            }
            muxer.stop();
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (surface != null) {
                surface.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
            videoExtractor.release();
            audioExtractor.release();
        }
    }

    /**
     * Decodes the selected video track onto the encoder's surface and writes the encoded frames;
     * returns the muxer's video and audio track indexes.
     */
    private int[] reencode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer,
                           MediaFormat audioFormat, long duration, TranscodeListener listener) throws Exception {
        MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encodeDone = false;
        int muxVideoTrack = -1;
        int muxAudioTrack = -1;
        boolean muxerStarted = false;
        while (!encodeDone) {
            checkCanceled();
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                int outIndex = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
                if (outIndex >= 0) {
                    boolean render = decodeInfo.size > 0;
                    decoder.releaseOutputBuffer(outIndex, render);
                    if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoder.signalEndOfInputStream();
                        decodeDone = true;
                    }
                }
            }
            int encIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_US);
            if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    muxAudioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
            } else if (encIndex >= 0) {
                ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    encodeInfo.size = 0;
                }
                if (encodeInfo.size > 0 && muxerStarted && encoded != null) {
                    encoded.position(encodeInfo.offset);
                    encoded.limit(encodeInfo.offset + encodeInfo.size);
                    muxer.writeSampleData(muxVideoTrack, encoded, encodeInfo);
                    reportProgress(listener, encodeInfo.presentationTimeUs, duration);
                }
                encoder.releaseOutputBuffer(encIndex, false);
                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    encodeDone = true;
                }
            }
        }
        return new int[]{muxVideoTrack, muxAudioTrack};
    }

    private void copySamples(MediaExtractor extractor, MediaMuxer muxer, int muxTrack, long duration,
                             TranscodeListener listener) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            checkCanceled();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(muxTrack, buffer, info);
            if (listener != null) {
                reportProgress(listener, info.presentationTimeUs, duration);
            }
            extractor.advance();
        }
    }

    private void reportProgress(final TranscodeListener listener, long timeUs, long duration) {
        if (listener == null || duration <= 0) {
            return;
        }
        final double progress = Math.min(1.0, Math.max(0.0, (double) timeUs / duration));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTranscodeProgress(progress);
            }
        });
    }

    private static void checkCanceled() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
