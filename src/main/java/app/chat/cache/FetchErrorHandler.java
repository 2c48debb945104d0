/*
 * Runs when UserInfoLoader's profile fetch fails or times out. It hands the missing ids to the
 * manager's background batch fetch and delivers the first-pass records as an "infolist" response,
 * so the pending callback is still answered.
 */
package app.chat.cache;

import com.google.gson.JsonObject;

import chat.session.ChatData;

import io.reactivex.functions.Consumer;

public class FetchErrorHandler implements Consumer<Throwable> {
    public final UserInfoLoader loader;
    public final ChatData data;

    public FetchErrorHandler(UserInfoLoader loader, ChatData chatData) {
        this.loader = loader;
        this.data = chatData;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ConversationManager.enqueueUserInfoFetch(loader.manager, data.getIds());
        JsonObject result = new JsonObject();
        result.add("infolist", ConversationManager.getGson(loader.manager).toJsonTree(data.getRecords()));
        ConversationManager.notifyResponse(loader.manager, loader.context, result);
    }
}
