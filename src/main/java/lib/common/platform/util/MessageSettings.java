package lib.common.platform.util;

import android.text.TextUtils;

import app.common.PreferenceStore;

/**
 * The local message notification switch that the platform's common info reads
 * ("local_notify_enable": on unless "0").
 */
public final class MessageSettings {
    public static final MessageSettings INSTANCE = new MessageSettings();
    private static final String KEY_LOCAL_NOTIFY = "local_notify_enable";

    private MessageSettings() {
    }

    public boolean isEnabled() {
        return !TextUtils.equals("0", PreferenceStore.getString(KEY_LOCAL_NOTIFY));
    }

    public void toggle() {
        PreferenceStore.putString(KEY_LOCAL_NOTIFY, isEnabled() ? "0" : "1");
    }
}
