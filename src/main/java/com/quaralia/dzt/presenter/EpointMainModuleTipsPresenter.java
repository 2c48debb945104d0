/*
 * Loads apply tips through ApplyTipsLoader and gives the view both the raw JSON and the
 * ApplyTipBean that Gson parses from it. getApplyTips is the only method that does work; start is
 * empty, and load failures are ignored.
 */
package com.quaralia.dzt.presenter;

import androidx.annotation.Nullable;

import com.quaralia.dzt.bean.ApplyTipBean;
import com.quaralia.dzt.impl.IEpointMainModuleTips;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.base.page.PageControl;
import app.contact.api.ApplyTipsContract;
import app.contact.api.TipsApplyView;
import app.contact.presenter.ApplyTipsLoader;
import app.home2.PageStateUtils;
import app.net.api.ApiCallback;

public class EpointMainModuleTipsPresenter implements IEpointMainModuleTips.IPresenter {
    /**
     * All three fields are set once in the constructor, and model is always an ApplyTipsLoader.
     */
    public PageControl pageControl;
    public ApplyTipsContract model;
    public TipsApplyView view;

    public EpointMainModuleTipsPresenter(PageControl pageControl, TipsApplyView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new ApplyTipsLoader();
    }

    @Override
    public void getApplyTips() {
        model.loadApplyTips(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                // Drops the response if the page has gone away while the request was in flight.
                if (!PageStateUtils.isPageAlive(view, pageControl)) {
                    return;
                }
                // A null response or a parse failure lands in the empty catch, so the view is
                // updated only for JSON that Gson can map.
                try {
                    ApplyTipBean tip = new Gson().fromJson(response.toString(), ApplyTipBean.class);
                    view.showApplyTip(response.toString(), tip);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorObject) {
            }
        });
    }

    @Override
    public void start() {
    }
}
