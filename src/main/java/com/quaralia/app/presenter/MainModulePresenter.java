/*
 * Shows a tab's portal cards. It picks the portal to display from JSON lists cached per tab and
 * login id, and falls back to loading portals or cards through PortalModel, then pushes the
 * results into a CardListView while PageControl shows and hides loading. start() shows the
 * quick-start entries and runs obtainPortal(false), which reads the cache off the main thread and
 * calls getPortal when the cache holds nothing usable. getCards loads a portal's cards from the
 * network, falls back to locally stored details on error, and diffs the new cards against the
 * model's cached cards to choose how the view restores them. Cache keys are a prefix plus tabGuid
 * plus loginid, and onDestroy disposes the collected subscriptions and nulls view and control,
 * which most callbacks check before touching the UI.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.impl.IMainModule$IPresenter;
import com.quaralia.app.view.ChangePortalFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.home.contract.CardListView;
import app.core.main.contract.PortalModel;
import app.home.contract.TabsModel;
import framework.lib.app.mapper.ApplicationMapper;
import app.home.PortalRepository;
import app.image.util.JsonTextCache;
import app.net.api.ApiCallback;
import app.net.observer.ApiSubscriber;
import app.auth.network.RxTransformers;
import app.ui.LoadingView;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.log.LogTags;
import app.base.page.PageControl;
import app.auth.EmpVersionCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainModulePresenter implements IMainModule$IPresenter {

    /**
     * Set to null in onDestroy, so callbacks that run later check it before showing or hiding
     * loading.
     */
    public PageControl control;
    public CardListView view;
    public PortalModel model;
    /**
     * Part of every cache key together with the user's loginid, so cached portals stay separate
     * per tab and per user; it is also passed to loadCards, loadPortals and loadPagedCards.
     */
    public String tabGuid;
    /**
     * Portal whose cards were last requested through getCards(String) or the five-argument
     * getCards; getCurrentPortal, refreshApplicationCards and refreshCardIfChange read it, and it
     * starts empty.
     */
    public String currentProtalGuid = "";
    /**
     * Holds the subscriptions made in obtainPortal and refreshApplicationCards so that onDestroy
     * can dispose them together.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MainModulePresenter(@NonNull PageControl control, @NonNull CardListView view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        // Each presenter creates and owns its own PortalRepository as the model.
        model = new PortalRepository();
    }

    // Sets the loaded application list on the card and returns the same card
    public static CardDetailBean attachApplications(CardDetailBean bean, List list) throws Exception {
        bean.setApplicationlist(list);
        return bean;
    }

    @Override
    public void start() {
        // Quick-start entries come straight from the model and are shown before the portal lookup
        // starts.
        view.showQuickBeans(model.getAppQuickStart());
        // false keeps the currently shown portal in the cache and prefers the full cached portal
        // list.
        obtainPortal(false);
    }

    @Override
    public void getPortal(String flag, boolean error, ChangePortalFragment changePortalFragment, boolean needCard) {
        // Flag "1" loads the portal to show and picks fallbacks when it fails; any other flag only
        // reloads the portal list for the portal switcher and reports through toasts and the
        // fragment.
        if (TextUtils.equals("1", flag)) {
            // A version of 831 or higher takes the card-list request; lower versions load the
            // portal list instead.
            if (EmpVersionCache.instance.getEmpVersion() >= 831) {
                // Cards are requested with an empty portal guid for this tab, and the transformer
                // drives the loading state on the view.
                model.loadCards("", tabGuid)
                        .compose(RxTransformers.transformerWithLoading(view))
                        .subscribe(new ApiSubscriber<Pair<List<CardDetailBean>, Boolean>>() {
                            @Override
                            public void onError(int code, String msg, JsonObject data) {
                                // error is true when obtainPortal calls this as a cache fallback.
                                // Then, with needCard set, a portal-change failure is shown and
                                // getPortal is retried with PortalRepository.defaultKey; without
                                // needCard the empty state is shown. The retry passes false for
                                // both error and needCard, so it can never start another retry.
                                if (error) {
                                    if (needCard) {
                                        portalChangeFail();
                                        getPortal(PortalRepository.defaultKey, false, null, false);
                                    } else {
                                        if (view != null) {
                                            view.showEmpty();
                                        }
                                    }
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }

                            // This single-line comment sits above the existing explanatory comment
                            // block that describes how this success handler decides its outcome.
                            @Override
                            public void onSuccess(@NonNull Pair<List<CardDetailBean>, Boolean> result) {
                                // The response body is not inspected here. What follows depends on
                                // the single-portal list already cached for this tab and user.
                                // The view is null after onDestroy; nothing is updated then.
                                if (view == null) {
                                    return;
                                }
                                // Reads the single-portal list cached for this tab and user;
                                // loginid comes from the user info JSON of the common info
                                // provider.
                                List<PortalBean> beanList = obtainCatchPortal("portal_single_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
                                // With no cached portal, or a first portal with no children, there
                                // is nothing to show: the cards are refreshed and, when a card is
                                // needed, the failure path and the default-key retry run.
                                if (beanList == null || beanList.isEmpty() ||
                                        beanList.get(0).children == null ||
                                        beanList.get(0).children.isEmpty()) {
                                    view.refreshCards();
                                    if (needCard) {
                                        portalChangeFail();
                                        getPortal(PortalRepository.defaultKey, false, null, false);
                                    } else {
                                        if (view != null) {
                                            view.refreshCards();
                                        }
                                    }
                                } else {
                                    view.showCardError();
                                    if (needCard) {
                                        // The first child of the first cached portal becomes the
                                        // shown portal, stored under the showing_protalguid_ key,
                                        // and the view enters select mode.
                                        JsonTextCache.saveText("showing_protalguid_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"), beanList.get(0).children.get(0).portalguid);
                                        view.setSelectMode(true);
                                    }
                                }
                            }
                        });
            } else {
                model.loadPortals(tabGuid, flag)
                        .compose(RxTransformers.transformerWithLoading(view))
                        .subscribe(new ApiSubscriber<List<PortalBean>>() {
                            @Override
                            public void onError(int code, String msg, JsonObject data) {
                                if (error) {
                                    if (needCard) {
                                        portalChangeFail();
                                        getPortal(PortalRepository.defaultKey, false, null, false);
                                    } else {
                                        if (view != null) {
                                            view.showEmpty();
                                        }
                                    }
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }

                            @Override
                            public void onSuccess(@NonNull List<PortalBean> result) {
                                if (view == null) {
                                    return;
                                }
                                // Here the freshly loaded result decides the outcome, not the
                                // cache; an empty list or a first portal without children counts
                                // as nothing to show.
                                if (result.isEmpty() ||
                                        result.get(0).children == null ||
                                        result.get(0).children.isEmpty()) {
                                    view.refreshCards();
                                    if (needCard) {
                                        portalChangeFail();
                                        getPortal(PortalRepository.defaultKey, false, null, false);
                                    } else {
                                        view.refreshCards();
                                    }
                                } else {
                                    view.showCardError();
                                    if (needCard) {
                                        // Same key as in the card-list branch, but here the view
                                        // leaves select mode afterwards.
                                        JsonTextCache.saveText("showing_protalguid_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"), result.get(0).children.get(0).portalguid);
                                        view.setSelectMode(false);
                                    }
                                }
                            }

                        });
            }
        } else {
            // Switcher path: loading is hidden on every outcome, and the fragment, when given, is
            // what decides whether toasts or panel changes happen.
            model.loadPortals(tabGuid, flag)
                    .compose(RxTransformers.transformerWithLoading(view))
                    .subscribe(new ApiSubscriber<List<PortalBean>>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            if (view != null) {
                                view.hideLoading();
                            }
                            // A failure toasts only when a switcher fragment was passed and
                            // control is still present.
                            if (changePortalFragment != null && control != null) {
                                ToastUtil.show(control.getContext().getString(R.string.module_portal_fail));
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull List<PortalBean> result) {
                            if (view != null) {
                                view.hideLoading();
                            }
                            // An empty list toasts the failure; a non-empty one flips the panel,
                            // hiding it if it is visible and showing it if it is hidden.
                            if (result.isEmpty()) {
                                if (changePortalFragment != null) {
                                    ToastUtil.show(control.getContext().getString(R.string.module_portal_fail));
                                }
                            } else {
                                if (changePortalFragment != null) {
                                    if (view != null) {
                                        view.showCardError();
                                    }
                                    changePortalFragment.animateVisibility(!changePortalFragment.isPortalListVisible());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    /**
     * Parses a JSON array of PortalBean with Gson; a parse exception is printed and gives null,
     * and null JSON also gives null.
     */
    public List<PortalBean> gPortalBeanHelp(String portal) {
        Gson gson = new Gson();
        List<PortalBean> beans = null;
        try {

            Type type = new TypeToken<List<PortalBean>>() {
            }.getType();

            beans = gson.fromJson(portal, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Returns null when the key holds no text or the text fails to parse, otherwise the parsed
     * list, which may be empty.
     */
    public List<PortalBean> obtainCatchPortal(String sharedPreferencesKey) {
        List<PortalBean> beans = null;
        String json = JsonTextCache.INSTANCE.getText(sharedPreferencesKey);
        if (!TextUtils.isEmpty(json)) {
            beans = gPortalBeanHelp(json);
        }
        return beans;
    }

    /**
     * Removes children whose portalguid equals currentPortalGuid from the cached portals, writes
     * the pruned list back under the same key and returns it; when the stored text does not parse
     * it returns null and writes nothing.
     */
    public List<PortalBean> obtainCatchPortalRemoveCurrentPortal(String singlePortalKey, String currentPortalGuid) {
        PortalChildrenBean needRemoved = null;
        List<PortalBean> beans = null;
        String json = JsonTextCache.INSTANCE.getText(singlePortalKey);
        beans = gPortalBeanHelp(json);
        if (beans != null) {
            for (PortalBean test : beans) {
                if (test.children != null) {
                    for (PortalChildrenBean child : test.children) {
                        // Only the first match in a child list is taken; the break ends that inner
                        // scan.
                        if (TextUtils.equals(child.portalguid, currentPortalGuid)) {
                            needRemoved = child;
                            break;
                        }
                    }
                    if (needRemoved != null) {
                        test.children.remove(needRemoved);
                    }
                }
            }
            Gson gson = new Gson();
            // The pruned list replaces the cached text, so the removed portal stays gone for later
            // reads of this key.
            JsonTextCache.saveText(singlePortalKey, gson.toJson(beans));
            return beans;
        }
        return null;
    }

    /**
     * Only the first portal is looked at: its first child's portalguid is stored under portalIdKey
     * and true is returned. For example, [{children:[A,B]}] stores A's guid, while
     * [{children:[]},{children:[C]}] returns false and leaves the key unchanged.
     */
    public boolean obtainNextDisplayPortalGuid(String portalIdKey, List<PortalBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            PortalBean portalBeanTo = beans.get(0);
            if (portalBeanTo != null) {
                if (portalBeanTo.children != null && !portalBeanTo.children.isEmpty()) {
                    PortalChildrenBean childrenBeanTo = portalBeanTo.children.get(0);
                    if (childrenBeanTo != null) {
                        JsonTextCache.saveText(portalIdKey, childrenBeanTo.portalguid);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void obtainPortal(boolean removeCurrent) {
        // The cache reads and writes run on the io scheduler, and the chosen list is delivered on
        // the main thread.
        Disposable disposable = Observable.just(1)
                .<List<PortalBean>>map(integer -> {
                    List<PortalBean> beans = null;
                    String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                    // Drops the portal now shown from the single-portal cache and promotes the
                    // next cached one. If none is left, getPortal fetches from the server with
                    // needCard true, and an empty list is emitted so the subscriber does nothing.
                    if (removeCurrent) {
                        String portalIdKey = "showing_protalguid_" + tabGuid + loginId;
                        //从本地移除当前的，继续从本地取下一个作为当前的显示
                        String currentPortalGuid = JsonTextCache.INSTANCE.getText(portalIdKey);
                        String singlePortalKey = "portal_single_" + tabGuid + loginId;
                        beans = obtainCatchPortalRemoveCurrentPortal(singlePortalKey, currentPortalGuid);
                        boolean checkNext = obtainNextDisplayPortalGuid(portalIdKey, beans);
                        if (checkNext) {
                            return beans;
                        } else {
                            getPortal("1", true, null, true);
                            return new ArrayList<>();
                        }
                    } else {
                        // Without removal the full list wins, then the single list. For example,
                        // an empty portal_all_ entry and a two-portal portal_single_ entry emits
                        // those two portals.
                        String portalKey = "portal_all_" + tabGuid + loginId;
                        beans = obtainCatchPortal(portalKey);
                        if (beans != null && !beans.isEmpty()) {
                            return beans;
                        }
                        portalKey = "portal_single_" + tabGuid + loginId;
                        beans = obtainCatchPortal(portalKey);
                        if (beans != null && !beans.isEmpty()) {
                            return beans;
                        }
                        // needCard is false here, so a failed or empty server result shows the
                        // empty state or refreshes cards instead of reporting a portal-change
                        // failure.
                        getPortal("1", true, null, false);
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A non-empty list is stored in the model, where getCachedPortalBeans and
                    // getCurrentPortal read it, and the view is told through showCardError.
                    if (list != null && !list.isEmpty()) {
                        model.savePortals(list);
                        view.showCardError();
                        if (removeCurrent) {
                            // After the current portal was removed and replaced, the view leaves
                            // select mode.
                            view.setSelectMode(false);
                        }
                    }
                }, throwable -> LogTags.log(throwable::getMessage));
        compositeDisposable.add(disposable);
    }

    public String getTabGuid() {
        return tabGuid;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    /**
     * Hides loading, hands the pair to setView, and then reports success with onResponse(null). An
     * exception thrown by setView is printed and reported as onFailure(0, null, null) instead.
     */
    public void cardGetDataSuccessDeal(Consumer<Pair<List<CardDetailBean>, Boolean>> setView, @NonNull Pair<List<CardDetailBean>, Boolean> success, ApiCallback<Integer> callback) {
        if (control != null) {
            control.hideLoading();
        }
        try {
            setView.accept(success);
            if (callback != null) {
                callback.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
        }
    }

    @Override
    @Nullable
    public PortalChildrenBean getCurrentPortal() {
        // Returns the first cached child whose portalguid equals currentProtalGuid, or null when
        // the model has no cached portals or nothing matches.
        List<PortalBean> datas = model.getCachedPortalBeans();
        if (datas != null) {
            for (PortalBean portalBean : datas) {
                if (portalBean.children != null) {
                    for (PortalChildrenBean childrenBean : portalBean.children) {
                        if (TextUtils.equals(childrenBean.portalguid, currentProtalGuid)) {
                            return childrenBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setBackground(String backgroundUrl) {
        if (view != null) {
            view.setBackground(backgroundUrl);
        }
    }

    @Override
    public void setTitle(@Nullable String title) {
        // A null or empty title is ignored, so the title already shown stays.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (view != null) {
            view.setTitle(title);
        }
    }

    public PageControl getControl() {
        return control;
    }

    public CardListView getView() {
        return view;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public PortalModel getModel() {
        return model;
    }

    @Override
    public void getCards(String portalGuid, boolean showRefresh, ApiCallback<Integer> callback) {
        getCards(portalGuid, showRefresh, true, callback);
    }

    @Override
    public void getCards(String portalGuid, boolean showRefresh, boolean showLoading, ApiCallback<Integer> callback) {
        getCards(portalGuid, showRefresh, showLoading, false, callback);
    }

    @Override
    public void getCards(String portalGuid, boolean showRefresh, boolean showLoading, boolean onlyNative, ApiCallback<Integer> callback) {
        // The guid is recorded before loading starts, so getCurrentPortal and refreshCardIfChange
        // refer to it even if the request fails.
        this.currentProtalGuid = portalGuid;
        if (control != null && showLoading) {
            control.showLoading();
        }
        // The presenter's own view doubles as the LoadingView for the request's loading
        // transformer.
        getCards(portalGuid, view, showRefresh, onlyNative, callback);
    }

    /**
     * Unlike the overloads that take no LoadingView, this one and the next leave currentProtalGuid
     * unchanged.
     */
    public void getCards(String protalGuid, LoadingView view3, boolean showRefresh, ApiCallback<Integer> callback) {
        getCards(protalGuid, view3, showRefresh, false, callback);
    }

    public void getCards(String protalGuid, LoadingView view3, boolean showRefresh,
                         boolean onlyNative, ApiCallback<Integer> callback) {
        // pair.first holds the cards and pair.second the flag passed to setEditable.
        Consumer<Pair<List<CardDetailBean>, Boolean>> setView = pair -> {
            // An empty list with no flag at all also makes the view leave edit mode.
            if (pair.first != null && pair.first.isEmpty() && pair.second == null) {
                view.exitEditMode();
            }

            // An empty list continues only when its flag is true; otherwise the view just switches
            // to refreshing and nothing is shown.
            if (pair.first.isEmpty() && (pair.second == null || !pair.second)) {
                view.setRefreshing(true);
                return;
            }

            view.setRefreshing(false);
            view.setEditable(pair.second);

            // The model's cached cards are the previous state; null means a first display, so the
            // cards are shown without a diff.
            List<CardDetailBean> now = model.getCachedCards();
            if (now == null) {
                view.showCards(pair.first);
            } else {
                // A different count, or any new card missing from the old list, always gives
                // restoreCards(..., false). The same cards in any order pass !showRefresh instead;
                // for example, old [A,B] and new [B,A] give map {0:1,1:0} and, with showRefresh
                // false, restoreCards(map, list, true).
                SparseIntArray map = getIndexDiffMapping(now, pair.first);
                if ((now.size() != pair.first.size()) || map.indexOfValue(-1) != -1) {
                    view.restoreCards(map, pair.first, false);
                } else {
                    if (showRefresh) {
                        view.restoreCards(map, pair.first, false);
                    } else {
                        view.restoreCards(map, pair.first, true);
                    }
                }
            }
        };

        // onlyNative skips the network and reads the locally stored details for the portal.
        if (onlyNative) {
            getLocalCardByProtalGuid(protalGuid, callback, setView);
        } else {
            model.loadPagedCards(protalGuid, tabGuid)
                    .compose(RxTransformers.transformerWithLoading(view3))
                    .subscribe(new ApiSubscriber<Pair<List<CardDetailBean>, Boolean>>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            // A network failure falls back to the locally stored cards for the
                            // same portal, with the same setView and callback.
                            getLocalCardByProtalGuid(protalGuid, callback, setView);
                        }

                        @Override
                        public void onSuccess(@NonNull Pair<List<CardDetailBean>, Boolean> result) {
                            cardGetDataSuccessDeal(setView, result, callback);
                            // After a successful load, the background is set from
                            // JsonTextCache.transformKey of the showing_protalbackground_ key for
                            // this tab and user.
                            String saveKey = "showing_protalbackground_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                            String cache = JsonTextCache.transformKey(saveKey);
                            view.setBackground(cache);
                        }
                    });
        }
    }

    /**
     * Maps each new index to the item's old index found with indexOf, so matching uses equals and
     * -1 marks a new item; duplicates map to the first old occurrence. For example, old [A,B,C]
     * and new [C,D] give {0:2, 1:-1}.
     */
    public <T> SparseIntArray getIndexDiffMapping(@NonNull List<T> oldList, @NonNull List<T> newList) {
        SparseIntArray map = new SparseIntArray(newList.size());
        for (int i = 0; i < newList.size(); i++) {
            T item = newList.get(i);
            int index = oldList.indexOf(item);
            //map <newIndex, oldIndex>
            map.append(i, index);
        }
        return map;
    }

    public void getLocalCardByProtalGuid(String protalGuid, ApiCallback<Integer> callback, Consumer<Pair<List<CardDetailBean>, Boolean>> setView) {
        // No loading transformer is applied here, so the callbacks below hide loading themselves.
        model.loadPortalDetails(protalGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        // Even on failure the callback gets onResponse(null), so callers always
                        // see a response; the view is left in its refreshing state.
                        if (control != null) {
                            control.hideLoading();
                        }
                        if (view != null) {
                            view.setRefreshing(true);
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Pair<List<CardDetailBean>, Boolean> result) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        cardGetDataSuccessDeal(setView, result, callback);
                    }
                });

    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> originCards) {
        // A null or empty card list returns without any request.
        if (originCards == null || originCards.isEmpty()) {
            return;
        }
        // Loads each card's applications for the current portal and maps each result onto its card
        // with ApplicationMapper. The results are collected into one list for a single appendCards
        // call; flatMap may emit the cards in a different order than originCards. On error, only
        // loading is hidden.
        Disposable disposable = Observable.fromIterable(originCards)
                .flatMap(cardDetailBean -> model.loadApplications(currentProtalGuid, cardDetailBean)
                        .map(new ApplicationMapper(cardDetailBean)))
                .compose(RxTransformers.defaultTransformer())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cardDetailBeans -> view.appendCards(cardDetailBeans), throwable -> {
                    throwable.printStackTrace();
                    if (view != null) {
                        view.hideLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void updateAppQuickStart() {
        if (view != null) {
            view.showQuickBeans(model.getAppQuickStart());
        }
    }

    @Override
    public void refreshAppQuickStart() {
        // A version of 831 or higher returns without a request.
        if (EmpVersionCache.instance.getEmpVersion() >= 831) {
            return;
        }
        // The quick list is loaded through the model of the hosting MainActivity's presenter. Any
        // other activity, or a null presenter or model, does nothing; a failure toasts, and a
        // success is not handled here.
        Activity activity = control.getActivity();
        if (activity instanceof MainActivity) {
            IMain$IPresenter presenter = ((MainActivity) activity).getPresenter();
            if (presenter != null) {
                TabsModel mainModel = presenter.getMainModel();
                if (mainModel != null) {
                    mainModel.loadQuickList(new ApiCallback<List<QuickBean>>() {
                        @Override
                        public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onResponse(@Nullable List<QuickBean> response) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void clickPortalChange(ChangePortalFragment changePortalFragment) {
        // When the full portal list is cached and parses, it goes into the model and the switcher
        // panel flips at once. getPortal then refreshes without a fragment, so that refresh never
        // flips the panel again.
        String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String portalkey = "portal_all_" + tabGuid + loginid;
        String portal = JsonTextCache.INSTANCE.getText(portalkey);
        if (!TextUtils.isEmpty(portal)) {
            List<PortalBean> portalBeanList2 = gPortalBeanHelp(portal);
            if (portalBeanList2 != null) {
                model.savePortals(portalBeanList2);
                view.showCardError();
                changePortalFragment.animateVisibility(!changePortalFragment.isPortalListVisible());
                getPortal(PortalRepository.defaultKey, false, null, false);
                return;
            }
        }
        // With no usable cache, loading is shown and getPortal gets the fragment so it can report
        // the outcome.
        view.showLoading(true);
        getPortal(PortalRepository.defaultKey, false, changePortalFragment, false);
    }

    @Override
    public void getCards(String protalGuid) {
        // Records the guid and reloads through the network path without calling
        // control.showLoading.
        this.currentProtalGuid = protalGuid;
        getCards(protalGuid, view, false, null);
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads the current portal with showRefresh true, so an unchanged card set is restored
        // with false rather than true.
        this.getCards(currentProtalGuid, view, true, null);
    }

    public void portalChangeFail() {
        view.setRefreshing(true);
        ToastUtil.show(control.getContext().getString(R.string.module_portal_change_fail));
    }

    @Override
    public void onDestroy() {
        // Disposing stops the obtainPortal and application-card subscriptions; nulling view and
        // control makes the callbacks that check them skip UI work.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

}
