/*
 * Mutable record of one lifecycle event plus two visibility flags; ActivityTracker keeps one
 * instance per event and refills it before each emission.
 */
package app.activity.tracker;

public class LifecycleState {

    public enum LifecycleEvent {

        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * Filled from ActivityTracker.uiVisible at emission.
     */
    public boolean dirty;

    /**
     * Filled from ActivityTracker.previousVisible at emission.
     */
    public boolean foreground;

    public LifecycleEvent state;

    public LifecycleState(LifecycleEvent state) {

        this.state = state;
    }

    public LifecycleEvent getState() {

        return state;
    }

    public boolean isDirty() {

        return dirty;
    }

    public boolean isForeground() {

        return foreground;
    }

    public void setDirty(boolean dirty) {

        this.dirty = dirty;
    }

    public void setForeground(boolean currentVisible) {

        this.foreground = currentVisible;
    }

    public void setState(LifecycleEvent state) {

        this.state = state;
    }
}
