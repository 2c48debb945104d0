package app.core.module.helper.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Listens for a fingerprint on the sensor and reports the outcome to its AuthListener.
 */
public class FingerprintManager {

    public interface AuthListener {
        void onAuthenticateError(int errMsgId, String errString);

        void onStartAuthenticateResult(boolean isSuccess);

        void onAuthenticateSucceeded();

        void onAuthenticateFailed(int helpId, String errString);
    }

    private final FingerprintManagerCompat manager;
    private AuthListener listener;
    private CancellationSignal cancellation;

    public FingerprintManager(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public boolean isFingerprintEnrolled() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public boolean isListening() {
        return cancellation != null && !cancellation.isCanceled();
    }

    public void startAuthenticate() {
        if (!isFingerprintEnrolled()) {
            if (listener != null) {
                listener.onStartAuthenticateResult(false);
            }
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        manager.authenticate(null, 0, cancellation, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (cancellation == signal) {
                    cancellation = null;
                }
                if (listener != null) {
                    listener.onAuthenticateError(errMsgId, errString == null ? null : errString.toString());
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (listener != null) {
                    listener.onAuthenticateFailed(helpMsgId, helpString == null ? null : helpString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                cancellation = null;
                if (listener != null) {
                    listener.onAuthenticateSucceeded();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (listener != null) {
                    listener.onAuthenticateFailed(0, null);
                }
            }
        }, null);
        if (listener != null) {
            listener.onStartAuthenticateResult(true);
        }
    }

    public void cancelAuthenticate() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    public void release() {
        cancelAuthenticate();
        listener = null;
    }
}
