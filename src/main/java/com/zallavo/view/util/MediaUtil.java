/*
 * Plays local audio files through one MediaPlayer and switches output between loudspeaker,
 * earpiece or wired headset, and Bluetooth SCO by driving AudioManager's mode, speakerphone and
 * SCO flags. The mode field holds the route in effect, and changeToHeadset and changeToSpeaker
 * rewrite it on every switch; preferredMode holds the route last chosen through setMode,
 * switchMode or a proximity reading. playWithProgress requests audio focus, applies the route,
 * starts the proximity sensor and then loads or resumes the file. HeadsetReceiver reroutes on
 * headset plug, Bluetooth and SCO broadcasts once registerHeadsetReceiver has run. StateListener,
 * StopListener, a weakly held ModeListener and the inherited listener are told about route and
 * playback changes, and release detaches them all.
 */
package com.zallavo.view.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.common.AppGlobals;
import app.common.AuthLogger;
import app.common.PermissionUtil;
import app.helper.IntentUtils2;
import app.media3.AudioOutputMode;
import app.media3.PlayerErrorHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Extends PlayerErrorHolder, whose getListener and setListener supply the listener that the
 * progress handler calls while playback runs and that release clears.
 */
public class MediaUtil extends PlayerErrorHolder {

    /**
     * Created on the first getInstance call with speaker output; the constructors stay public, so
     * separate instances with their own player and route state can also exist.
     */
    private static MediaUtil instance = null;
    /**
     * The route to return to. The proximity handler compares mode against it when the phone is far
     * and switches back if the two differ.
     */
    AudioOutputMode preferredMode = AudioOutputMode.SpeakerOff;

    private MediaPlayer player;
    /**
     * Field initializers run in declaration order, so this starts as SpeakerOff; the constructor's
     * setMode call then replaces both fields.
     */
    AudioOutputMode mode = preferredMode;
    /**
     * Compared with the requested path in playWithProgress to choose between resuming and
     * reloading; stop2 clears it only when the player was actually playing.
     */
    private String currentPath;
    private SensorManager sensorManager;

    /**
     * Paired with currentPath in isSameSource, so one file played under two tags counts as two
     * sources.
     */
    String currentTag;

    /**
     * audio makes the constructor create a MediaPlayer; conference creates none, so that instance
     * only sets up the sensor manager, audio manager and first route.
     */
    public enum MediaType2 {
        audio,
        conference,
    }

    public static MediaUtil create(AudioOutputMode defaultMode) {
        return new MediaUtil(defaultMode, MediaType2.audio);
    }

    public static MediaUtil create(AudioOutputMode defaultMode, MediaType2 mediaType2) {
        return new MediaUtil(defaultMode, mediaType2);
    }

    public MediaUtil(AudioOutputMode defaultMode) {
        this(defaultMode, MediaType2.audio);
    }

    /**
     * Caches the sensor and audio services, creates the player only for the audio type, and
     * applies defaultMode straight away, so the system audio mode and speakerphone match it before
     * anything plays.
     */
    public MediaUtil(AudioOutputMode defaultMode, MediaType2 mediaType2) {
        AuthLogger.infoWithTag("jdoe", "IMediaPlay:" + "MediaUtil:" + "defultMode=" + defaultMode + ";mediaType=" + mediaType2);
        sensorManager = (SensorManager) AppGlobals.appContext.getSystemService(Context.SENSOR_SERVICE);
        getAudioManager();
        if (mediaType2 == MediaType2.audio) {
            player = new MediaPlayer();
        }
        if (null != player) {
            player.setOnCompletionListener(completionListener);
        }
        setMode(defaultMode);
    }

    public static MediaUtil getInstance() {
        if (instance == null) {
            instance = MediaUtil.create(AudioOutputMode.SpeakerOn);
        }

        return instance;
    }

    /**
     * Held weakly so this object does not keep the listener alive; notifyModeListener checks get()
     * for null before each call.
     */
    private WeakReference<ModeListener> modeListenerRef;
    public void setModeListener(ModeListener listener) {
        modeListenerRef = new WeakReference<>(listener);

    }

    public interface ModeListener {
        public void onModeChanged(AudioOutputMode mode);
    }
    public void clearModeListener() {
        modeListenerRef.clear();
    }

    /**
     * Sets the route in effect and the preferred route together and applies it at once, without
     * telling StateListener, unlike switchMode.
     */
    public void setMode(AudioOutputMode newMode) {
        mode = newMode;
        preferredMode = newMode;
        applyMode(newMode);
    }

    @SuppressLint("MissingPermission")
    public boolean isBluetoothConnected(Context context) {
        if (PermissionUtil.hasPermission(context , "android.permission.BLUETOOTH")){

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null
                    && (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))
                    && (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))) {
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    public boolean isHeadsetAvailable() {
        return isWiredHeadsetOn2() || isBluetoothConnected(AppGlobals.appContext);
    }


    /**
     * Set only by pause and cleared by resume, playWithProgress, stop2, completion and release.
     * While it is set, isPlaying2 reports false without asking the player.
     */
    boolean paused;
    public boolean isPaused() {
        return paused;
    }
    public boolean isPlaying2() {
        if (paused) return false;
        return player.isPlaying();
    }
    /**
     * Unlike isPlaying2, this ignores the paused flag and asks only whether the given path and tag
     * match the loaded source and the player is running.
     */
    public boolean isPlayingSource(String path, String tag) {
        if (!isSameSource(path, tag)) return false;
        return player.isPlaying();
    }

    public boolean isWiredHeadsetOn2() {
        return getAudioManager().isWiredHeadsetOn();
    }


    private void notifyModeListener() {
        if (modeListenerRef != null&&modeListenerRef.get()!=null) {
            modeListenerRef.get().onModeChanged(mode);
        }

    }

    /**
     * Inner class, so it calls the outer route methods and reads mode and player directly.
     * registerHeadsetReceiver creates one instance and reuses it.
     */
    public class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AuthLogger.debugWithTag("MediaUtil", "HeadsetReceiver" + " action=" + action);

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // The "state" extra is 1 when a headset is plugged in and 0 when it is removed; a
                // missing extra defaults to 0 and so counts as an unplug.
                int state = IntentUtils2.getIntExtraSafe(intent, "state", 0);
                AuthLogger.debugWithTag("MediaUtil", "HeadsetReceiver state=" + state);
                if (state == 1) {
                    changeToHeadset();
                } else if (state == 0) {
                    // ACTION_HEADSET_PLUG is a sticky broadcast, so registering replays the last
                    // plug state at once; this empty branch ignores that replay when it reports
                    // unplugged.
                    if (skipPlugEvent) {
                    } else if (isBluetoothConnected(AppGlobals.appContext)) {
                        changeToHeadset();
                    } else {
                        boolean speaker = getMode() == AudioOutputMode.SpeakerOn;
                        if (speaker) changeToSpeaker();
                        else changeToSpeaker();

                    }
                }
                // Cleared after every plug event, including a plug-in, so only the first event
                // after registration can be skipped.
                skipPlugEvent = false;

            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The -1 default matches neither connected nor disconnected, so a broadcast
                // without the extra changes nothing.
                int blState = IntentUtils2.getIntExtraSafe(intent, BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                AuthLogger.debugWithTag("MediaUtil", "HeadsetReceiver blState=" + blState);
                if (blState == BluetoothProfile.STATE_CONNECTED) {
                    changeToHeadset();
                } else if (blState == BluetoothProfile.STATE_DISCONNECTED) {
                    AudioManager audioManager = (AudioManager) AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
                    // Playback is stopped, not paused: paused stays as it was and currentPath is
                    // kept, so a later play of the same file takes the reload branch unless it was
                    // paused.
                    if (null != player && player.isPlaying()) {
                        player.stop();
                    }
                    // A wired headset takes priority after Bluetooth drops. Otherwise the current
                    // mode is reapplied, so earpiece stays earpiece and speaker stays speaker.
                    if (audioManager.isWiredHeadsetOn()) {
                        changeToHeadset();
                    } else {
                        boolean speaker = getMode() == AudioOutputMode.SpeakerOn;
                        if (speaker) changeToSpeaker();
                        else changeToHeadset();
                    }

                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int actionState = IntentUtils2.getIntExtraSafe(intent, BluetoothAdapter.EXTRA_STATE, -1);
                AuthLogger.debugWithTag("MediaUtil", "HeadsetReceiver actionState=" + actionState);
                // Only STATE_OFF and STATE_TURNING_OFF are handled; turning the adapter on is left
                // to the connection-state broadcast.
                switch (actionState) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        boolean speaker = getMode() == AudioOutputMode.SpeakerOn;
                        if (null != player && player.isPlaying()) {
                            player.stop();
                        }
                        if (speaker) changeToSpeaker();
                        else changeToHeadset();
                        break;
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // A state of 0 is SCO_AUDIO_STATE_DISCONNECTED. If the SCO link drops while the
                // earpiece route is chosen and a Bluetooth headset is still connected, SCO is
                // started again so audio stays on the headset. The -100 default matches no state.
                int scoState = IntentUtils2.getIntExtraSafe(intent, AudioManager.EXTRA_SCO_AUDIO_STATE, -100);
                AuthLogger.infoWithTag("jdoe", "scoState==" + scoState);
                if (scoState == 0) {
                    if (mode == AudioOutputMode.SpeakerOff && isBluetoothConnected(AppGlobals.appContext)) {
                        AudioManager audioManager = (AudioManager) AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                    }
                }
            }

        }

    }

    /**
     * Notifies StateListener after setting paused, so it always receives isPlaying2 as false here.
     */
    public void pause() {
        paused = true;
        player.pause();
        if (null != stateListener) {
            stateListener.onStateSwitched(mode, "play_pause_auto", isPlaying2());
        }
    }

    /**
     * paused is cleared before startProgressUpdates, which sends its first tick only when
     * isPlaying2 returns true.
     */
    public void resume() {

        player.start();
        paused = false;
        startProgressUpdates();
    }

    public void play(String pathStr, String tag) {
        playWithProgress(pathStr, tag, 0);
    }

    /**
     * progress is a fraction of the duration: a 120000 ms file with progress 0.25 seeks to 30000
     * ms, and 0 or less starts at the beginning. Resuming the same paused path ignores progress.
     * The order is focus, then route, then sensor, then load, and the focus result is not checked.
     */
    public void playWithProgress(String pathStr, String tag, double progress) {
        requestAudioFocus(AudioManager.STREAM_MUSIC);
        try {
            applyMode(mode);
            registerProximitySensor();
            if (TextUtils.equals(currentPath,pathStr)&&isPaused()){
                resume();
            }else {
                // stop2 also notifies StopListener with auto=false before the new source loads.
                if (isPlaying2() || isPaused()) stop2();
                // reset returns the player to idle, which setDataSource needs after an earlier
                // stop or completion.
                player.reset();
                player.setDataSource(pathStr);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                player.prepare();
                if (progress > 0) player.seekTo((int) (player.getDuration() * progress));
                currentTag = tag;
                player.start();
                // If setDataSource or prepare throws IOException, execution skips to the catch,
                // which only logs: the listener is not called and currentPath and currentTag keep
                // their earlier values.
                currentPath = pathStr;
                startProgressUpdates();
            }
            if (null != stateListener) {
                stateListener.onStateSwitched(mode, "auto", isPlaying2());
            }
            paused = false;
        } catch (IOException e) {
            String message = "play error:" + e;
            AuthLogger.infoWithTag("jdoe", message);
        }
    }

    // Skips the first unplug event after the receiver is registered.
    boolean skipPlugEvent = true;
    HeadsetReceiver headsetReceiver;

    /**
     * Each call re-arms skipPlugEvent before registering. A failed registration is swallowed, so
     * the caller gets no signal.
     */
    public void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        try {
            skipPlugEvent = true;
            AppGlobals.appContext.registerReceiver(headsetReceiver, intentFilter);
        }catch (Exception e){

        }
    }

    /**
     * Non-null exactly while registered with the sensor manager; unregisterProximitySensor resets
     * it.
     */
    ProximityListener proximityListener;

    /**
     * Registers only once per listener lifetime, so repeated play calls do not stack listeners.
     */
    private void registerProximitySensor() {
        if (proximityListener == null) {
            proximityListener = new ProximityListener();
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(proximityListener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        }

    }

    private void unregisterProximitySensor() {
        if (proximityListener != null) {
            sensorManager.unregisterListener(proximityListener);
            proximityListener = null;
        }
    }

    /**
     * On API 26 and later, the legacy stream type is mapped to AudioAttributes usage and content
     * type for an AudioFocusRequest; any unlisted stream keeps media and music. Earlier versions
     * use the stream-based request. Returns the AudioManager result code.
     */
    int requestAudioFocus(int stream) {
        AudioManager audioManager = getAudioManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int usage = AudioAttributes.USAGE_MEDIA;
            int contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
            switch (stream) {
                case AudioManager.STREAM_MUSIC:
                    usage = AudioAttributes.USAGE_MEDIA;
                    contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
                    break;
                case AudioManager.STREAM_ALARM:
                    usage = AudioAttributes.USAGE_ALARM;
                    contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                    break;
                case AudioManager.STREAM_NOTIFICATION:
                    usage = AudioAttributes.USAGE_NOTIFICATION;
                    contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                    break;
                case AudioManager.STREAM_RING:
                    usage = AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
                    contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                    break;
                case AudioManager.STREAM_SYSTEM:
                    usage = AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
                    contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                    break;
                case AudioManager.STREAM_VOICE_CALL:
                    usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
                    contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
                    break;
            }
            AudioAttributes attr = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
            AudioFocusRequest focusReq = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attr).setOnAudioFocusChangeListener(focusListener).build();
            return audioManager.requestAudioFocus(focusReq);
        } else {
            return audioManager.requestAudioFocus(focusListener, stream, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Lazily caches the audio service. The constructor calls this early, and the field has no
     * initializer, so the cached value persists.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public AudioOutputMode getMode() {
        return mode;
    }

    public void seekTo(int msec) {
        this.player.seekTo(msec);
    }

    /**
     * Runs when a file finishes. It clears paused, falls back to speaker when neither a wired nor
     * a Bluetooth headset is present, then tells StopListener (auto=true) before StateListener.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            paused = false;
            if (!isHeadsetAvailable()) changeToSpeaker();
            if (null != stopListener) {
                stopListener.onStop(true);
            }
            if (null != stateListener) {
                stateListener.onStateSwitched(mode, "play_stop_auto", isPlaying2());
            }
        }
    };
    private StopListener stopListener;

    public interface StopListener {
        void onStop(boolean auto);
    }

    /**
     * Reattaches the completion listener as well, because release sets it to null.
     */
    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
        player.setOnCompletionListener(completionListener);
    }

    private AudioManager audioManager;
    /**
     * Only permanent focus loss is acted on: focus is abandoned through the stream-based call and
     * the player is stopped. GAIN and transient losses change nothing.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    getAudioManager().abandonAudioFocus(focusListener);
                    if (null != player && player.isPlaying()) {
                        player.stop();
                    }
                    break;
            }
        }
    };

    /**
     * Leaves call-style audio. It stops SCO when Bluetooth is connected, switches to speaker when
     * no headset is present, and finally sets MODE_NORMAL; isOn is read first so the log shows the
     * speakerphone state before these steps.
     */
    public void setNormalMode() {
        AudioManager audioManager = getAudioManager();
        AuthLogger.infoWithTag("jdoe", "setNormalMode" + ":" + Thread.currentThread());
        boolean isOn = audioManager.isSpeakerphoneOn();
        if (isBluetoothConnected(AppGlobals.appContext)) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        if (isWiredHeadsetOn2() || isBluetoothConnected(AppGlobals.appContext)) {
        } else {
            changeToSpeaker();
        }

        int mode = audioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            AuthLogger.infoWithTag("jdoe", "setNormalMode" + ":" + Thread.currentThread() + ";isOn=" + isOn + ";mAudioManager=" + audioManager.getMode());
        }
    }

    /**
     * SpeakerOff means the headset path, and any other value means speaker; both calls also update
     * mode and notify ModeListener.
     */
    private void applyMode(AudioOutputMode mode) {
        if (mode == AudioOutputMode.SpeakerOff)
            changeToHeadset();
        else
            changeToSpeaker();
    }

    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Starts a self-rescheduling tick only when isPlaying2 is true.
     */
    public void startProgressUpdates() {
        if (isPlaying2()) progressHandler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isPlaying2()) return;

            if (getListener() != null) {
                getListener().onPlayError(player, currentPath);
            }
            progressHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    /**
     * StopListener is always told auto=false, even when nothing was playing; path, tag and the
     * player are reset only if isPlaying2 was true.
     */
    public void stop2() {
        paused = false;
        if (null != player) {
            if (isPlaying2()) {
                currentPath = null;
                player.stop();
                currentTag = null;
            }
        }
        if (null != stopListener) {
            stopListener.onStop(false);
        }
    }

    /**
     * Sets the route in effect here; the preferred route is set inside the switch helpers, which
     * also report the caller's reason string to StateListener.
     */
    public void switchMode(AudioOutputMode newMode, String reason) {
        mode = newMode;
        if (newMode == AudioOutputMode.SpeakerOff) {
            switchToHeadset(reason);
        } else {
            switchToSpeaker(reason);
        }
    }

    private void switchToHeadset(String reason) {
        changeToHeadset();
        preferredMode = AudioOutputMode.SpeakerOff;
        if (null != stateListener) {
            stateListener.onStateSwitched(preferredMode, reason, isPlaying2());
        }
    }

    private void switchToSpeaker(String reason) {
        changeToSpeaker();
        preferredMode = AudioOutputMode.SpeakerOn;
        if (null != stateListener) {
            stateListener.onStateSwitched(preferredMode, reason, isPlaying2());
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, and that exception is swallowed
     * here. The receiver object is kept for the next registerHeadsetReceiver call.
     */
    public void unregisterHeadsetReceiver() {
        try {
            if (headsetReceiver != null) {
                AppGlobals.appContext.unregisterReceiver(headsetReceiver);
            }
        }catch (Exception e){

        }
    }

    /**
     * Detaches the completion, stop, state and inherited listeners and stops the sensor and
     * receiver. The player itself is neither stopped nor freed here.
     */
    public void release() {
        paused = false;
        if (null != player) {
            player.setOnCompletionListener(null);
        }
        stopListener = null;
        setListener(null);
        unregisterProximitySensor();
        unregisterHeadsetReceiver();
        proximityListener = null;
        stateListener = null;
    }

    /**
     * Picks the non-speaker route in priority order: Bluetooth SCO in communication mode, then a
     * wired headset in normal mode, then the earpiece, which uses communication mode. Speakerphone
     * is switched off afterwards in every case.
     */
    public void changeToHeadset() {

        AudioManager audioManager = getAudioManager();
        mode = AudioOutputMode.SpeakerOff;
        if (isBluetoothConnected(AppGlobals.appContext)) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            AuthLogger.debugWithTag("MediaUtil", "changeToHeadset " +
                    "MODE_IN_COMMUNICATION 开启蓝牙");
        } else if (audioManager.isWiredHeadsetOn()) {
            // This local shadows the mode field, which was already set to SpeakerOff above.
            int mode = audioManager.getMode();
            if (mode != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                AuthLogger.debugWithTag("MediaUtil", "changeToHeadset " +
                        "MODE_NORMAL");
            }
        } else {
            int mode = audioManager.getMode();
            if (mode != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                AuthLogger.debugWithTag("MediaUtil", "changeToHeadset " +
                        "MODE_IN_COMMUNICATION");
            }
        }

        boolean isOn = audioManager.isSpeakerphoneOn();
        if (isOn) {
            AuthLogger.debugWithTag("MediaUtil", "changeToHeadset " +
                    "setSpeakerphoneOn(false)");
            audioManager.setSpeakerphoneOn(false);
        }
        notifyModeListener();
    }

    /**
     * Sets mode to SpeakerOn, puts the audio system back in normal mode, stops SCO if Bluetooth is
     * connected and turns speakerphone on.
     */
    public void changeToSpeaker() {
        AuthLogger.debugWithTag("MediaUtil", "changeToSpeaker 开启外放");
        mode = AudioOutputMode.SpeakerOn;
        AudioManager audioManager = getAudioManager();
        // This local holds the AudioManager mode and shadows the field that was just set.
        int mode = audioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (isBluetoothConnected(AppGlobals.appContext)) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(true);

        notifyModeListener();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so after stop2 clears both, isSameSource(null,
     * null) returns true.
     */
    public boolean isSameSource(String path, String tag) {
        return TextUtils.equals(path, currentPath) && TextUtils.equals(tag, currentTag);
    }

    /**
     * With Bluetooth connected this forces SCO and turns speakerphone off whatever the mode field
     * says, and neither mode nor the listeners are updated. Without Bluetooth it reapplies the
     * current mode.
     */
    public void switchRoute() {
        AudioManager audioManager = getAudioManager();
        if (isBluetoothConnected(AppGlobals.appContext)) {
            if (isBluetoothConnected(AppGlobals.appContext)) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
            audioManager.setSpeakerphoneOn(false);
        } else {
            boolean speaker = getMode() == AudioOutputMode.SpeakerOn;
            if (speaker)
                changeToSpeaker();
            else
                changeToHeadset();
        }
    }


    /**
     * onStateSwitched reports route or playback changes with a trigger: "auto", "play_pause_auto",
     * "play_stop_auto" or a switchMode reason. onStateChanged follows every proximity reading.
     */
    public interface StateListener {
        void onStateSwitched(AudioOutputMode mode, String trigger, boolean isPlaying2);

        void onStateChanged(AudioOutputMode mode, boolean isPlaying2, boolean far);
    }

    /**
     * Registered on the first playWithProgress call and unregistered only by release.
     */
    class ProximityListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) return;
            float distance = event.values[0];
            // The threshold is the smaller of the sensor's maximum range and 5. A binary sensor
            // with range 1 reports 0 (near, since 0 < 1) or 1 (far).
            float threhold = Math.min(event.sensor.getMaximumRange(), 5);
            boolean zhexian = distance < threhold;
            handleProximity(!zhexian);
        }

        /**
         * Near, or a wired headset plugged in, switches speaker to earpiece and also makes
         * earpiece the preferred route, so moving away again does not restore the speaker. When
         * far with no wired headset, the route changes only if mode differs from preferredMode,
         * for example after a receiver event or completion changed mode directly.
         */
        public void handleProximity(Boolean far) {
            boolean headsetOn = isWiredHeadsetOn2();
            if (headsetOn || !far) {
                if (mode == AudioOutputMode.SpeakerOn) {
                    preferredMode = AudioOutputMode.SpeakerOff;
                    switchToHeadset("auto");
                }
            }
            else if (mode != preferredMode) {
                if (preferredMode == AudioOutputMode.SpeakerOff) {
                    switchToHeadset("auto");
                } else {
                    switchToSpeaker("auto");
                }
            }
            if (stateListener != null) stateListener.onStateChanged(mode, isPlaying2(), far);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
