/*
 * Formats the signed-in user's details as multi-line text, prefixed by the configured input IP; a
 * null user gives an empty string.
 */
package app.recall;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

public class UserInfoText {

    public static String getSelfUserInfoText() {
        return formatUserInfo(KKClient.getService(UserService.class).getSelfUserInfo());
    }

    public static String formatUserInfo(KKUserInfo kkUserInfo) {
        if (kkUserInfo == null) {
            return "";
        }
        // Produces three lines: the IP, then uid=<uid>, then the word Account followed directly by
        // the account with no separator.
        return KKVersionConfig.mInputIp + "\nuid=" + kkUserInfo.getmUlUid() + "\nAccount" + kkUserInfo.getmSAccount();
    }
}
