/*
 * Bridges conference invitations that arrive as channel messages to ringing, notices and status
 * replies. onInit registers ConferenceCallbackBridge with ServiceLocator and subscribes this
 * singleton to TransMsgManager. onTransMsg handles only online messages with protocol 1100, and
 * only when ProcessUtil2.isAppProcessRunning reports false. It then parses the JSON content into a
 * TransMessage and branches on its event code.
 */
package com.raldetra.manger;

import com.raldetra.model.KKConferenceInfo;
import com.raldetra.model.UserStatusUpdateInfo;
import com.zallavo.libs.utils.TelephonyUtil;
import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.TransMsgListener;

import app.chat.session.TransMsgManager;
import app.common.AppGlobals;
import app.common.JsonHelper;
import app.common.Logger;
import app.common.ProcessUtil2;
import app.conference2.CallRingHelper;
import app.conference2.ConferenceManager;
import app.conference2.MeetingNotifier;
import app.ext.ipc.InitListener2;
import app.network2.CurrentUser;
import app.service.ServiceLocator;
import conference.api.impl.ConferenceCallbackBridge;

import java.util.UUID;

public class RemoteConferenceManager implements InitListener2, TransMsgListener {
    /**
     * Eagerly created when the class loads; the field is public and not final, so it can be
     * replaced.
     */
    public static RemoteConferenceManager instance = new RemoteConferenceManager();

    public static RemoteConferenceManager getInstance() {
        return instance;
    }

    @Override
    public void onInit() {
        Logger.errorWithTag("RemoteConferenceManager"," 注册IConference服务");
        ServiceLocator.register(ConferenceCallbackBridge.class);
        //通道消息监听
        TransMsgManager.getInstance().addListener(this);
    }

    @Override
    public void onTransMsg(FunctionInfoHolder functionInfoHolder) {
        FunctionInfo functionInfo = functionInfoHolder.getFunctionInfo();
        // Checks run cheapest first: protocol, online flag, then the process query.
        if (functionInfo.getProtocol() != 1100) {
            return;
        }
        if (!functionInfo.isbOnLine()) {
            return;
        }
        // The message is dropped whenever the process check reports true for the app context.
        if (ProcessUtil2.isAppProcessRunning(AppGlobals.appContext)) {
            return;
        }
        // Any exception from parsing or handling is logged, and the message is then dropped.
        try {
            ConferenceManager.TransMessage transMessage = JsonHelper.gson.fromJson(functionInfo.getContent(), ConferenceManager.TransMessage.class);
            KKConferenceInfo conferenceInfo = transMessage.conferenceInfo;
            // Messages without conference info are ignored for every event code.
            if (conferenceInfo == null) {
                return;
            }
            // Event 11001 is an invitation. During an ongoing phone call, the local status is set
            // to 21 and status 6 is sent back through the bridge under a fresh random action id,
            // with no ring; otherwise the call ring plays.
            if (transMessage.event == 11001) {
                if (TelephonyUtil.isTelephonyCalling(AppGlobals.appContext)) {
                    conferenceInfo.setLocalStatus(21);
                    UserStatusUpdateInfo info = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), conferenceInfo.getRoom_id()).setStatus(6);
                    ConferenceCallbackBridge.getInstance().sendAction(UUID.randomUUID().toString(),info );
                } else {
                    CallRingHelper.playCallRing(ConferenceManager.getInstance().isAudioRouteFree(), true);
                }
                // Posted in both branches, so an invitation is always shown even when the ring is
                // suppressed.
                MeetingNotifier.postInviteNotice(conferenceInfo);
            } else if (transMessage.event == 11002) {
                // Event 11002 only stops a ring that is playing, and only once the conference has
                // ended or this user is in it; other updates are ignored.
                if (conferenceInfo.isEnd() || conferenceInfo.isSelfInMeeting()) {
                    if (CallRingHelper.isIncallRinging()) {
                        CallRingHelper.stopRing();
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorWithTag("RemoteConferenceManager", " onTransMsg failed: " + e);
        }

    }


}
