package app.home.contract;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

import h.a.o_2;

public interface CardRepository {
    /**
     * Both card getters are Nullable, so callers must check before use.
     */
    @Nullable
    List<ICardBean> getCards();

    @Nullable
    List<ICardBean> getCardsCache();

    o_2<Pair<List<ICardBean>, List<ICardBean>>> loadCardPair(String type, String key);

    o_2<BaseData<JsonObject>> loadCardData(String key);
}
