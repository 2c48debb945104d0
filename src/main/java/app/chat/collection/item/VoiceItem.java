/*
 * Shows a collected voice message in an AudioView and handles playback for it. The tap handler
 * checks the shared MediaUtil player to decide whether to pause, resume or start from the view's
 * progress. playAudio plays the local file when it is complete; otherwise it shows a notice and
 * calls downloadAudio to fetch it. After each change AudioView.syncPlayback is called so the view
 * follows the player, and a stop listener does the same when playback ends.
 */
package app.chat.collection.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.view.audio.AudioView;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.view.util.MediaUtil;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.common.Logger;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc  : 收藏语音的展示
 * </pre>
 */
public class VoiceItem extends CollectionItemBase {

    public VoiceItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> imMessages      ) {
        super(collectId, senderId, sourceType, createTime, imMessages);
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_voice;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);

        final IMMessage message = getMessages().get(0);

        final AudioView audioView = holder.getView(R.id.audio_view);
        audioView.setAudioMessage(message);
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first element is cast to KKAudioElement on every tap, so a non-audio first
                // element throws inside the handler.
                KKAttachment kkAttachment = (KKAudioElement) message.getFirstElement();
                MediaUtil instance = MediaUtil.getInstance();
                String audioPath = kkAttachment.getLocalPath();
                // Returns with no action when the view reports this message as downloaded.
                if (audioView.isDownloaded(message)) {
                    return;
                } else if (instance.isPlayingSource(audioPath, String.valueOf(message.getClientMsgId()))) {
                    // Reached when the player is on this message, matched by local path plus the
                    // client message id as a string, so it pauses and resyncs the view.
                    instance.pause();
                    audioView.syncPlayback(message);
                } else if (instance.isPaused() && TextUtils.equals(instance.getCurrentPath(), audioPath)) {
                    // When the player is paused on this same path, playback starts again through
                    // playAudio with percent 0.
                    playAudio(audioView, message, 0);
                    audioView.syncPlayback(message);
                } else {
                    // The start position is the view's progress as a fraction of its max; for
                    // example, progress 30 of max 120 gives 0.25. With a max of 0, the float
                    // division gives NaN or Infinity rather than throwing.
                    float percent = (float) audioView.getProgress() / ((float) audioView.getMax());
                    Logger.debugWithTag("Tag", " 进度百分比= " + percent);
                    playAudio(audioView, message, percent);
                }

            }
        });

    }

    /**
     * Asks the SDK's MsgService to fetch this message's audio attachment by media id, passing the
     * conversation type, target and client id that toMessages set for collected messages.
     */
    public final void downloadAudio(IMMessage message) {
        KKAudioElement audioAttachment = (KKAudioElement) message.getFirstElement();
        MsgService service = KKClient.getService(MsgService.class);
        service.downloadAttachments(message.getConvType(), message.getChatTargetId(),
                message.getClientMsgId(), EMsgContentType.MSG_TYPE_AUDIO, message.getMsg().getmMsg(),
                audioAttachment.getMediaId(), 0, true);
    }

    public void playAudio(final AudioView audioView, final IMMessage message, double percent) {
        KKAttachment kkAttachment = (KKAudioElement) message.getFirstElement();
        try {
            String audioPath = kkAttachment.getLocalPath();
            File file = new File(audioPath);
            // A missing file, or one shorter than the attachment size, counts as unavailable, so
            // partly downloaded audio is not played.
            if (!file.exists() || file.length() < kkAttachment.getSize()) {
                // Parent folders are created before the download is requested.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Toast.makeText(audioView.getContext(), audioView.getContext().getString(R.string.file_not_exist_and_loading), Toast.LENGTH_SHORT).show();
                downloadAudio(message);
                // This return skips the syncPlayback at the end of the method.
                return;
            } else {
                // Playback starts at the given fraction and is keyed by the same path and id
                // string that the tap handler checks with isPlayingSource.
                MediaUtil.getInstance().playWithProgress(audioPath, String.valueOf(message.getClientMsgId()), percent);
                MediaUtil.getInstance().setStopListener(new MediaUtil.StopListener() {
                    @Override
                    public void onStop(boolean autoStop) {
                        if (null != audioView)
                            audioView.syncPlayback(message);
                    }
                });
            }

        } catch (Exception e) {
            // Any exception is only printed, and the method goes on to the final sync.
            e.printStackTrace();
        }
        // Syncs the view right after playback starts, or after a caught error.
        if (null != audioView)
            audioView.syncPlayback(message);

    }
}
