/*
 * Turns key codes and actions into KeyEventInfo objects and pushes them through one BehaviorRelay,
 * which subscribers obtain from getListeners. It also owns the PhysicalKeyListener bound to the
 * current top activity. refreshReceivers tears down every existing listener and attaches a new
 * one. clearReceivers only tears them down.
 */
package app.keyevent;

import android.app.Activity;

import app.activity.tracker.ActivityTracker;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyListenerManager {

    /**
     * A BehaviorRelay hands its latest value to each new subscriber, so a late subscriber still
     * sees the last key event.
     */
    private com.jakewharton.rxrelay2.BehaviorRelay<KeyEventInfo> listeners = com.jakewharton.rxrelay2.BehaviorRelay.create();

    private static KeyListenerManager instance;

    public static KeyListenerManager getInstance() {
        if(instance == null){
            instance = new KeyListenerManager();
        }

        return instance;
    }

    public KeyListenerManager(){
    }

    public com.jakewharton.rxrelay2.BehaviorRelay<KeyEventInfo> getListeners() {
        return listeners;
    }

    public void dispatchKeyCode(int keyCode){
        dispatchEvent("", keyCode);
    }

    public void dispatchAction(String action){
        // Action-only events carry -1 as the key code.
        dispatchEvent(action, -1);

    }

    public void dispatchEvent(String action, int keyCode){
        KeyEventInfo eventInfo = new KeyEventInfo();

        eventInfo.action = action;
        eventInfo.keyCode = keyCode;
        emit(eventInfo);
    }

    /**
     * After refreshReceivers this map holds at most one entry, and after clearReceivers it is
     * empty.
     */
    private Map<SoftReference<Activity>, PhysicalKeyListener> activeReceivers = new HashMap<>();

    public void refreshReceivers(){
        Activity activity = ActivityTracker.getInstance().getTopActivity();

        Iterator<SoftReference<Activity>> it = activeReceivers.keySet().iterator();

        while (it.hasNext()){
            SoftReference<Activity> actRef = it.next();

            PhysicalKeyListener physicalKeyListener = activeReceivers.get(actRef);
            // Unregistering before removal keeps a dropped listener from still forwarding
            // broadcasts.
            physicalKeyListener.unregisterReceivers();

            it.remove();
        }

        if (activity == null){
            return;
        }

        PhysicalKeyListener keyListener = new PhysicalKeyListener(activity);
        activeReceivers.put(new SoftReference<>(activity), keyListener);
    }

    public final void emit(KeyEventInfo keyEventInfo){
        listeners.accept(keyEventInfo);
    }

    public void clearReceivers(){
        Iterator<SoftReference<Activity>> it = activeReceivers.keySet().iterator();

        while (it.hasNext()){
            SoftReference<Activity> actRef = it.next();

            PhysicalKeyListener physicalKeyListener = activeReceivers.get(actRef);
            physicalKeyListener.unregisterReceivers();

            it.remove();
        }
    }
}
