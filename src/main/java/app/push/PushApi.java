package app.push;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.remote.api.MessageApi;
import io.reactivex.Observable;

/**
 * The pushed messages that the home-screen message widget lists (MessageRemoteViewsFactory): the
 * message channel's types, each with its latest message ("infolist": typeid, sendtime, pushinfo).
 */
public final class PushApi {

    private PushApi() {
    }

    /**
     * The channel's latest message of each type, from the message channel's REST API; null when
     * that API is not available (no message-feedback-url), as MessageApi returns it.
     */
    public static Observable<BaseData<JsonObject>> messagePush() {
        return MessageApi.getChannelInfo();
    }
}
