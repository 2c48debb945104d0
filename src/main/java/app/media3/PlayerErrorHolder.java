/*
 * Abstract base holding one nullable PlayErrorListener, read and replaced through getter and
 * setter. Through it, media-player errors are reported with a possibly null player and message.
 */
package app.media3;

import android.media.MediaPlayer;

import org.jetbrains.annotations.Nullable;

public abstract class PlayerErrorHolder {


    @Nullable
    public PlayErrorListener listener;

    @Nullable
    public final PlayErrorListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable PlayErrorListener listener) {
        this.listener = listener;
    }


    public interface PlayErrorListener {
        void onPlayError(@Nullable MediaPlayer player, @Nullable String error);
    }
}
