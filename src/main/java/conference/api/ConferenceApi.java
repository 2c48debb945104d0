/*
 * Declares the conference server calls as RxJava Observables: reading, pinging, creating and
 * listing conferences, inviting users, fetching a token and posting a user status update. Callers
 * obtain an implementation through ConferenceApiProvider.
 */
package conference.api;

import com.raldetra.model.UserStatusUpdateInfo;
import com.raldetra.net.response.ConferenceResponse;
import com.raldetra.net.response.PingResponse;
import com.raldetra.net.response.TokenResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import io.reactivex.Observable;

import java.util.List;

public interface ConferenceApi {
    Observable<ConferenceResponse> getConferenceInfo(String roomId);

    Observable<PingResponse> pingConference(String roomId);

    Observable<ConferenceResponse> createConference(boolean forbidion, long groupId, List<KKIdUser> userList, boolean isForce);

    Observable<ConferenceResponse> getMyConference();

    Observable<ConferenceResponse> inviteUsers(String roomId, List<KKIdUser> userList);

    Observable<TokenResponse> getToken(String roomId, String rtmMethod, String uid);

    /**
     * Returns the generic BaseResponse rather than a conference-specific response type.
     */
    Observable<BaseResponse> updateUserStatus(UserStatusUpdateInfo info);
}
