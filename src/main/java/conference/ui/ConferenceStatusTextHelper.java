/*
 * Turns a ConferenceErrorCodeHolder into the tip text shown by ConferenceController and
 * ConferenceMonitor. buildStatusText picks a string resource by the first matching check, and
 * getStatusText appends the server code in brackets.
 */
package conference.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import app.common.AppGlobals;

import com.quaralia.ccim.R;

import conference.status.ConferenceErrorCodeHolder;

public class ConferenceStatusTextHelper {

    public ConferenceErrorCodeHolder statusProvider;
    public Resources resources;

    public ConferenceStatusTextHelper() {
        // Resources are taken once from the app context at construction.
        resources = AppGlobals.appContext.getResources();
    }

    public void setStatusProvider(ConferenceErrorCodeHolder statusProvider) {
        this.statusProvider = statusProvider;
    }

    /**
     * Status text, followed by the server code in brackets when one is set.
     */
    public String getStatusText() {
        String text = buildStatusText();
        // Empty text gets no code suffix. So a holder that matches no check, or the
        // isServerCode10004304 case, yields an empty string.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (statusProvider == null || statusProvider.getServerCode() <= 0) {
            return text;
        }

        // For example, a text "T" with server code 7 becomes "T[7]".
        return text + "[" + statusProvider.getServerCode() + "]";
    }

    public final String buildStatusText() {

        if (statusProvider == null) {
            return "";
        }
        // The checks run in this order, and the first match wins.
        if (statusProvider.isServerCode10004305()) {
            return resources.getString(R.string.conference_finish);
        } else if (statusProvider.isServerCode10004304()) {
            return "";
        } else if (statusProvider.isServerCode10004301()) {
            return resources.getString(R.string.kk_can_not_create_conference_again_text2);
        } else if (statusProvider.isInOtherMeeting()) {
            return resources.getString(R.string.kk_create_conference_fail_text);
        } else if (statusProvider.isLocalCode1002()) {
            return resources.getString(R.string.kk_join_meeting_fail);
        }
        return "";
    }

}
