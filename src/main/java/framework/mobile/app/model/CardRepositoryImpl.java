package framework.mobile.app.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.exception.ServerException;
import app.home.contract.CardRepository;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import io.reactivex.Observable;

/**
 * The card editor's cards of one portal on the platform: the cards the user can show or hide
 * ("usercard/getcanoperatecard": the shown ones under "cardlist", in their order, the hidden ones
 * under "hidecardlist"), and the shown list saved in its order ("usercard/ordermycard", the cards'
 * ids joined by commas under "rowguids"). The two lists are kept here and are the lists the editor
 * changes in place: getCardsCache the shown cards, getCards the hidden ones. Both requests name the
 * portal and the workbench tab it belongs to.
 */
public class CardRepositoryImpl implements CardRepository {

    @Nullable
    private List<ICardBean> shown;
    @Nullable
    private List<ICardBean> hidden;
    @Nullable
    private String tabGuid;

    @Nullable
    @Override
    public List<ICardBean> getCards() {
        return hidden;
    }

    @Nullable
    @Override
    public List<ICardBean> getCardsCache() {
        return shown;
    }

    @Override
    public Observable<Pair<List<ICardBean>, List<ICardBean>>> loadCardPair(String portalGuid, String tabGuid) {
        AppRemoteService service = platform();
        if (service == null) {
            return Observable.error(new ServerException(-1, "no service for the platform address"));
        }
        this.tabGuid = tabGuid;
        return service.getOperableCards(params(portalGuid).toString()).map(data -> {
            JsonObject custom = custom(data);
            shown = cards(custom, "cardlist");
            hidden = cards(custom, "hidecardlist");
            return new Pair<>(shown, hidden);
        });
    }

    @Override
    public Observable<BaseData<JsonObject>> loadCardData(String portalGuid) {
        AppRemoteService service = platform();
        if (service == null) {
            return Observable.error(new ServerException(-1, "no service for the platform address"));
        }
        List<String> ids = new ArrayList<>();
        if (shown != null) {
            for (ICardBean card : shown) {
                ids.add(card.getId());
            }
        }
        JsonObject params = params(portalGuid);
        params.addProperty("rowguids", TextUtils.join(",", ids));
        return service.orderMyCard(params.toString()).map(data -> {
            custom(data);
            return data;
        });
    }

    private static AppRemoteService platform() {
        return ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
    }

    /** The portal, and the tab it belongs to (for a portal not yet chosen, the tab's first one). */
    private JsonObject params(String portalGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", ServiceLocator.getService(ICommonInfoProvider.class).getAppKey());
        params.addProperty("portalguid", portalGuid == null ? "" : portalGuid);
        if (!TextUtils.isEmpty(tabGuid)) {
            params.addProperty("tabguid", tabGuid);
        }
        return params;
    }

    /** The answer's "custom", or a ServerException with the status text when the request failed. */
    private static JsonObject custom(BaseData<JsonObject> data) {
        BaseData.StatusBean status = data.getStatus();
        int code = status == null ? -1 : status.getCode();
        if (code != 1 && code != 200) {
            throw new ServerException(code, status == null ? null : status.getText());
        }
        return data.getCustom() == null ? new JsonObject() : data.getCustom();
    }

    private static List<ICardBean> cards(JsonObject custom, String key) {
        JsonArray array = custom.has(key) && custom.get(key).isJsonArray() ? custom.getAsJsonArray(key) : new JsonArray();
        List<CardDetailBean> cards = new Gson().fromJson(array, new TypeToken<List<CardDetailBean>>() {
        }.getType());
        return new ArrayList<>(cards);
    }
}
