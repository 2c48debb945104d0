/*
 * Listens for broadcasts that stand for physical key presses and forwards them to the
 * KeyListenerManager singleton as action events. Constructing an instance registers two receivers
 * at once: one for screen on/off and one for volume changes. Both are built on
 * BroadcastBaseReceiver and share a soft reference to the context. unregisterReceivers detaches
 * both receivers and nulls them, so a later registerReceivers call creates fresh ones.
 */
package app.keyevent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.common.AuthLogger;

import com.raldetra.broadcast.BroadcastBaseReceiver;

import java.lang.ref.SoftReference;

public class PhysicalKeyListener {

    /**
     * Held softly so this listener does not keep the context alive; both receivers share this
     * reference.
     */
    private SoftReference<Context> contextRef;

    public PhysicalKeyListener(Context context){
        contextRef = new SoftReference<>(context);
        registerReceivers();

    }

    public final void registerReceivers() {
        AuthLogger.infoWithTag("devlog", ":PhysicalKeyListener:" + "register");

        // The null checks make repeated registerReceivers calls a no-op while receivers are
        // already active.
        if (powerReceiver == null) {
            powerReceiver = new PowerKeyReceiver(contextRef);
            powerReceiver.register();
        }

        if (volumeReceiver == null) {
            volumeReceiver = new VolumeKeyReceiver(contextRef);
            volumeReceiver.register();
        }

    }

    public void unregisterReceivers() {
        if (powerReceiver != null) {
            powerReceiver.unregister();
            // Nulling the field lets registerReceivers create and register a new receiver later.
            powerReceiver = null;
        }

        if (volumeReceiver != null) {
            volumeReceiver.unregister();
            volumeReceiver = null;
        }
    }

    /**
     * Each field is null until registered and again after unregisterReceivers.
     */
    private PowerKeyReceiver powerReceiver;
    private VolumeKeyReceiver volumeReceiver;

    /**
     * 监听物理按键
     */
    public class PowerKeyReceiver extends BroadcastBaseReceiver {

        public PowerKeyReceiver(SoftReference<Context> contextRef){
            super(contextRef);
        }

        @Override
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);

            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            AuthLogger.infoWithTag("devlog", ":PhysicalKeyListener:" + "PowerKeyBroadcastReceiver");
            // The raw intent action, screen on or screen off, becomes the event's action.
            KeyListenerManager.getInstance().dispatchAction(action);
        }
    }

    public class VolumeKeyReceiver extends BroadcastBaseReceiver {

        public VolumeKeyReceiver(SoftReference<Context> contextRef){
            super(contextRef);
        }

        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals("android.media.VOLUME_CHANGED_ACTION")){
                // A missing stream type extra reads as 0.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE",0);

                // Only changes to the music stream are forwarded; changes to other streams are
                // logged but not dispatched.
                if (streamType == AudioManager.STREAM_MUSIC) {
                    KeyListenerManager.getInstance().dispatchAction(action);
                }

                AuthLogger.infoWithTag("devlog", ":PhysicalKeyListener:" + "VolumeKeyBroadcastReceiver：" + contextRef.get());
            }
        }
    }
}
