package app.conference2;

import chat.callback.RequestError;
import chat.callback.ResultCallback;
import chat.model.Member;
import chat.model.MemberList;

import java.util.ArrayList;
import java.util.List;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceInfo;
import owt.conference.Participant;

/**
 * Messages between the members of the current conference room, through the room's RTC channel.
 * Incoming ones reach ConferenceManager's client listener.
 */
public class ConferenceMessageService {
    public static final int ERROR_NOT_JOINED = -1;

    public final ConferenceManager manager;

    public ConferenceMessageService(ConferenceManager manager) {
        this.manager = manager;
    }

    /** Sends body to the member whose session id is target. */
    public void sendMessage(String target, String body, final ResultCallback<Void> callback) {
        ConferenceClient client = manager.conferenceClient;
        if (client == null || client.info() == null) {
            if (callback != null) {
                callback.onError(new RequestError(ERROR_NOT_JOINED, "not in a conference room"));
            }
            return;
        }
        client.send(target, body, new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(OwtError error) {
                if (callback != null) {
                    callback.onError(new RequestError(error.errorCode, error.errorMessage));
                }
            }
        });
    }

    /** The room's members now; empty outside a room. */
    public MemberList getMemberList() {
        List<Member> members = new ArrayList<>();
        ConferenceClient client = manager.conferenceClient;
        ConferenceInfo info = client == null ? null : client.info();
        if (info != null) {
            for (Participant participant : info.getParticipants()) {
                members.add(new Member(participant.id, participant.userId));
            }
        }
        return new MemberList(members);
    }
}
