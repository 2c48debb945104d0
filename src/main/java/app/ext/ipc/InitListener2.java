package app.ext.ipc;

/**
 * Called by InitRegistry.notifyInit once per notification.
 */
public interface InitListener2 {
    /**
     * The initialize method
     */
    void onInit();
}
