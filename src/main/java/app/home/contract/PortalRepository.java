/*
 * Portal data contract built on RxJava: loadPortals, loadPortalDetails, loadPagedCards, loadCards
 * and loadApplications return Observables, while savePortals takes portal beans. The remaining
 * getters return cached portals, cached cards and quick start beans synchronously. Each of the
 * three card loads emits a pair of a card list and a Boolean.
 */
package app.home.contract;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

import io.reactivex.Observable;

public interface PortalRepository {
    Observable<List<PortalBean>> loadPortals(String key, String key1);

    void savePortals(List<PortalBean> data);

    /**
     * Both cache getters may return null, so callers must check before use.
     */
    @Nullable
    List<PortalBean> getCachedPortalBeans();

    List<QuickBean> getAppQuickStart();

    Observable<Pair<List<CardDetailBean>, Boolean>> loadPortalDetails(String key);

    Observable<Pair<List<CardDetailBean>, Boolean>> loadPagedCards(String key, String key1);

    Observable<Pair<List<CardDetailBean>, Boolean>> loadCards(String key, String key1);

    Observable<List<ApplicationBean>> loadApplications(String key, CardDetailBean cardDetailBean);

    @Nullable
    List<CardDetailBean> getCachedCards();
}
