/*
 * Contract for the portal home module. It loads portals by unit and picks the current portal, and
 * it fetches and refreshes cards for a portal guid. It also sets the title and background, handles
 * portal switching through a ChangePortalFragment, and exposes cached portal beans.
 */
package com.quaralia.app.impl;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.view.ChangePortalFragment;

import app.net.api.ApiCallback;

import java.util.List;

public interface IMainModule$IPresenter {

    void start();

    void onDestroy();

    void refreshAppQuickStart();

    void updateAppQuickStart();

    void getPortal(String unitOu, boolean exitCache, ChangePortalFragment changePortalFragment, boolean isForce);

    /**
     * The getCards overloads take growing sets of options: portal list flag, force, refresh and an
     * ApiCallback that receives an Integer result.
     */
    void getCards(String portalGuid);

    void getCards(String portalGuid, boolean hasPortalList, ApiCallback<Integer> callback);

    void getCards(String portalGuid, boolean hasPortalList, boolean isForce, ApiCallback<Integer> callback);

    void getCards(String portalGuid, boolean haPortaslList, boolean isForce, boolean isRefresh, ApiCallback<Integer> callback);

    void refreshCardIfChange();

    void setTitle(@Nullable String title);

    void setBackground(String url);

    void clickPortalChange(ChangePortalFragment changePortalFragment);

    void obtainPortal(boolean isForce);

    @Nullable
    PortalChildrenBean getCurrentPortal();

    String getCurrentProtalGuid();

    void refreshApplicationCards(List<CardDetailBean> beanList);

    List<PortalBean> getCachedPortalBeans();
}
