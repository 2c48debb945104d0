/*
 * Handles portal switching and card loading for one tab. Portal lists are cached in the preference
 * store under "portal_all_" + tabGuid + loginid. clickPortalChange uses that cache to toggle the
 * portal chooser at once, then asks getPortal for a fresh list. getPortal branches on the portal
 * type: for type "1" the result refreshes, clears or marks the cards, and every other type only
 * reports whether the load worked. Both getCards overloads record currentProtalGuid before
 * delegating to the inherited four-argument getCards, so the field names the portal last
 * requested.
 */
package com.quaralia.dzt.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.presenter.MainModulePresenter;
import com.quaralia.app.view.ChangePortalFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.auth.network.RxTransformers;
import app.base.common.rx.observer.ResultObserver;
import app.base.page.PageControl;
import app.ui.style.AppConfig2;
import app.common.util.ToastUtil;
import app.home.PortalRepository;
import app.home.contract.CardListView;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.provider.ServiceLocator;
import app.robot.helper.RobotHelper;
import app.image.util.JsonTextCache;

import java.util.List;

public class EpointMainModulePresenter extends MainModulePresenter {
    public EpointMainModulePresenter(PageControl pageControl, CardListView view, String tabGuid) {
        super(pageControl, view, tabGuid);
    }

    @Override
    public void clickPortalChange(ChangePortalFragment changePortalFragment) {
        // The login id is part of the cache key, so each user has a separate cached list per tab;
        // getUserInfo is dereferenced without a null check.
        String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String value = AppConfig2.PreferenceStore.getString("portal_all_" + tabGuid + userId);
        // If the cached JSON parses to a list, the chooser toggles right away from the saved
        // portals; otherwise the loading view is shown before the same fetch.
        if (!TextUtils.isEmpty(value)) {
            List<PortalBean> list = gPortalBeanHelp(value);
            if (list != null) {
                model.savePortals(list);
                view.showCardError();
                // Flips the chooser: a visible one is hidden, a hidden one is shown.
                boolean b = !changePortalFragment.isVisible();
                changePortalFragment.animateVisibility(b);
                // With isMain and needgetCard both false, a type "1" failure shows a toast, and
                // success never stores a portal guid.
                getPortal(PortalRepository.defaultKey, false, changePortalFragment, false);
                return;
            }
        }
        view.showLoading(true);
        getPortal(PortalRepository.defaultKey, false, changePortalFragment, false);
    }

    @Override
    public void getCards(String protalGuid) {
        currentProtalGuid = protalGuid;
        RobotHelper.INSTANCE.fetchRankList(protalGuid);
        // A non-refresh load with no callback.
        getCards(protalGuid, view, false, null);
    }

    @Override
    public void getPortal(String portaltype, boolean isMain, ChangePortalFragment changePortalFragment, boolean needgetCard) {
        // Type "1": an empty result refreshes the cards. A non-empty result shows the card error
        // state. When needgetCard is set, it also stores the first portal's first child guid under
        // "showing_protalguid_" + tabGuid + userId and clears the cards.
        if (TextUtils.equals("1", portaltype)) {
            model.loadPortals(tabGuid, portaltype).compose(RxTransformers.transformerWithLoading(view)).subscribe(new ResultObserver<List<PortalBean>>() {
                @Override
                public void onSuccess(@NonNull List<PortalBean> data) {
                    // The view may be gone by the time the result arrives, so each view call is
                    // guarded.
                    if (view != null) {
                        if (data.isEmpty()) {
                            view.refreshCards();
                        } else {
                            view.showCardError();
                            if (needgetCard) {
                                String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                                // Key example: tabGuid "t1" and loginid "u9" give
                                // "showing_protalguid_t1u9".
                                obtainNextDisplayPortalGuid("showing_protalguid_" + tabGuid + userId, data);
                                view.clearCards();
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg, JsonObject errorJson) {
                    // On the main page a failure falls back to refreshing the cards; elsewhere the
                    // server message is shown as a toast.
                    if (isMain) {
                        if (view != null) {
                            view.refreshCards();
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        } else {
            String userId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            gPortalBeanHelp(AppConfig2.PreferenceStore.getString("portal_all_" + tabGuid + userId));
            String key = "portal_all_" + tabGuid + userId;
            JsonTextCache.transformKey(key);
            model.loadPortals(tabGuid, portaltype).compose(RxTransformers.transformerWithLoading(view)).subscribe(new ResultObserver<List<PortalBean>>() {
                @Override
                public void onSuccess(@NonNull List<PortalBean> portalBeans) {
                    // Loading is hidden first on both outcomes.
                    if (view != null) {
                        view.hideLoading();
                    }
                    // A non-empty list shows the card error state only while a passed-in chooser
                    // is visible; an empty list shows the failure toast, again only when a chooser
                    // was passed.
                    if (!portalBeans.isEmpty()) {
                        if (changePortalFragment != null) {
                            if (view != null && changePortalFragment.isVisible()) {
                                view.showCardError();
                            }
                        }
                    } else {
                        if (changePortalFragment != null) {
                            String msg = AppContext.getContext().getString(R.string.module_portal_fail);
                            ToastUtil.show(msg);
                        }
                    }
                }

                @Override
                public void onError(int i, String s, JsonObject jsonObject) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    // Errors toast only when a chooser was passed, so callers passing null fail
                    // silently.
                    if (changePortalFragment != null) {
                        String msg = AppContext.getContext().getString(R.string.module_portal_fail);
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    @Override
    public void getCards(String protalGuid, boolean isRefresh, final ApiCallback<Integer> callback) {
        // Same bookkeeping as the single-argument overload, without the rank-list request, and it
        // passes the refresh flag and callback through.
        currentProtalGuid = protalGuid;
        getCards(protalGuid, view, isRefresh, callback);
    }
}
