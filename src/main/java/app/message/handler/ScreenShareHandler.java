/*
 * Handles a screen-share notice from another session. Unless the notice carries an errcode, it
 * replies to the sender with errcode 0 and then shows a snackbar naming who started sharing. The
 * name comes from the conference member list, matched by session id, and from the cached user info
 * for that member's numeric user id. If no name is found, the target itself is used.
 */
package app.message.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.conference2.ConferenceManager;

import app.activity.tracker.ActivityTracker;

import app.dialog2.DialogUtils;

import app.message.ScreencastMessage;

import app.ui.utils.ActivityUtil;

import chat.model.Member;
import chat.model.MemberList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ScreenShareHandler extends MessageHandler<ScreencastMessage> {

    @Override
    public void run() {
        if(getTarget().equals(ConferenceManager.getInstance().getSessionId())){
            return;
        }

        // Both branches return, so any errcode of 0 or more, including the 0 in replies, ends
        // handling here.
        if (getMessage().hasErrorCode()){
            if (getMessage().getErrorCode() > 0 ){
                getCallback();
                return;
            }
            getCallback();
            return;
        }

        //接收到命令后立即回复
        resetAndSend();

        // The reply is sent before this activity check, so it goes out even when nothing can be
        // shown.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }

        //请求成员名称
        MemberList memberList = ConferenceManager.getInstance().getMessageService().getMemberList();

        Member member = null;
        if(memberList != null){
            List<Member> list = memberList.getMembers();
            if(list != null && list.size() > 0){
                // The first member whose session id equals the target is used.
                for (int i = 0; i < list.size(); i++) {
                    Member tmp = list.get(i);
                    if(tmp.sessionId.equals(getTarget())){
                        member = tmp;

                        break;
                    }
                }
            }
        }

        if(member != null){
            try{
                // A non-numeric user id throws, and the catch below then skips the snackbar.
                long uid = Long.parseLong(member.userId);
                UserService service = KKClient.getService(UserService.class);
                KKUserInfo info = service.getCachedUserInfo(uid);

                String defaultMsg = activity.getString(R.string.conference_start_share_screen, getTarget());
                String msg;
                // Example: with no cached info or an empty display name, the snackbar text is
                // built from the target session id instead.
                if (info == null || TextUtils.isEmpty(info.getmSName())) {
                    msg = defaultMsg;
                }else{
                    msg = activity.getString(R.string.conference_start_share_screen, info.getmSName());
                }

                Observable.just(msg).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> DialogUtils.showSnackbar(activity, s, true));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void resetAndSend(){
        //清空错误
        getMessage().setErrorCode(0);
        getMessage().setErrorMessage("");

        sendRequest(getTarget(), getMessage().toJson2());
    }

    @Override
    public void send(String sessionId) {
        sendRequest(sessionId, getMessage().toJson2());
    }
}
