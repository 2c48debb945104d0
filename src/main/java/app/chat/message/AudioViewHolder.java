/*
 * Holds the views of an audio message row, found by id once in the constructor, on top of the
 * shared message views set up by the base holder.
 */
package app.chat.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.view.audio.AudioView;

public class AudioViewHolder extends BaseMessageViewHolder {
    public LinearLayout audioLayout;
    public ImageView playStatusView;
    public LinearLayout labelLayout;
    public TextView noteText;
    public AudioView audioView;
    public TextView clearAudioText;

    public AudioViewHolder(View view) {
        // The base constructor runs first, so the shared views and the holder tag on the item view
        // exist before the audio-specific lookups. Any id missing from the inflated layout leaves
        // its field null.
        super(view);

        audioLayout = (LinearLayout) view.findViewById(R.id.ll_audio);
        playStatusView = (ImageView) view.findViewById(R.id.iv_play_statu);
        labelLayout = (LinearLayout) view.findViewById(R.id.ll_label);
        noteText = (TextView) view.findViewById(R.id.tv_note);

        audioView = (AudioView) view.findViewById(R.id.audio_view);
        clearAudioText = (TextView) view.findViewById(R.id.tv_clear_audio);
    }

    public void bindAudio(String durationText, boolean isClearAudio, boolean isForwardMessageShow) {

    }
}
