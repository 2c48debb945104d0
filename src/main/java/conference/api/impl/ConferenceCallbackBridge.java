/*
 * Links native conference callbacks to the cross-process bus and sends conference actions to the
 * native service. Constructing the bridge registers one IConferenceCallBack with NativeApi. Each
 * of its methods wraps its id, success flag, error message and error code in a ResultStrHolder and
 * posts it through postResult under the topic "video_conference". sendAction goes the other way,
 * passing a UserStatusUpdateInfo to the native conference service.
 */
package conference.api.impl;

import com.raldetra.model.ConferenceUtils;
import com.raldetra.model.UserStatusUpdateInfo;
import com.zallavo.sdk.api.IConferenceCallBack;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.http.ResultStrHolder;

import app.core2.NativeApi;

import app.kit.core.service.ServiceName;
import app.base.remote.annotation.Singleton;

@ServiceName("KKRemoteConferenceImpl")
public class ConferenceCallbackBridge {
    /**
     * Set by getInstance on its first call and reused by later calls.
     */
    public static volatile ConferenceCallbackBridge instance;

    public static @Singleton
    ConferenceCallbackBridge getInstance() {
        // The first call builds the bridge, and that construction is what registers the native
        // callback. No results are forwarded before then.
        if (instance == null) {
            instance = new ConferenceCallbackBridge();
        }
        return instance;
    }

    /**
     * Forwards every native conference callback to the cross-process bus.
     */
    public ConferenceCallbackBridge() {
        NativeApi.getApiFacade().SetConferenceCallBack(new IConferenceCallBack() {

            @Override
            public void OnConferenceAction(String id, boolean success, int errorCode, String errorMsg) {
                // ResultStrHolder takes the message before the code, the reverse of the callback's
                // parameter order.
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferenceCreate(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferenceGet(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferenceGetMyConference(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferenceGetToken(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferenceInvite(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }

            @Override
            public void OnConferencePing(String id, boolean success, int errorCode, String errorMsg) {
                postResult(new ResultStrHolder(id, success, errorMsg, errorCode));
            }
        });
    }


    public void sendAction(String action, UserStatusUpdateInfo info) {
        // The room id is read from info, and info is also flattened to string pairs by
        // ConferenceUtils. A null info throws here.
        NativeApi.getApiFacade().GetConferenceService().Action(action, info.getRoom_id(),
                ConferenceUtils.converToStringPairs(info), true, 30000);
    }

    public void postResult(ResultStrHolder resultStrHolder) {
        // Every callback result goes through here, so subscribers receive all seven kinds of
        // result on this one topic.
        MPBus.get().post("video_conference", resultStrHolder);
    }
}
