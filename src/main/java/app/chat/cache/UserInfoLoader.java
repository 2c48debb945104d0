/*
 * Supplies the flatMap step of ConversationManager.loadConversations. Given a ChatData whose ids
 * hold users missing from the caches, it requests their profiles from UserService, attaches them
 * to that same ChatData on an io thread, and emits it on the main thread. A 3000 ms timeout turns
 * a slow request into an error, which FetchErrorHandler handles before the error continues
 * downstream.
 */
package app.chat.cache;

import android.content.Context;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import chat.session.ChatData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserInfoLoader implements Function<ChatData, Observable<ChatData>> {

    public final ConversationManager manager;
    public final Context context;

    public UserInfoLoader(ConversationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Observable<ChatData> apply(final ChatData data) throws Exception {
        Observable<ChatData> observable = KKClient.getService(UserService.class).getUserInfoList(data.getIds())
                .observeOn(Schedulers.io())
                .map(new Function<List<KKUserInfo>, ChatData>() {
                    @Override
                    public ChatData apply(List<KKUserInfo> kkUserInfos) throws Exception {
                        data.setUsers(kkUserInfos);
                        return data;
                    }
                })
                .timeout(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new FetchErrorHandler(this, data))
                ;
        return observable;
    }
}
