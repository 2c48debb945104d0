/*
 * Contract for a view that shows the user's info with its masking flags.
 */
package app.privacy.contract;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

public interface PrivacyView {
    void showUserInfo(KKUserInfo userInfo);
}
