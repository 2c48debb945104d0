package app.helper;

import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import java.util.List;

import app.cloud.service.CloudService;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Whether the signed-in user may send messages to a person, by the senior-executive rule the chat
 * screen applies to its "ban_message" feature: a sender who is a senior executive is never held
 * back; toward a senior executive, messages go only when the peer's auth setting allows them
 * (bit 1) or the sender is on the peer's white list. A failed or empty lookup denies.
 */
public final class SendPermissionChecker {

    public static final class PermissionResult {
        public final boolean allowed;
        // the reason shown when sending is not allowed
        public final String message;

        public PermissionResult(boolean allowed, String message) {
            this.allowed = allowed;
            this.message = message;
        }
    }

    private SendPermissionChecker() {
    }

    /**
     * The verdict for sending to uid (cid is the peer's company, which the rule does not look at).
     * Null when there is no context or no signed-in user, so nothing can be checked. The verdict comes once and
     * completes (the lookup's answer stream does not end), so callers can wait for the last of several.
     */
    public static Observable<PermissionResult> checkSendPermission(final Context context, long uid, long cid) {
        if (context == null) {
            return null;
        }
        final KKUserInfo self = KKClient.getService(UserService.class).getSelfUserInfo();
        if (self == null) {
            return null;
        }
        CloudService cloudService = KKClient.getService(CloudService.class);
        KKSeniorExecutiveInfo own = cloudService.GetLocalSeniorExecutiveInfo(self.getmUlUid());
        if (own != null && own.getSenior_executive() == 1) {
            return Observable.just(new PermissionResult(true, ""));
        }
        return cloudService.GetSeniorExecutiveInfo(uid).map(new Function<KKResult, PermissionResult>() {
            @Override
            public PermissionResult apply(KKResult result) {
                if (!result.isbSuccess()) {
                    return new PermissionResult(false, context.getString(R.string.send_msg_fail));
                }
                KKSeniorExecutiveInfo peer = (KKSeniorExecutiveInfo) result.getData();
                if (peer != null) {
                    if (peer.getSenior_executive() != 1 || (peer.getmAuthSetting() & 1L) == 1L) {
                        return new PermissionResult(true, "");
                    }
                    List<Long> whiteList = peer.getWhite_list();
                    if (whiteList != null && whiteList.contains(self.getmUlUid())) {
                        return new PermissionResult(true, "");
                    }
                }
                return new PermissionResult(false, context.getString(R.string.chat_tips_msg_not_send));
            }
        }).take(1);
    }
}
