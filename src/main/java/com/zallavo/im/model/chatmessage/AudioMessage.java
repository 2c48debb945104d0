/*
 * Wraps one audio chat message for the chat list. showMessage binds the first audio element to an
 * AudioViewHolder, sizes the bubble from the duration and any remark, and wires the long-press and
 * tap handlers. A tap toggles playback through the shared MediaUtil singleton. playAudio marks a
 * received message read, streams from the web URL when the local file is missing or short, and on
 * a natural finish calls playNext, which walks forward to the next unread received audio.
 * getDefaultAction builds the long-press menu from the can* checks, which look at the attachment's
 * net-delete status, send success and remark text.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.AudioRemarkActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.view.LongTouchSeekBar;
import com.zallavo.view.util.MediaUtil;

import app.recall.FeatureSwitches;
import app.collection2.IconResolver;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.common.AppGlobals;
import app.common.Logger;
import app.common.density.NetworkUtils;
import app.common.density.DensityUtil;
import app.hash.TextMeasureUtils;
import app.chat.message.AudioViewHolder;
import app.chat.message.BaseMessageViewHolder;
import app.conference.ConferenceCreator;
import app.media3.AudioOutputMode;
import app.ui.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioMessage extends Message {


    /**
     * Wraps an existing SDK message as given.
     */
    public AudioMessage(IMMessage message) {
        this.message = message;
    }

    /**
     * Builds a new outgoing audio message through the SDK factory from a file path and duration.
     */
    public AudioMessage(EConvType type, long targetId, String senderId, String fullPath, int audioTime) {
        this.message = KKIMMessageFactory.createAudioMsg(type, targetId, senderId, fullPath, audioTime);
    }


    /**
     * Clears the remark by sending an empty string as the new remark. A loading dialog is shown
     * first and hidden on both success and error. The subscription is bound to the delegate's
     * lifecycle, and this method does not redraw the row itself.
     */
    private void clearRemark(final IChatMsgDelegate msgDeletegate) {
        msgDeletegate.showLoadingDialog(msgDeletegate.getContext().getString(R.string.processing), true, true);
        KKClient.getService(MsgService.class).addAudioRemark(message, "")
                .compose(msgDeletegate.bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        msgDeletegate.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        msgDeletegate.hideLoading();
                    }
                });
    }

    /**
     * Modify and clear use the same rule: the message must have ext data, an attachment not
     * deleted on the network, and a non-empty remark.
     */
    @Override
    public boolean canModifiRemark() {
        KKMsgAudioExtData audioExtData = (KKMsgAudioExtData) message.getExtData();
        if (null == audioExtData) {
            return false;
        }
        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        return !TextUtils.isEmpty(audioExtData.getAudioRemark());
    }

    @Override
    public boolean canClearRemark() {
        KKMsgAudioExtData audioExtData = (KKMsgAudioExtData) message.getExtData();
        if (null == audioExtData) {
            return false;
        }
        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        return !TextUtils.isEmpty(audioExtData.getAudioRemark());
    }

    /**
     * Adding is offered only when the voice-notes switch is off, the attachment is not
     * net-deleted, the message was sent successfully and there is no remark yet. Missing ext data
     * counts as having no remark.
     */
    @Override
    public boolean canAddRemark() {
        if (FeatureSwitches.isVoiceNotes()) {
            return false;
        }
        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        if (!message.isSuccess()) {
            return false;
        }
        KKMsgAudioExtData audioExtData = (KKMsgAudioExtData) message.getExtData();
        if (null == audioExtData) {
            return true;
        }
        return TextUtils.isEmpty(audioExtData.getAudioRemark());
    }

    /**
     * Locked messages and net-deleted attachments can never be stored; otherwise storing depends
     * on send success.
     */
    @Override
    public boolean canStore() {
        if (message.isMsgWithLock()) {
            return false;
        }
        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        return message.isSuccess();

    }

    /**
     * Returning false keeps the message unread when it is shown; playAudio marks received messages
     * read on their first play instead.
     */
    @Override
    public boolean isAutoSetRead() {
        return false;
    }

    /**
     * Re-requests the first element's attachment by its media id. The retry handler on the error
     * view uses it.
     */
    private void dowloadAudio() {
        KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        KKClient.getService(MsgService.class)
                .downloadMsgAttachments(message.getConvType(), message.getChatTargetId(), message.getClientMsgId(), audioElement.getMediaId(), 2, 0, true);
    }

    @Override
    public void showMessage(final IChatMsgDelegate msgDeletegate, final BaseMessageViewHolder viewHolder) {
        final Context context = msgDeletegate.getContext();
        final AudioViewHolder holder = (AudioViewHolder) viewHolder;
        // Common fields are bound before the audio-specific views so that the settings below
        // override them.
        showBaseMsg(viewHolder, msgDeletegate);

        final KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        holder.audioLayout.setTag(audioElement.getLocalPath());
        holder.audioView.setAudioMessage(message);
        // Read after setAudioMessage, because the view takes its duration from the message it was
        // just given.
        final int audioTime = holder.audioView.getDurTime();
        holder.bindAudio(audioElement.getLocalPath(), message.getMsg().ismReadFlag(), isRight());
        holder.audioView.getSeekBar().setLongClickListener(new LongTouchSeekBar.LongClickListener() {
            @Override
            public void onLongClick() {
                showMsgLongClickDialog(msgDeletegate, viewHolder);
            }
        });
        // Stays WRAP_CONTENT only when the file has been cleared; otherwise the width comes from
        // the duration.
        int audioLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!holder.audioView.isFileCleared(message)) {
            //设置宽度
            audioLayoutWidth = getAudioLayoutWidth(audioTime);
            KKMsgAudioExtData audioExtData = (KKMsgAudioExtData) message.getExtData();
            if (audioExtData != null && !TextUtils.isEmpty(audioExtData.getAudioRemark())) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                holder.noteText.setText(audioExtData.getAudioRemark());

                //计算语音label的长度是否大于等于语音条的长度，如果大于了，语音条的长度使用label的长度
                float labelWidth = TextMeasureUtils.measureText(audioExtData.getAudioRemark(), holder.noteText.getTextSize()) + DensityUtil.dp2px(24.0f);
                audioLayoutWidth = audioLayoutWidth > labelWidth ? audioLayoutWidth : (int) labelWidth;
                audioLayoutWidth = audioLayoutWidth > getMaxWidth(isRight()) ? getMaxWidth(isRight()) : audioLayoutWidth;

                holder.labelLayout.getLayoutParams().width = audioLayoutWidth;
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }
            holder.audioLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMsgLongClickDialog(msgDeletegate, viewHolder);
                    return true;
                }
            });
        } else {
            holder.clearAudioText.setVisibility(View.VISIBLE);
            holder.clearAudioText.setText(String.format(msgDeletegate.getContext().getResources().getString(R.string.chat_files_is_cleared),
                    msgDeletegate.getContext().getResources().getString(R.string.audio)));
            holder.audioLayout.setVisibility(View.GONE);
            holder.playStatusView.setVisibility(View.GONE);
            holder.playStatusView.setVisibility(View.GONE);
            // Changes the wrapped message's sending status during binding, so the change outlives
            // this view.
            message.getMsg().setmSendingStatus((short) 4);
            holder.clearAudioText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMsgLongClickDialog(msgDeletegate, viewHolder);
                    return true;
                }
            });
        }

        //播放背景长度
        ViewGroup.LayoutParams layoutParams = holder.audioLayout.getLayoutParams();
        layoutParams.width = audioLayoutWidth;
        holder.audioLayout.setLayoutParams(layoutParams);


        // The unread dot shows only for a received message that is unread and whose file has not
        // been cleared.
        if (isRight() || message.getMsg().ismReadFlag() || holder.audioView.isFileCleared(message)) {
            holder.playStatusView.setVisibility(View.GONE);
        } else {
            holder.playStatusView.setVisibility(View.VISIBLE);
        }

        // attachment download state of received messages
        if (!isRight()) {
            // Only received messages are checked. Status 1 shows progress, and 3 shows the error
            // view with tap-to-download. Status 5 leaves every view as it was, and any other value
            // hides both progress and error.
            switch (message.getMsg().getmAttachStatus()) {
                case 1: {
                    viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.playStatusView.setVisibility(View.GONE);
                }
                break;
                case 3: {
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                    viewHolder.sendErrorView.setVisibility(View.VISIBLE);
                    holder.playStatusView.setVisibility(View.GONE);
                    viewHolder.sendErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //下载
                            dowloadAudio();
                        }
                    });
                }
                break;
                case 5:
                    break;
                default: {
                    viewHolder.sendErrorView.setVisibility(View.GONE);
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                }
            }
        }

        holder.audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap does nothing during a call, for a received message whose attachment is not
                // done, or when the file was cleared.
                if (!ConferenceCreator.checkNotInCall()) {
                    return;
                }
                if (!isRight() && !message.getMsg().isAttachDone()) {
                    return;
                }
                KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
                MediaUtil mediaUtil = MediaUtil.getInstance();
                String currentPath = audioElement.getLocalPath();
                if (holder.audioView.isFileCleared(message)) {
                    return;
                }
                // There are three cases. If this message's source is playing, it is paused. If the
                // player is paused on the same path, playAudio is called again with progress 0.
                // Otherwise playback starts fresh.
                if (mediaUtil.isPlayingSource(currentPath, String.valueOf(message.getClientMsgId()))) {
                    mediaUtil.pause();
                    holder.audioView.refreshPlayState(message);
                } else if (mediaUtil.isPaused() && TextUtils.equals(mediaUtil.getCurrentPath(), currentPath)) {
                    playAudio(holder, msgDeletegate);
                    holder.audioView.refreshPlayState(message);
                } else {
                    Logger.debugWithTag("Tag", " 进度百分比= " + (float) holder.audioView.getProgress() / (float) holder.audioView.getMax());
                    playAudio(holder, msgDeletegate);
                }

            }
        });

    }

    /**
     * Picks the seek bar progress drawable by bubble side.
     */
    private int getSeekBarProgress() {
        if (isRight()) {
            return R.drawable.chat_msg_item_audio_seekbar_progress_right;
        } else {
            return R.drawable.chat_msg_item_audio_seekbar_progress_left;
        }
    }

    /**
     * Menu order is speaker toggle, recall, forward, reference, pin, store, deal-later, the remark
     * entries, then delete last. At most one speaker entry appears, since each checks for the
     * opposite current mode.
     */
    @Override
    public List<PluginEntry> getDefaultAction(final Context context, boolean isPermissionMsg, boolean isShareReference) {
        List<PluginEntry> list = new ArrayList<PluginEntry>();
        if (canPlaySpeakerOn()) {
            list.add(new PluginEntryFactory(context.getString(R.string.chat_msg_clear_speakeron), context.getString(IconResolver.getNavIconRes("play")), new ActionListener() {
                @Override
                public void onAction(LoadingView target, Map<String, String> stringStringMap) {

                    // The action runs only when the menu target is also a chat delegate; otherwise
                    // it is ignored.
                    if (target instanceof IChatMsgDelegate) {
                        IChatMsgDelegate msgDeletegate = (IChatMsgDelegate) target;
                        playByMode(AudioOutputMode.SpeakerOn, msgDeletegate);
                    }
                }
            }));
        }
        if (canPlaySpeakerOff()) {
            list.add(new PluginEntryFactory(context.getString(R.string.chat_msg_clear_speakeroff), context.getString(IconResolver.getNavIconRes("audioplay")), new ActionListener() {
                @Override
                public void onAction(LoadingView target, Map<String, String> stringStringMap) {
                    if (target instanceof IChatMsgDelegate) {
                        IChatMsgDelegate msgDeletegate = (IChatMsgDelegate) target;
                        playByMode(AudioOutputMode.SpeakerOff, msgDeletegate);
                    }
                }
            }));
        }

        addReCallPlugin(context, list, isPermissionMsg, isShareReference);
        addForwardPlugin(context, list, isPermissionMsg);
        addReferencePlugin(context, list, isPermissionMsg, isShareReference);
        addGroupMsgTopPlugin(context, list, isPermissionMsg, isShareReference);
        addStorePlugin(context, list);
        addDealLaterPlugin(context, list);
        if (canAddRemark()) {
            list.add(new PluginEntryFactory(context.getString(R.string.chat_msg_remark), context.getString(IconResolver.getNavIconRes("create")), new ActionListener() {
                @Override
                public void onAction(LoadingView target, Map<String, String> stringStringMap) {

                    // The remark screen gets a clone of the message, so edits there do not touch
                    // this wrapper's instance.
                    AudioRemarkActivity.launch(target.getContext(),
                            target.getContext().getString(R.string.chat_msg_remark), getMessage().clone());
                }
            }));
        }
        if (canModifiRemark()) {
            list.add(new PluginEntryFactory(context.getString(R.string.chat_msg_modifi_remark), context.getString(IconResolver.getNavIconRes("edit")), new ActionListener() {
                @Override
                public void onAction(LoadingView target, Map<String, String> stringStringMap) {

                    AudioRemarkActivity.launch(target.getContext(),
                            target.getContext().getString(R.string.chat_msg_modifi_remark), getMessage().clone());
                }
            }));
        }
        if (canClearRemark()) {
            list.add(new PluginEntryFactory(context.getString(R.string.chat_msg_clear_remark), context.getString(IconResolver.getNavIconRes("removeAudioMark")), new ActionListener() {
                @Override
                public void onAction(LoadingView target, Map<String, String> stringStringMap) {
                    if (target instanceof IChatMsgDelegate) {
                        IChatMsgDelegate msgDeletegate = (IChatMsgDelegate) target;
                        clearRemark(msgDeletegate);
                    }
                }
            }));
        }
        addDeletePlugin(context, list);
        return list;
    }

    /**
     * Offered while output is SpeakerOn, so the entry switches to the other mode. canPlaySpeakerOn
     * mirrors it.
     */
    public boolean canPlaySpeakerOff() {

        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        return MediaUtil.getInstance().getMode() == AudioOutputMode.SpeakerOn;
    }

    public boolean canPlaySpeakerOn() {
        if (message.getMsg().getAttachFileStatus() != null && message.getMsg().getAttachFileStatus().isNetDelete()) {
            return false;
        }
        return MediaUtil.getInstance().getMode() == AudioOutputMode.SpeakerOff;
    }

    /**
     * Width grows linearly from screenWidth/2.6 at audioTime 0 to getMaxWidth at audioTime 90;
     * larger values go past the maximum. Multiplying before dividing keeps integer precision.
     * Example: a 1080px screen gives 415, and a 700px maximum gives a unit of 285, so audioTime 30
     * gives 415 + 285*30/90 = 510.
     */
    private int getAudioLayoutWidth(int audioTime) {
        int normalLayoutWidth = getMaxWidth(isRight());
        int firstLayoutWidth = (int) (DensityUtil.screenWidth / 2.6f);

        int unitWidth = (normalLayoutWidth - firstLayoutWidth);
        return firstLayoutWidth + (unitWidth * audioTime / 90);
    }

    /**
     * Recurses past sent messages. It stops at the end of the list (null), at a non-audio message,
     * or at an audio message already read. An unread received audio is played even when its row is
     * off screen, in which case the holder stays null.
     */
    private void playNext(int messageIndex, IChatMsgDelegate msgDeletegate) {
        Message msg = msgDeletegate.getMessageByDataPositon(messageIndex);
        if (null == msg) {
            return;
        }
        if (msg.isRight()) {
            playNext(messageIndex + 1, msgDeletegate);
            return;
        }
        if (msg.getMessage().getFirstElement().getType() != KKElemType.audio) {
            return;
        }
        if (msg.getMessage().getMsg().ismReadFlag()) {
            return;
        }
        View view = msgDeletegate.getListVisbleViewByDataPositon(messageIndex);
        AudioViewHolder holder = null;
        if (view != null) {
            holder = (AudioViewHolder) view.getTag();
        }
        // The cast relies on the audio element check above.
        AudioMessage message = (AudioMessage) msg;
        message.playAudio(holder, msgDeletegate);

    }

    public void playAudio(final AudioViewHolder holder, final IChatMsgDelegate msgDeletegate) {

        playAudio(holder, msgDeletegate, 0);
    }

    /**
     * Does nothing without a delegate. The progress value is passed straight to
     * MediaUtil.playWithProgress.
     */
    public void playAudio(final AudioViewHolder holder, final IChatMsgDelegate msgDeletegate, double progress) {
        if (msgDeletegate == null) {
            return;

        }
        final KKAudioElement audioElement = (KKAudioElement) message.getFirstElement();
        try {
            String path = audioElement.getLocalPath();
            // A received unread message is marked read and the list refreshed before playback,
            // which also hides its unread dot.
            if (isRight() || message.getMsg().ismReadFlag()) {
            } else {
                setMsgRead();
                msgDeletegate.refresh();
            }
            File file = new File(path);
            // When the file is missing or shorter than the element's declared size and the network
            // is up, the element's local path is overwritten with its web URL and playback
            // streams. Without a network the local path is tried as is.
            if (!file.exists() || file.length() < audioElement.getSize()) {
                if (!NetworkUtils.isNetworkAvailable(AppGlobals.application)) {
                } else {
                    // stream from the server when the local file is missing or incomplete
                    audioElement.setLocalPath(audioElement.getFullWebUrl());
                    path = audioElement.getLocalPath();
                }
            }
            MediaUtil.getInstance().playWithProgress(path, String.valueOf(message.getClientMsgId()), progress);
            // The stop listener is set after playback starts. Every stop refreshes the row, but
            // only a natural finish (isFinish) continues to the next list position.
            MediaUtil.getInstance().setStopListener(new MediaUtil.StopListener() {

                @Override
                public void onStop(boolean isFinish) {
                    if (holder != null) {
                        holder.audioView.refreshPlayState(message);
                    }
                    int index = msgDeletegate.getMessagePositionByClientId(message.getClientMsgId());
                    if (isFinish) {
                        playNext(index + 1, msgDeletegate);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only printed; the play state below is still refreshed.
            e.printStackTrace();
        }
        if (holder != null) {
            holder.audioView.refreshPlayState(message);
        }
    }

    /**
     * Passes the chosen mode to the shared player with a caller label; the delegate argument is
     * not used here.
     */
    public void playByMode(AudioOutputMode mode, IChatMsgDelegate msgDeletegate) {
        MediaUtil.getInstance().switchMode(mode, "playByPlayMode");
    }

}
