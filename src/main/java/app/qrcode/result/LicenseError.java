/*
 * Turns a failed activation into user-facing text by mapping known error codes to license string
 * resources. Any other code falls back to the generic License_Auth_failed message.
 */
package app.qrcode.result;

import com.quaralia.ccim.R;

import app.common.AppGlobals;
import app.net.error.ResponseError;

import org.jetbrains.annotations.NotNull;

public final class LicenseError extends ResponseError {
    @Override
    @NotNull
    public String getErrorMsg(int errorCode, boolean showDetail) {
        String string;
        switch (errorCode) {
            case 10008011:
                string = AppGlobals.appContext.getString(R.string.license_not_find);
                return string;
            case 10008012:
                string = AppGlobals.appContext.getString(R.string.License_account_aismatch);
                return string;
            case 10008013:
                string = AppGlobals.appContext.getString(R.string.License_unfilled_mailbox);
                return string;
            // Shares the License_unfilled_mailbox text with 10008013.
            case 10008015:
                string = AppGlobals.appContext.getString(R.string.License_unfilled_mailbox);
                return string;
            case 10008016:
                string = AppGlobals.appContext.getString(R.string.License_fingerprint_mismatch);
                return string;
            // Any code not listed above, including zero or negative codes, gets the generic
            // failure text.
            default:
                string = AppGlobals.appContext.getString(R.string.License_Auth_failed);
        }
        return string;
    }

    public LicenseError(@NotNull Throwable th) {
        super(th);
    }
}
