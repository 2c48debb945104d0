/*
 * Hands out the shared ConferenceApiImpl singleton as a ConferenceApi.
 */
package conference.api;

import conference.api.impl.ConferenceApiImpl;

public class ConferenceApiProvider {
    public static ConferenceApi getInstance() {
        return ConferenceApiImpl.getInstance();
    }
}
