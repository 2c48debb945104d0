/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the conference signalling requests,
 * relayed to the IM backend (POST /im/conference/<op>) with the backend's answer handed back through
 * IConferenceCallBack as JSON text. The media itself is not part of the core.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.ConferenceRefuseAction;
import com.zallavo.sdk.api.IConferenceCallBack;
import com.zallavo.sdk.api.IConferenceService;
import com.zallavo.sdk.api.StringPair;

import java.util.ArrayList;

final class CoreConferenceService extends IConferenceService {

    private final Core core;
    private volatile ConferenceRefuseAction refuseAction;

    CoreConferenceService(Core core) {
        this.core = core;
    }

    private interface Answer {
        void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg);
    }

    private void relay(final String op, final String confId, final JsonObject body, final Answer answer) {
        core.run("conference " + op, new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg;
                String id = confId;
                try {
                    JsonObject a = core.http.post("/im/conference/" + op, body);
                    if (a.has("confId")) {
                        id = CoreJson.str(a, "confId");
                    }
                    msg = a.toString();
                } catch (CoreHttp.CoreException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                IConferenceCallBack cb = core.conferenceCallBack;
                if (cb != null) {
                    answer.send(cb, id, code == 0, code, msg);
                }
            }
        });
    }

    /**
     * (action, roomId, items, local, timeoutMs)
     */
    @Override
    public void Action(String action, String roomId, ArrayList<StringPair> items, boolean local, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("action", action);
        b.addProperty("confId", roomId);
        JsonObject data = new JsonObject();
        for (StringPair p : Core.nonNull(items)) {
            data.addProperty(p.getKey(), p.getValue());
        }
        b.add("data", data);
        relay("action", roomId, b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceAction(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void Get(String transId, String confId, boolean local, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("confId", confId);
        relay("get", confId, b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceGet(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void Create(String title, String groupId, long mode, ArrayList<Long> uids, boolean voice, boolean video, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("groupId", groupId);
        b.addProperty("mode", mode);
        b.add("uids", CoreJson.array(uids));
        b.addProperty("voice", voice);
        b.addProperty("video", video);
        relay("create", "", b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceCreate(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void Invite(String transId, String confId, ArrayList<Long> uids, boolean local, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("confId", confId);
        b.add("uids", CoreJson.array(uids));
        relay("invite", confId, b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceInvite(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void GetMyConference(String transId, boolean local, int timeout) {
        relay("my", "", new JsonObject(), new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceGetMyConference(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void Ping(String transId, String confId, boolean local, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("confId", confId);
        relay("ping", confId, b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferencePing(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void GetToken(String transId, String confId, String roomId, String roomToken, int roomPort, boolean local, int timeout) {
        JsonObject b = new JsonObject();
        b.addProperty("confId", confId);
        b.addProperty("roomId", roomId);
        b.addProperty("roomToken", roomToken);
        b.addProperty("roomPort", roomPort);
        relay("token", confId, b, new Answer() {
            @Override
            public void send(IConferenceCallBack cb, String confId, boolean ok, int code, String msg) {
                cb.OnConferenceGetToken(confId, ok, code, msg);
            }
        });
    }

    @Override
    public void SetLocalRefuseAction(ConferenceRefuseAction action) {
        refuseAction = action;
    }

    @Override
    public ConferenceRefuseAction GetLocalRefuseAction() {
        return refuseAction;
    }

    @Override
    public void ClearLocalRefuseAction() {
        refuseAction = null;
    }
}
