/*
 * Bottom call-control bar for mic, speaker, hangup, screen share and camera. initViews binds each
 * button container to onClick and seeds icon states from ConferenceManager. onClick turns taps
 * into ConferenceManager calls or listener callbacks, and ClickGuard drops rapid repeats. A
 * selected icon marks the off state for mute and camera and the on state for speaker. Hangup and
 * screen sharing are handed to the bar's listener, which must be a HangupListener for hangup and a
 * ScreenShareListener for the screen button.
 */
package app.conference.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.EnableVoiceInfo;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKStreamInfo;
import com.quaralia.ccim.R;

import app.logging2.PrintErrorConsumer;
import app.common.ClickGuard;
import app.recall.FeatureSwitches;
import app.dialog2.DialogUtils;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import conference.status.ConferenceStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class VoiceBar extends BaseBar {

    public ImageView muteIcon;
    public ImageView speakerIcon;
    public ImageView hangupIcon;
    public ImageView screenIcon;
    public ImageView cameraIcon;

    public View cameraLayout;

    public VoiceBar(Context context) {
        super(context);
    }

    /**
     * Reflects a mute state set elsewhere. The snackbar appears only when the state actually
     * changes, so repeated calls with the same value are silent. The context must be an Activity.
     */
    public void updateMuteState(boolean mute) {
        if (mute) {
            if (muteIcon.isSelected()) {
                return;
            }
            DialogUtils.showSnackbar((Activity) context,
                    context.getString(R.string.conference_is_muted), false);
            muteIcon.setSelected(true);
        } else {
            if (!muteIcon.isSelected()) {
                return;
            }
            DialogUtils.showSnackbar((Activity) context,
                    context.getString(R.string.conference_is_unmute), false);
            muteIcon.setSelected(false);
        }
    }

    public void updateScreenIcon() {
        if (ConferenceManager.getInstance().isShareScreening()) {
            screenIcon.setImageResource(R.drawable.ic_close_share);
        } else {
            screenIcon.setImageResource(R.drawable.ic_share_screen);
        }
    }

    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode orientation) {
    }

    /**
     * Extends HangupListener so one listener object can serve both the hangup and screen buttons.
     */
    public interface ScreenShareListener extends HangupListener {
        void toggleScreenShare();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_voice_bar;
    }

    @Override
    public void initViews() {
        muteIcon = findView(R.id.iv_mute);
        hangupIcon = findView(R.id.iv_hangup);
        speakerIcon = findView(R.id.iv_hf);
        screenIcon = findView(R.id.iv_screen);
        cameraIcon = findView(R.id.iv_camera);

        findViewAndBind(R.id.ll_mute, true);
        findViewAndBind(R.id.ll_hf, true);
        findViewAndBind(R.id.ll_hangup, true);
        // The screen button is hidden when screen casting is disabled, but it stays bound either
        // way.
        findViewAndBind(R.id.ll_screen, true).setVisibility(!FeatureSwitches.isScreenCastEnabled() ? View.GONE : View.VISIBLE);
        cameraLayout = findViewAndBind(R.id.ll_camera, true);
        speakerIcon.setSelected(ConferenceManager.getInstance().isSpeakerOn());
        updateScreenIcon();

        // The camera button is hidden in video-conference mode or when the default attach option
        // is audio. Otherwise its icon is selected when the own stream reports the camera closed,
        // and left unchanged when there is no own stream.
        if (FeatureSwitches.isVideoConference()|| InitAttachOption.getDefult().isAudio()) {
            cameraLayout.setVisibility(View.GONE);
        } else {
            cameraLayout.setVisibility(View.VISIBLE);
            KKStreamInfo selfStreamInfo = ConferenceManager.getInstance().getSelfStreamInfo();
            if (selfStreamInfo != null) {
                cameraIcon.setSelected(!selfStreamInfo.isCameraOpen());
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.ll_mute) {
            // Requests the opposite of the icon's state: a selected (muted) icon gives mute false
            // and so calls setMic(true). The icon changes only from the returned EnableVoiceInfo
            // on the main thread, so a failed call, logged by PrintErrorConsumer, leaves it as it
            // was.
            Observable.just(!muteIcon.isSelected())
                    .take(1)
                    .flatMap(new Function<Boolean, Observable<EnableVoiceInfo>>() {
                        @Override
                        public Observable<EnableVoiceInfo> apply(Boolean mute) throws Exception {
                            return ConferenceManager.getInstance().setMic(!mute);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EnableVoiceInfo>() {
                        @Override
                        public void accept(EnableVoiceInfo info) throws Exception {
                            muteIcon.setSelected(!info.getEnableVoice());
                            // A toast is shown only when the info asks for one, and its text
                            // follows the icon's new state.
                            if (info.getShowToast()) {
                                if (muteIcon.isSelected()) {
                                    showToast(R.string.conference_voice_close);
                                } else {
                                    showToast(R.string.conference_voice_open);
                                }
                            }
                        }
                    }, new PrintErrorConsumer("VoiceBar"));

        } else if (v.getId() == R.id.ll_hf) {
            // The icon is flipped first, and its new state is the value sent to setSpeaker, so
            // icon and speaker match.
            speakerIcon.setSelected(!speakerIcon.isSelected());
            ConferenceManager.getInstance().setSpeaker(speakerIcon.isSelected());
            if (speakerIcon.isSelected()) {
                showToast(R.string.conference_speaker_open);
            } else {
                showToast(R.string.conference_speaker_close);
            }
        } else if (v.getId() == R.id.ll_hangup) {
            // Throws ClassCastException if the listener is not a HangupListener, and
            // NullPointerException if no listener is set.
            getListener(HangupListener.class).onHangup(ConferenceStatus.getHangupRemindText());
        } else if (v.getId() == R.id.ll_screen) {
            // While sharing, the icon is reset to the share icon before the listener toggles
            // sharing. Starting a share does not change the icon here; updateScreenIcon sets it
            // when called.
            if (ConferenceManager.getInstance().isShareScreening()) {
                screenIcon.setImageResource(R.drawable.ic_share_screen);
            }
            getListener(VoiceBar.ScreenShareListener.class).toggleScreenShare();
        } else if (v.getId() == R.id.ll_camera) {
            // The icon flips even when conference info or self is missing. When self is found, the
            // camera is set to the opposite of self's current camera state, not from the icon.
            cameraIcon.setSelected(!cameraIcon.isSelected());
            if (ConferenceManager.getInstance().getConferenceInfo() != null){
                ConferenceUser user = ConferenceManager.getInstance().getConferenceInfo().self();
                if(user != null) {
                    if(user.isCameraOpen()) {
                        showToast(R.string.conference_camera_close);
                        ConferenceManager.getInstance().setCameraOpen(false);
                    } else {
                        showToast(R.string.conference_camera_open);
                        ConferenceManager.getInstance().setCameraOpen(true);
                    }
                }
            }
        }
    }

    public void setCameraSelected(boolean isCameraOpen) {
        speakerIcon.setSelected(isCameraOpen);
    }

    /**
     * Same transition check as updateMuteState, but without a snackbar.
     */
    public void setMuteSelected(boolean isMute) {
        if (isMute) {
            if (muteIcon.isSelected()) {
                return;
            }
            muteIcon.setSelected(true);
        } else {
            if (!muteIcon.isSelected()) {
                return;
            }
            muteIcon.setSelected(false);
        }
    }
}
