/*
 * Routes feedback and message-list requests to the message API and reports each result through an
 * ApiCallback. Only "mailfb" feedback requests are checked and sent from here; every other type
 * goes to the base plugin. The channel-info response goes to MessageListCallback, which parses its
 * "infolist" on a lazily created TaskExecutor. It fills in missing enable flags from MessageDao,
 * stores the merged list, and passes it to the caller through MessageListSuccessCallback.
 */
package app.ca.plugin;

import com.quaralia.message.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import com.app.base.core.result.ResultCallback;
import frame.lib.core.util.task.TaskExecutor;
import app.common.util.NumberUtils;
import com.app.base.net.observer.BaseObserver;
import app.auth.network.RxTransformers;
import app.message2.MessageDao;
import com.app.message.plugin.BaseMessagePlugin;
import app.remote.api.MessageApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MessagePlugin extends BaseMessagePlugin
{
    /**
     * Created on the first channel-info response and reused by every later one from this plugin.
     */
    public TaskExecutor messageManager;

    @Override
    public void submitFeedback(String type, String pageSizeText, String pageIndexText, String sortText,
                               ApiCallback<JsonObject> callback) {
        // Other types are passed to the base implementation with their arguments unchanged.
        if ("mailfb".equals(type)) {
            if (!checkNotNull(type, callback) ||
                    !checkNotNull(pageSizeText, callback) ||
                    !checkNotNull(pageIndexText, callback)) {
                return;
            }

            // The fallbacks passed to parseInt are 0 for index and size and 1 for sort, so only
            // sortText may be missing.
            int pageIndex = NumberUtils.parseInt(pageIndexText, 0);
            int pageSize = NumberUtils.parseInt(pageSizeText, 0);
            int sort = NumberUtils.parseInt(sortText, 1);

            // An index or size below 1, such as a page size of 0, ends in dataError and no request
            // is sent.
            if (pageSize < 1 || pageIndex < 1) {
                dataError(callback);
                return;
            }

            // Both outcomes are forwarded unchanged; with a null callback the result is dropped.
            MessageApi.getMessageList(type, pageIndex, pageSize, sort)
                    .compose(RxTransformers.defaultTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onFailure(int code, String msg, JsonObject data) {
                            if (callback != null)
                                callback.onFailure(code, msg, data);
                        }

                        @Override
                        public void onResponse(JsonObject object) {
                            if (callback != null)
                                callback.onResponse(object);
                        }
                    });

        } else {
            super.submitFeedback(type, pageSizeText, pageIndexText, sortText, callback);
        }
    }

    @Override
    public void fetchMessageList(ApiCallback<JsonObject> callback) {
        MessageApi.getChannelInfo()
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new MessageListCallback(this,callback));
    }

    class MessageListCallback extends BaseObserver<JsonObject>
    {
        private final MessagePlugin plugin;
        private final ApiCallback<JsonObject> callback;

        MessageListCallback(MessagePlugin plugin, ApiCallback<JsonObject> callback) {
            this.plugin = plugin;
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String msg, JsonObject data) {
            if (callback != null)
                callback.onFailure(code, msg, data);
        }

        @Override
        public void onResponse(JsonObject response) {
            // Checked on each response, so the executor is built once and then shared.
            if (messageManager == null)
                messageManager = new TaskExecutor();

            messageManager.execute(
                    new Callable<JsonObject>() {
                        @Override
                        public JsonObject call() throws Exception {
                            // A null response gives a null result, which onSuccess reports through
                            // checkNotNull.
                            if (response == null) return response;

                            List<MessageBean> valueList = new ArrayList<>();

                            // If "infolist" is missing or not an array, the list stays empty and
                            // replaceAll still runs with it.
                            if (response.has("infolist") && response.get("infolist").isJsonArray()) {
                                for (JsonElement value : response.getAsJsonArray("infolist")) {
                                    MessageBean message = new Gson().fromJson(value, MessageBean.class);
                                    // Only entries whose JSON has no "isenable" key take the
                                    // stored flag for the same typeid. An entry with the key keeps
                                    // the server value, and one with no stored match keeps what
                                    // Gson produced.
                                    if ((!value.getAsJsonObject().has("isenable"))) {
                                        MessageBean local = MessageDao.queryByType(message.typeid);
                                        if (local != null) {
                                            message.isenable = local.isenable;
                                        }
                                    }
                                    valueList.add(message);
                                }
                            }

                            // The list is stored before the result is built, so the DAO holds the
                            // merged list by the time the caller is answered.
                            MessageDao.replaceAll(valueList);
                            // The result holds only the merged "infolist"; other fields of the
                            // server response are not copied.
                            JsonObject results = new JsonObject();
                            results.add("infolist", new Gson().toJsonTree(valueList));
                            return results;
                        }
                    },
                    new MessageListSuccessCallback(this)
            );
        }

        private class MessageListSuccessCallback implements ResultCallback<JsonObject>
        {
            private final MessageListCallback outer;

            MessageListSuccessCallback(MessageListCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onSuccess(JsonObject results) {
                // The merged results from the task are forwarded, with the local enable flags.
                // A null response gives null results, reported by checkNotNull; onResponse is skipped.
                if (outer.plugin.checkNotNull(results, outer.callback)) {
                    if (outer.callback != null) {
                        outer.callback.onResponse(results);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                if (outer.callback != null) {
                    outer.plugin.dataError(outer.callback);
                }
            }
        }
    }
}
