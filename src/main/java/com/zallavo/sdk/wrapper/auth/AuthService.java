package com.zallavo.sdk.wrapper.auth;

import androidx.annotation.Keep;

import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.wrapper.auth.model.AesKeyInfo;
import com.zallavo.sdk.wrapper.auth.model.KickedLoginOutInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.auth.model.SwitchConfigInfo;

import app.auth.types.NoticeType;

import io.reactivex.Observable;

/**
 * Sign-in state of the IM client (AuthServiceImpl): the signed-in user, corp and token, login and
 * logout, and the streams that report their changes.
 */
@Keep
public interface AuthService {

    long getUid();

    long getCid();

    String getToken();

    void setToken(String token);

    String getAccount();

    boolean isLogined();

    Integer getCurrentStatus();

    int getLoginMethod();

    String getAddrConf();

    AesKeyInfo getAesKeyInfo();

    ConfigureResponse getConfigure();

    SwitchConfigInfo getSwitchConfigInfo();

    /**
     * Adds the sign-in parameters a page of the corp needs to url.
     */
    String preProcessUrl(String url);

    Observable<LoginResult> login(LoginInfo info, boolean firstLogin);

    void relogin(boolean bForce);

    void logout();

    Observable<Boolean> strictLogout();

    void cancel();

    void reset();

    void resetLoginStatus();

    void refreshToken();

    void loadCacheAndInit();

    void applyFrontOrBackChanges(boolean isFrontGround);

    void changeLanguage(int language);

    void eraseData(String transId, String sAuth);

    void replyOrgMigrate(String transId, String sAuth);

    Observable<Long> observeUidChange();

    Observable<Long> observeCidChange();

    Observable<Boolean> observeLogin();

    Observable<LoginResult> observeLoginResult();

    Observable<Integer> observeStatus();

    Observable<AesKeyInfo> observerAesKeyInfo();

    Observable<KickedLoginOutInfo> observerBeKicked();

    Observable<String> observerCrossOrgMigrateReqRelay();

    Observable<String> observerDataEraseReqRelay();

    Observable<Boolean> observerDataEraseRespRelay();

    Observable<Boolean> observerInitResult();

    Observable<Boolean> observerLogoutResult();

    Observable<NoticeType> observerSerNotice();

    Observable<SwitchConfigInfo> observerSwitchConfigRelay();

    Observable<Integer> observerTcticsNotice();

    Observable<String> observerTokenChange();
}
