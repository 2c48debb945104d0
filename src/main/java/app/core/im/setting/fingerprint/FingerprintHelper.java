package app.core.im.setting.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.zallavo.util.PreferenceManager;

import app.core.config.AppConfig;

/**
 * What the device offers for fingerprint unlock, and whether the user turned it on ("np" of the
 * unlock settings).
 */
public class FingerprintHelper {
    private final FingerprintManagerCompat manager;

    public FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public static boolean isEnabled() {
        return PreferenceManager.get(AppConfig.prefsName, "np", false);
    }

    /** The device has a fingerprint sensor. */
    public boolean isSupported() {
        return manager.isHardwareDetected();
    }

    /** At least one fingerprint is set up in the system settings. */
    public boolean isEnrolled() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
