/*
 * Backs a card editor that keeps two lists from CardRepository: cards on display (getCardsCache)
 * and hidden cards (getCards). start loads both as a Pair for the portal and tab and passes them
 * to the view. The click listener moves cards between the two lists and refreshes the view.
 * saveData subscribes to the repository's loadCardData for the portal and shows the empty view on
 * success. Both requests show a loading state, deliver on the main thread, and show the message as
 * a toast on error.
 */
package com.quaralia.app.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard$IPresenter;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.home.contract.BaseListView;
import app.home.contract.CardRepository;
import framework.mobile.app.model.CardRepositoryImpl;
import framework.mobile.base.rx.observer.RequestCallback;
import app.base.common.rx.observer.ResultObserver;
import app.auth.network.RxTransformers;
import app.common.util.ToastUtil;
import app.base.page.PageControl;
import lib.shared.ui.widget.listener.ItemClickListener;

import io.reactivex.Observable;

import java.util.List;

public class EditCardPresenter implements IEditCard$IPresenter {

    public final CardRepository model;
    public final PageControl pageControl;
    public final BaseListView iView;
    public final String portalGuid;
    public final String tabGuid;

    public EditCardPresenter(PageControl pageControl, BaseListView iView, String portalGuid, String tabGuid) {
        this.model = new CardRepositoryImpl();
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
        this.tabGuid = tabGuid;
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getCardsCache();
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getCards();
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public ItemClickListener getItemClickListener() {
        return (adapter, imageView, position) -> {
            List<ICardBean> displays = getDisplayCards();
            List<ICardBean> hiddens = getHiddedCards();
            // The clicked image view's Boolean tag tells which list the row belongs to. True means
            // the row is on display.
            boolean isRemove = (boolean) imageView.getTag();
            // For example, with displayed [A, B, C], removing position 1 gives displayed [A, C]
            // and puts B at the head of the hidden list. Restoring a hidden card appends it to the
            // end of the displayed list. Both changes are made on the lists the repository getters
            // return.
            if (isRemove) {
                ICardBean item = displays.get(position);
                displays.remove(position);
                hiddens.add(0, item);
                iView.notifyDataSetChanged();
            } else {
                ICardBean item = hiddens.get(position);
                hiddens.remove(position);
                displays.add(item);
                iView.notifyDataSetChanged();
            }
        };
    }

    public CardRepository getModel() {
        return model;
    }

    public String getPortalGuid() {
        return portalGuid;
    }

    public BaseListView getiView() {
        return iView;
    }

    @Override
    public void saveData() {
        model.loadCardData(portalGuid)
                .compose(RxTransformers.transformerWithLoading(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback<BaseData<JsonObject>>() {
                    @Override
                    public void onError(int errorCode, String message, JsonObject error) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(@Nullable BaseData<JsonObject> result) {
                        iView.showEmptyView();
                    }
                });
    }

    @Override
    public void start() {
        Observable datas = model.loadCardPair(portalGuid, tabGuid);
        // If loadCardPair returns null, nothing loads and no loading state is shown.
        if (null != datas) {
            datas.compose(RxTransformers.transformerWithLoading(iView))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Pair<List<ICardBean>, List<ICardBean>>>() {
                        @Override
                        public void onSuccess(@NonNull Pair<List<ICardBean>, List<ICardBean>> datas) {
                            // The Pair's first list goes to the view as the first list and its
                            // second list as the second.
                            iView.showLists(datas.first, datas.second);
                        }

                        @Override
                        public void onError(int errorCode, String message, JsonObject error) {
                            ToastUtil.show(message);
                        }
                    });
        }
    }
}
