/*
 * Card data source contract: getCards and getCardsCache return lists synchronously and may return
 * null, so callers must check. loadCardPair and loadCardData return RxJava Observables that emit a
 * pair of card lists or a BaseData-wrapped JSON object.
 */
package app.home.contract;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;

public interface CardRepository {
    @Nullable
    List<ICardBean> getCards();

    @Nullable
    List<ICardBean> getCardsCache();

    Observable<Pair<List<ICardBean>, List<ICardBean>>> loadCardPair(String type, String key);

    Observable<BaseData<JsonObject>> loadCardData(String key);
}
