/*
 * Reads and refreshes the bot list for the logged-in user, keeping a JSON copy under the key
 * "kk_bot_list" in the per-user value store. The cached path turns that stored string back into a
 * list. The network path checks the response, saves its data to the same key and then returns it,
 * so a later cached read sees the last fetched list. Both paths deliver results on the Android
 * main thread.
 */
package app.collection2;

import com.google.gson.reflect.TypeToken;
import com.zallavo.im.net.http.response.bot.BotInfo;
import com.zallavo.netbase.http.response.BaseDataResponse;

import app.net.api2.BotApi;
import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import app.storage.ValueStore;
import app.common.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 机器人列表repository
 */
public class BotListRepository {

    public Observable<List<BotInfo>> loadCachedBotList() {
        return ValueStore.getValueForLoginUser("kk_bot_list")
                .map(new Function<String, List<BotInfo>>() {
                    @Override
                    public List<BotInfo> apply(String s) throws Exception {

                        // The anonymous TypeToken subclass captures the full generic type
                        // List<BotInfo>, which a plain class literal cannot express, so Gson can
                        // build BotInfo elements.
                        Type type = new TypeToken<List<BotInfo>>() {
                        }.getType();

                        return JsonUtil.gson.fromJson(s, type);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BotInfo>> fetchBotList() {
        return RetrofitProvider.getInstance().getUploadRetrofit().create(BotApi.class)
                .getBotList()
                .flatMap(new ResponseCheckFunc())
                .take(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseDataResponse<List<BotInfo>>, List<BotInfo>>() {
                    @Override
                    public List<BotInfo> apply(BaseDataResponse<List<BotInfo>> response) throws Exception {
                        List<BotInfo> botInfos = response.getDatas();

                        // This is the same key loadCachedBotList reads.
                        ValueStore.saveValueForLoginUser("kk_bot_list", JsonUtil.gson.toJson(botInfos));
                        return botInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
