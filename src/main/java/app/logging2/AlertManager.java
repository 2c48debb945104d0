/*
 * Plays alert sounds and vibrations for messages, incoming calls and a work ring from shared
 * static players. init must run first because every method reads appContext. Message alerts enter
 * through playMessageSound, which either plays a SoundPool sample via playNotification or the
 * default notification ringtone via playNotificationSound. Call rings go through startRinging and
 * stopRinging on inCallPlayer, which take audio focus before playback and drop it afterwards. The
 * message, call and work-ring paths check the ringer mode: silent gives nothing, vibrate gives
 * vibration only, and normal gives sound plus vibration as preferences allow.
 */
package app.logging2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.quaralia.ccim.R;

import app.common.Logger;
import app.notify.NotifyPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages audio and vibration alerts for incoming messages, calls, and custom notifications.
 */
public class AlertManager {

    /**
     * Created by init with room for one stream, or lazily by playSoundPoolSound with room for two
     * when init has not run.
     */
    public static SoundPool soundPool;
    /**
     * Call ringtone player. startRinging creates it on first use; stopRinging(true) releases it
     * and sets it back to null, so the next ring recreates it.
     */
    public static MediaPlayer inCallPlayer;
    /**
     * Holds only the latest playResSound player, because each call releases the previous one
     * before creating a new one.
     */
    public static MediaPlayer customPlayer;
    public static MediaPlayer workRingPlayer;
    /**
     * Built lazily by playNotificationSound from createRingtonePlayer and kept for reuse. It is
     * reset to null whenever starting it throws.
     */
    public static MediaPlayer notificationPlayer;
    public static Context appContext;
    public static Vibrator vibrator;
    /**
     * Maps a raw resource id to the sample id returned by soundPool.load. Sample ids belong to the
     * pool that loaded them, so entries hold only for the current soundPool.
     */
    public static Map<Integer, Integer> soundIdCache = new HashMap<>();
    /**
     * Length of the single pulse for message alerts, and the first value of vibratePattern.
     */
    public static long vibrateDurationMs = 300;
    /**
     * Type codes read by playMessageSound. MSG_TYPE_GROUP, like any other value, falls through to
     * the ringtone-based playNotificationSound.
     */
    public static int MSG_TYPE_CURRENT = 1;
    public static int MSG_TYPE_GROUP = 2;
    public static int MSG_TYPE_AT = 3;
    /**
     * Vibrator pattern read as delay, on, off, on: wait 300 ms, buzz 1000 ms, pause 500 ms, buzz
     * 1200 ms. A repeat index of 0 loops it from the start, and -1 plays it once. The first value
     * is copied when the class loads, so later changes to vibrateDurationMs do not reach it.
     */
    public static long[] vibratePattern = new long[]{vibrateDurationMs,1000, 500, 1200};
    /**
     * Ignores focus changes, so playback continues if another app takes focus. The same instance
     * is passed to both request and abandon so that abandonAudioFocus matches the request.
     */
    public static AudioManager.OnAudioFocusChangeListener focusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Records whether requestAudioFocus found music active and asked for focus. releaseAudioFocus
     * abandons focus only when this is true.
     */
    public static boolean audioFocusHeld=false;
    /**
     * Time of the last ringtone notification, set when the class loads. With minPlayIntervalMs at
     * 3000, a notification 2 s after class load is therefore skipped.
     */
    public static long lastNotifyTime =System.currentTimeMillis();
    public static long minPlayIntervalMs =3000;


    /**
     * Volume is read from the notification stream, but output goes to the music stream. When that
     * volume is 0 the player is returned unprepared, and playNotificationSound releases it once
     * start fails.
     */
    public static MediaPlayer createRingtonePlayer() throws Exception {
        Uri ringtoneUri = getDefaultRingtoneUri();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(appContext, ringtoneUri);
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (currentVolume != 0) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setLooping(false);
                player.prepare();
            }
        } catch (Exception e) {
            // Release the native player before rethrowing, so a failed setDataSource or prepare
            // does not leave it allocated.
            player.release();
            throw e;
        }
        return player;
    }

    /**
     * Returns the system default notification sound, not the phone ringtone.
     */
    public static Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Logs the max and current volume of the voice call, system, ring, music and alarm streams,
     * and returns the current music volume.
     */
    public static int logVolumes() {

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.debugWithTag("soundPool VIOCE_CALL", "max : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) + " current :" + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        Logger.debugWithTag("soundPool SYSTEM", "max : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) + " current : " + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));

        Logger.debugWithTag("soundPool RING", "max : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) + " current : " + audioManager.getStreamVolume(AudioManager.STREAM_RING));

        Logger.debugWithTag("soundPool MUSIC", "max : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + " current : " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Logger.debugWithTag("soundPool ALARM", "max : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) + " current : " + audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        return currentVol;

    }

    public static float getVolumeRatio() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Ratio in 0..1 used as the SoundPool left and right volume; e.g. music level 9 of max 15
        // gives 0.6. The current level is cast to float first so the division is not truncated to
        // 0.
        float percentage = (float) currentVolumeLevel / maxVolumeLevel;
        // Runs on every call, so every sound played logs all stream volumes.
        logVolumes();
        return percentage;
    }

    /**
     * Loads a sample only the first time its resource id is seen; later calls return the cached
     * id. load is asynchronous, so a fresh id may not be playable yet, which is why
     * playSoundPoolSound waits for the load callback.
     */
    public static Integer getSoundId(int resId) {
        Integer soundId = soundIdCache.get(resId);
        if (soundId == null) {
            soundId = soundPool.load(appContext, resId, 0);
            soundIdCache.put(resId, soundId);
        }
        return soundId;
    }

    /**
     * Must run before any other method, since all of them use appContext. The pool allows one
     * stream, so at most one SoundPool sample sounds at a time.
     */
    public static void init(Context _context) {
        appContext = _context;
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        workRingPlayer = MediaPlayer.create(appContext, R.raw.work_ring);
    }

    /**
     * Shares the class monitor with startRinging, so a stop and a start cannot interleave. Pass
     * release false to keep the player for reuse, or true to free it.
     */
    public static synchronized void stopRinging(boolean release) {
        try {
            if (inCallPlayer != null) {
                if (inCallPlayer.isPlaying()) {
                    // Pause then rewind, so the next start plays the ringtone from the beginning.
                    inCallPlayer.pause();
                    inCallPlayer.seekTo(0);
                }
                if (release) {
                    inCallPlayer.release();
                    inCallPlayer = null;
                }
            }
            // Runs even when release is false, so a restart via startRinging requests focus again
            // if music is active.
            releaseAudioFocus();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Sits outside the try, so vibration is cancelled even if the player throws
        // IllegalStateException. The cancel also stops vibration started by startWorkRing or
        // vibrateRepeat.
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }
    }


    public static boolean isInCallPlaying() {
        return inCallPlayer != null && inCallPlayer.isPlaying();
    }


    /**
     * Returns without sound or vibration when NotifyPrefs.acceptNotify is false. Otherwise
     * MSG_TYPE_CURRENT and MSG_TYPE_AT play their own raw samples, and every other type plays the
     * default notification ringtone.
     */
    public static void playMessageSound(int type) {
        if (!NotifyPrefs.acceptNotify) {
            return;
        }
        if (type == MSG_TYPE_CURRENT) {
            playNotification(R.raw.type_currmsg);
        } else if (type == MSG_TYPE_AT) {
            playNotification(R.raw.at_msg);
        } else {
            playNotificationSound();
        }
    }

    /**
     * Silent mode matches neither case, so nothing happens. Vibrate mode gives one pulse when
     * vibration is enabled; normal mode adds the sample if playSound is enabled.
     */
    public static void playNotification(int resource) {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                if (NotifyPrefs.vibration) {
                    vibrator.vibrate(vibrateDurationMs);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (NotifyPrefs.vibration) {
                    vibrator.vibrate(vibrateDurationMs);
                }
                if (NotifyPrefs.playSound) {
                    playSoundPoolSound(resource);
                }
                break;
        }

    }

    /**
     * Requests transient focus only when other music is playing, asking that player to pause for
     * the ring. When nothing is playing, no request is made and the flag stays false.
     */
    public static void requestAudioFocus(AudioManager am) {
        audioFocusHeld=am.isMusicActive();
        if(audioFocusHeld) {
            am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * earpiece selects the route through setAudioRoute, repeat loops both the ringtone and the
     * vibration pattern, and myivate decides whether to vibrate at all. An existing player is
     * stopped and rewound rather than recreated.
     */
    public static synchronized void startRinging(boolean earpiece, boolean repeat, boolean myivate) {
        if (inCallPlayer == null) {
            inCallPlayer = MediaPlayer.create(appContext, R.raw.incall_ring);
        } else {
            stopRinging(false);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        setAudioRoute(earpiece);

        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int ringtonemode = am.getRingerMode();
        Logger.debugWithTag("SoundPoolUtil", " ringerMode " + am.getRingerMode());
        Logger.debugWithTag("SoundPoolUtil", " Mode " + am.getMode());
        switch (ringtonemode) {
            // Vibrate mode gives the pattern only, with no sound. Silent mode matches no case and
            // gives nothing.
            case AudioManager.RINGER_MODE_VIBRATE:
                if(myivate) {
                    vibrator.vibrate(vibratePattern, repeat ? 0 : -1);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (inCallPlayer != null) {
                        inCallPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        inCallPlayer.setLooping(repeat);
                        if (!inCallPlayer.isPlaying()) {
                            // Focus is requested right before start, so the releaseAudioFocus in
                            // stopRinging has a matching request to abandon.
                            requestAudioFocus(am);
                            inCallPlayer.start();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if(myivate) {
                    vibrator.vibrate(vibratePattern, repeat ? 0 : -1);
                }
                break;
        }
    }

    /**
     * Does nothing when the ringer is already normal. Otherwise it switches the ringer to normal
     * and starts a looping, vibrating call ring through setAudioRoute(false).
     */
    public static void forceRingerNormal() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        startRinging(false, true, true);
    }

    /**
     * Plays any raw resource once or looped, releasing the previous custom player first; it does
     * not check ringer mode or preferences. listener runs on completion, which a looping player
     * does not reach.
     */
    public static void playResSound(boolean loop, boolean earpiece, int resId, MediaPlayer.OnCompletionListener listener) {
        Logger.errorWithTag("SoundPoolUtil", "playSound loop:" + loop + " res:" + appContext.getResources().getResourceName(resId) +" MediaPlayer:"+customPlayer);

        if (customPlayer != null) {
            customPlayer.release();
        }
        setAudioRoute(earpiece);
        customPlayer = MediaPlayer.create(appContext, resId);
        customPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        customPlayer.setOnCompletionListener(listener);
        customPlayer.seekTo(0);
        customPlayer.setLooping(loop);
        customPlayer.start();
    }

    /**
     * Vibrate mode vibrates only when NotifyPrefs.vibration is set, while normal mode always
     * vibrates alongside the sound. Unlike startRinging, it neither reroutes audio nor requests
     * focus.
     */
    public static void startWorkRing(boolean repeat) {
        if (workRingPlayer == null) {
            workRingPlayer = MediaPlayer.create(appContext, R.raw.work_ring);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        int ringtonemode = am.getRingerMode();
        Logger.debugWithTag("SoundPoolUtil", " ringerMode " + am.getRingerMode());
        Logger.debugWithTag("SoundPoolUtil", " Mode " + am.getMode());
        switch (ringtonemode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                if (NotifyPrefs.vibration) {
                    vibrator.vibrate(vibratePattern, repeat ? 0 : -1);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:

                if (workRingPlayer != null) {
                    workRingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    workRingPlayer.setLooping(repeat);
                    if (!workRingPlayer.isPlaying()) {
                        workRingPlayer.start();
                    }
                }

                vibrator.vibrate(vibratePattern, repeat ? 0 : -1);

                break;
        }


    }

    /**
     * Abandons focus only when requestAudioFocus recorded it, then clears the flag, so a second
     * call does nothing.
     */
    public static void releaseAudioFocus() {
        if(audioFocusHeld) {
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(focusListener);
            audioFocusHeld=false;
        }
    }

    /**
     * A newly created pool plays from the load-complete callback, because the sample is not loaded
     * yet. An existing pool plays a newly loaded sample from the callback and a cached one at once.
     */
    public static void playSoundPoolSound(int res) {
        if (soundPool == null) {
            // Two streams here, unlike the one-stream pool from init.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
            final Integer soundId = getSoundId(res);
            // The listener captures this first soundId and plays it, whichever sample reported
            // completion.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    float volume= getVolumeRatio();
                    soundPool.play(soundId, volume, volume, 0, 0, 1);
                }
            });
        } else if (!soundIdCache.containsKey(res)) {
            // Set before loading so the callback is in place when the load completes. It replaces
            // any earlier listener and plays the sample that just loaded.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    float volume= getVolumeRatio();
                    soundPool.play(sampleId, volume, volume, 0, 0, 1);
                }
            });
            getSoundId(res);
        } else {
            Integer soundId = getSoundId(res);
            float volume= getVolumeRatio();
            // Arguments are equal left and right volume, priority 0, loop 0 (play once) and rate
            // 1.
            soundPool.play(soundId, volume, volume, 0, 0, 1);
        }
    }

    /**
     * Plays the default notification ringtone with vibration, throttled to one start per
     * minPlayIntervalMs. Silent mode does nothing.
     */
    public static void playNotificationSound() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        int ringtonemode = am.getRingerMode();
        Logger.debugWithTag("SoundPoolUtil", " ringerMode " + am.getRingerMode());
        Logger.debugWithTag("SoundPoolUtil", " Mode " + am.getMode());

        switch (ringtonemode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                if (NotifyPrefs.vibration) {
                    vibrator.vibrate(vibrateDurationMs);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:

                if (NotifyPrefs.playSound) {
                    try {
                        if(notificationPlayer==null) {
                            notificationPlayer=createRingtonePlayer();
                        }
                        float volume = getVolumeRatio();
                        Logger.debugWithTag("soundPool","当前音量"+volume);
                        // These returns leave the whole method, so a throttled call also skips the
                        // vibration below. For example, a second message 1.2 s after the first
                        // gets neither sound nor vibration.
                        if(notificationPlayer.isPlaying()){
                            return;
                        }else if(System.currentTimeMillis()- lastNotifyTime < minPlayIntervalMs){
                            return;
                        }
                        // The time is stored before start, so a start that throws still counts
                        // toward the interval.
                        lastNotifyTime =System.currentTimeMillis();
                        notificationPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (notificationPlayer != null) {
                            notificationPlayer.release();
                            notificationPlayer = null;
                        }
                    }
                }


                if (NotifyPrefs.vibration) {
                    vibrator.vibrate(vibrateDurationMs);
                }
                break;
        }
    }

    /**
     * true calls routeToSpeaker and false calls routeToEarpiece. Returns whether the audio mode
     * had to be reset to MODE_NORMAL.
     */
    public static boolean setAudioRoute(boolean earpiece) {
        if (earpiece) {
            return routeToSpeaker();
        } else {
            return routeToEarpiece();
        }
    }

    /**
     * Forces MODE_NORMAL and turns the speakerphone off. Returns true only when the mode changed,
     * not when only the speaker changed.
     */
    public static boolean routeToEarpiece() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean changed = false;
        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
            changed = true;
        }
        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }

        return changed;
    }

    public static boolean routeToSpeaker() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean changed = false;
        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
            changed = true;
        }
        if (!am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(true);
        }
        // Writes back the current music volume with no flags, leaving the level unchanged and
        // showing no volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        return changed;
    }


    /**
     * Rewinds and pauses but keeps workRingPlayer for the next startWorkRing. The vibrator cancel
     * runs even when the ring was not playing.
     */
    public static void stopWorkRing() {
        if (workRingPlayer != null && workRingPlayer.isPlaying()) {
            workRingPlayer.seekTo(0);
            workRingPlayer.pause();
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    /**
     * Starts the shared pattern, looped when start is true and played once when false. It ignores
     * ringer mode and preferences.
     */
    public static void vibrateRepeat(boolean start) {
        if (vibrator == null) {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(vibratePattern, start ? 0 : -1);
    }
}
