/*
 * Reads the conference size caps from the auth service's configure response. It falls back to 50
 * users and 9 video users when no configuration exists or when reading it throws.
 */
package app.conference;

import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

public class ConferenceLimits {
    public static int getMaxUserCount() {
        try {
            ConfigureResponse configureResponse = KKClient.getService(AuthService.class).getConfigure();
            if (configureResponse == null) {
                return 50;
            }
            // Any exception here, for example a null conference config or a value that fails to
            // parse, is caught, and the default of 50 is returned.
            return Integer.valueOf(configureResponse.getConference_conf().getConferenceMaxUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 50;
    }

    public static int getMaxVideoUserCount() {
        try {
            ConfigureResponse configureResponse = KKClient.getService(AuthService.class).getConfigure();
            if (configureResponse == null) {
                return 9;
            }
            // Falls back to 9 on failure, just as the user cap falls back to 50.
            return Integer.valueOf(configureResponse.getConference_conf().getConferenceMaxVideoUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 9;
    }
}
