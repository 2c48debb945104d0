package app.manager.setup;

import app.recall.NotifySettings;

/**
 * Sets up the notification settings of the process that posts the notices: outside the main
 * process {@link NotifySettings} is created there, and it reloads the notify, sound and vibration
 * flags ({@code NotifyPrefs}) whenever the signed-in user changes.
 */
public final class NoticeSetup {

    private NoticeSetup() {
    }

    public static void init() {
        NotifySettings.getInstance();
    }
}
