/*
 * Declares the Retrofit GET that fetches the bot list as a BaseDataResponse wrapping a list of
 * BotInfo.
 */
package app.net.api2;

import com.zallavo.im.net.http.response.bot.BotInfo;
import com.zallavo.netbase.http.response.BaseDataResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface BotApi {

    @GET("im/bot/list")
    Observable<BaseDataResponse<List<BotInfo>>> getBotList();

}
