/*
 * A collection row for a voice message whose audio view toggles playback through the shared
 * MediaUtil player. A click pauses the clip if it is the one playing; otherwise it starts it
 * through playAudio at a progress taken from the view. playAudio first downloads the file when the
 * local copy is missing or incomplete. It keeps the view in step with the player through a stop
 * listener and a direct sync.
 */
package app.collection.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.view.audio.AudioView;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.view.util.MediaUtil;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.common.Logger;

import java.io.File;

public class VoiceItem extends CollectionItemBase {

    public IMMessage message;


    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_voice;
    }

    public VoiceItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;
    }

    @Override
    public IMMessage getMessage() {
        return message;
    }

    /**
     * Requests this message's audio attachment from MsgService, identified by conversation type,
     * chat target, client message id and media id; the remaining arguments are passed as fixed
     * values.
     */
    public final void downloadAudio(IMMessage message) {
        KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();

        KKClient.getService(MsgService.class).downloadMsgAttachments(message.getConvType(),
                message.getChatTargetId(),
                message.getClientMsgId(),
                audioElement.getMediaId(),
                2, 0, true);
    }

    public void playAudio(final AudioView audioView, final IMMessage message, double progress) {
        KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        // Any exception, such as one from a null local path, is printed and swallowed, and the
        // view is still synced afterwards.
        try {
            String localPath = audioElement.getLocalPath();
            File file = new File(localPath);
            // A missing or short file is downloaded when the expected size is positive.
            // The parent directory is created first so the download has somewhere to be written.
            // Nothing plays on this call.
            if (!file.exists() || file.length() < audioElement.getSize()) {
                if (file.length() < audioElement.getSize()) {               //如果缓存文件不存在,直接去下载文件
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Toast.makeText(audioView.getContext(), audioView.getContext().getString(R.string.file_not_exist_and_loading), Toast.LENGTH_SHORT).show();
                    downloadAudio(message);
                    return;
                }
            }
            // The player is keyed by the local path together with the client message id, matching
            // the check in the click handler.
            MediaUtil.getInstance().playWithProgress(localPath, String.valueOf(message.getClientMsgId()), progress);
            // The stop listener re-syncs the view when playback ends, so the view reflects the
            // stopped state.
            MediaUtil.getInstance().setStopListener(new MediaUtil.StopListener() {
                @Override
                public void onStop(boolean flag) {
                    if (audioView != null) {
                        audioView.syncPlayback(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after a play attempt or a caught exception, but not after the download branch,
        // which returns early.
        if (audioView != null) {
            audioView.syncPlayback(message);
        }

    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);

        AudioView audioView = (AudioView) holder.getView(R.id.audio_view);
        audioView.setAudioMessage(message);
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();

                MediaUtil mediaUtil = MediaUtil.getInstance();

                String localPath = audioElement.getLocalPath();  //获得下载或发送的本地路径

                if (audioView.isDownloaded(message)) {
                    return;
                }

                // A clip counts as playing only when both its path and its client message id match
                // the player's current source; clicking it then pauses it.
                if (mediaUtil.isPlayingSource(localPath, String.valueOf(message.getClientMsgId()))) { //已经处于播放状态--暂停状态
                    mediaUtil.pause();
                    audioView.syncPlayback(message);
                    return;
                }

                // A paused player on the same path is restarted with progress 0.
                if (mediaUtil.isPaused()
                        && TextUtils.equals(mediaUtil.getCurrentPath(), localPath))
                {
                    playAudio(audioView, message, 0);
                    audioView.syncPlayback(message);
                } else {

                    // Float division turns the view's position into a fraction, e.g. progress 30
                    // of max 120 gives 0.25.
                    float p = (float) audioView.getProgress() / audioView.getMax();

                    Logger.debugWithTag("Tag", " 进度百分比= " + p);
                    playAudio(audioView, message, p);
                }

            }
        });
    }
}
