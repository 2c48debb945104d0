package app.home.contract;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

import h.a.o_2;

public interface PortalRepository {
    o_2<List<PortalBean>> loadPortals(String key, String key1);

    void savePortals(List<PortalBean> data);

    /**
     * Cached getters are Nullable, while getAppQuickStart carries no annotation.
     */
    @Nullable
    List<PortalBean> getCachedPortalBeans();

    List<QuickBean> getAppQuickStart();

    /**
     * Each card load emits a Pair of a card list and a Boolean flag.
     */
    o_2<Pair<List<CardDetailBean>, Boolean>> loadPortalDetails(String key);

    o_2<Pair<List<CardDetailBean>, Boolean>> loadPagedCards(String key, String key1);

    o_2<Pair<List<CardDetailBean>, Boolean>> loadCards(String key, String key1);

    o_2<List<ApplicationBean>> loadApplications(String key, CardDetailBean cardDetailBean);

    @Nullable
    List<CardDetailBean> getCachedCards();
}
