/*
 * Pairs the options menu helper with the title menu list, so menus are filled only once both
 * exist, whichever arrives first. BehaviorRelays hold the latest value and replay it to new
 * subscribers.
 */
package com.zallavo.im.jsapi.browser;

import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class MenuUtil {

    /**
     * Holds the latest menu helper, so a subscriber that arrives late still receives it.
     */
    public BehaviorRelay<JsMenuUtil> menuCreate = BehaviorRelay.create();
    public BehaviorRelay<List<JsWebContract.TitleMenu>> titleCreate = BehaviorRelay.create();

    public void sendOptionsMenuNotify(JsMenuUtil jsMenuUtil){
        menuCreate.accept(jsMenuUtil);
    }

    public void sendTitleMenuNotify(List<JsWebContract.TitleMenu> titleMenus){
        titleCreate.accept(titleMenus);
    }

    /**
     * combineLatest waits until both relays have a value, then emits on every later change. For
     * example, a list sent before the menu exists emits once the menu arrives, and a second list
     * emits again with the same helper.
     */
    public Observable<TitleMenuSub> getTitleSubNotify(){
        return Observable
        .combineLatest(menuCreate, titleCreate, new BiFunction<JsMenuUtil, List<JsWebContract.TitleMenu>, TitleMenuSub>() {
                    @Override
                    public TitleMenuSub apply(JsMenuUtil jsMenuUtil, List<JsWebContract.TitleMenu> titleMenus) throws Exception {
                        TitleMenuSub sub = new TitleMenuSub();
                        sub.jsMenuUtil = jsMenuUtil;
                        sub.titleMenus = titleMenus;
                        return sub;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its MenuUtil.
     */
    public class TitleMenuSub{
        public JsMenuUtil jsMenuUtil;
        public List<JsWebContract.TitleMenu> titleMenus;
    }
}
