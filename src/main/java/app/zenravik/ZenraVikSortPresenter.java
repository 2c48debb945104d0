/*
 * Loads and saves the order of portal cards for a drag-to-sort screen. clear rebuilds two lists
 * from ZenraVikManager, the shown cards and the hidden items, and hands them to the view through
 * onItemsMoved. This presenter's onItemsMoved sends the ids of both lists to the server and, on
 * success, refreshes the manager's data. The view is enabled after a save succeeds and disabled
 * after one fails.
 */
package app.zenravik;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.model.zenravik.carditem.DragItemEntity;
import com.zallavo.im.model.zenravik.carditem.PortalSortItem;
import com.zallavo.im.model.zenravik.data.PortalCard;
import com.zallavo.im.model.zenravik.data.PortalHide;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.common.Logger;
import app.net.api2.ZenraVikApi;
import app.portal.sort.PortalSortAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import zenravik.carditem.drag.DragCallback;
import zenravik.carditem.drag.DragStateListener;

@SuppressLint("CheckResult")
public class ZenraVikSortPresenter implements DragCallback {

    public DragStateListener view;

    public ZenraVikSortPresenter(DragStateListener view) {
        this.view = view;
    }

    @Override
    public void clear() {
        // Null lists from the manager yield empty lists, so the view always receives two lists.
        List<PortalCard> cardlist = ZenraVikManager.getInstance().getCardlist();
        List<PortalHide> hidelist = ZenraVikManager.getInstance().getHideList();
        List<DragItemEntity> t1 = new ArrayList<>();
        List<DragItemEntity> t2 = new ArrayList<>();
        if (cardlist != null) {
            for (PortalCard card : cardlist) {
                // A card without a head gets an empty label instead of failing.
                String text = "";
                if (card.getCardHead() != null) {
                    text = card.getCardHead().getText();
                }
                // spareTypeA marks shown cards and spareTypeB marks hidden ones for
                // PortalSortAdapter.
                DragItemEntity portalSortItem = new PortalSortItem(card.getId(), text, PortalSortAdapter.spareTypeA);
                t1.add(portalSortItem);
            }
        }
        if (hidelist != null) {
            for (PortalHide hide :
                    hidelist) {
                DragItemEntity entity = new PortalSortItem(hide.getId(), hide.getName(), PortalSortAdapter.spareTypeB);
                t2.add(entity);
            }
        }
        view.onItemsMoved(t1, t2);
    }

    @Override
    public void onItemsMoved(List<DragItemEntity> t1, List<DragItemEntity> t2) {
        // Ids keep their list order and skip null or empty ones; for example, ids a, "" and b
        // become [a, b].
        List<String> t1Ids = new ArrayList<>();
        for (DragItemEntity dragItemEntity : t1) {
            if (!TextUtils.isEmpty(dragItemEntity.getId())) {
                t1Ids.add(dragItemEntity.getId());
            }
        }
        List<String> t2Ids = new ArrayList<>();
        for (DragItemEntity dragItemEntity : t2) {
            if (!TextUtils.isEmpty(dragItemEntity.getId())) {
                t2Ids.add(dragItemEntity.getId());
            }
        }

        // take(1) ends the call after the first response; refreshDataFromNet then reloads the
        // manager's lists.
        ZenraVikApi.sortZenraVik(t1Ids, t2Ids)
                .take(1)
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        ZenraVikManager.getInstance().refreshDataFromNet();
                        view.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("saveSortResult: ", throwable);
                        view.setEnabled(false);
                    }
                });
    }
}
