/*
 * Callbacks that ConferenceController and ConferenceMonitor invoke on the main thread to report
 * conference data, show a tip, or close.
 */
package conference.ui;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.KKConferenceInfo;

public interface ConferenceListener {

    void onConferenceInfo(KKConferenceInfo conferenceInfo);

    void onConferenceStatus(KKConferenceInfo conferenceInfo);

    void onUpdateInfo(ConferenceUpdateInfo info);

    void showTip(int layoutId, String errorMessage);

    void close();
}
