/*
 * Shows a portal home tab as a vertical stack of cards: banner, application grid, web, MiniH5 and
 * Weex cards. The navigation-bar title opens a portal picker. The presenter built in
 * onActivityCreated drives the page through the CardListView callbacks. It hands card lists to
 * showCards, restoreCards or appendCards, and it reports loading, empty and error states. Every
 * non-Weex card view stores its CardDetailBean as a tag under card_view_details, which onResume
 * and appendCards read back later. Title and background start from values cached per tab and login
 * id, and onDestroyView unregisters events, destroys Weex instances and tears down the card
 * container.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule$IPresenter;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import framework.modules.app.binding.MainModuleBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.CardListView;
import app.ui.style.NavigationHelper;
import app.image.util.JsonTextCache;
import app.auth.AppCacheJson;
import app.fragment.PageNavigator;
import app.common.util.NumberUtils;
import com.platform.common.util.device.DensityUtils;
import app.ui.style.AppConfig2;
import app.provider.ServiceLocator;
import app.base.page.PageControl;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;
import framework.core.ui.widget.dialog.DialogUtil;
import app.event.AppEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through PageRouter by this route path; callers pass the tab guid under the tabguid
 * argument, which keys the cached title, background and portal entries and is handed to the
 * presenter.
 */
@Route(path = "/fragment/mainmodule")
public class MainModuleFragment extends BaseMainFragment implements CardListView {

    /**
     * Used only by onBannerClick for banners that need login; when jumpToPage returns true the
     * banner entrance is not opened here.
     */
    public final IWplPageJumpServiceProvider wplJumpProvider = ServiceLocator.getService(IWplPageJumpServiceProvider.class);
    public IMainModule$IPresenter presenter;
    public MainModuleBinding binding;
    public TextView titleView;
    public FrameLayout noDataContainer;
    /**
     * Set from the tabguid argument in onActivityCreated; without arguments it stays null and
     * string concatenation puts the text null into every cache key built from it.
     */
    public String tabGuid;
    public ChangePortalFragment changePortalFragment;
    /**
     * Last selected grid page per card rowguid, written by the page listener in restoreGridPage so
     * a rebuilt grid card reopens on the same page.
     */
    public Map<String,Integer> pageIndexMap = new HashMap<>();
    /**
     * Background last applied by setBackground; starting empty means an empty first request takes
     * the base colour branch and a later equal URL is skipped.
     */
    public String backgroundUrl = "";
    /**
     * Shared parser for the cached portal and card list JSON read in showEmpty.
     */
    public Gson gson = new Gson();

    @Override
    public void initView() {
        super.initView();

        initNbBar();
        // The bar root is made transparent so the background that setBackground puts on the root
        // layout is not covered by the bar colour.
        pageControl.getNbBar().getViewHolder().nbRoot.setBackgroundColor(Color.TRANSPARENT);

        // The key joins a prefix, the tab guid and the user's loginid, so each tab and each
        // account keeps its own last shown portal title.
        String currentPortal = JsonTextCache.INSTANCE.getText("showing_protaltitle_" + tabGuid
                + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
        // No cached title for this tab and user falls back to the app name.
        if (TextUtils.isEmpty(currentPortal)) {
            setTitle(R.string.app_name);
        } else {
            setTitle(currentPortal);
        }

        String currentBackground = JsonTextCache.INSTANCE.getText("showing_protalbackground_" + tabGuid
                + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));

        // An empty cached URL leaves the root layout on the base colour, because backgroundUrl is
        // still empty at this point.
        setBackground(currentBackground);

        bindPortalChangeClick();

        // Pull-to-refresh reloads the quick-start apps and the cards of the current portal; the
        // pull animation is ended later through hideLoading and finishRefresh.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
        });

        binding.editButton.setOnClickListener(v -> openEditCard());

        // The portal picker shares this fragment's presenter, and its visibility listener turns
        // the title arrow to 180 degrees while the list is shown and back to 0 when hidden.
        changePortalFragment = new ChangePortalFragment();
        changePortalFragment.setPresenter(presenter);
        changePortalFragment.setVisibilityListener(new ChangePortalFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                getNbViewHolder().arrowView.setRotation(isVisible ? 180 : 0);
            }
        });

        // The picker is added and then hidden straight away, so the title click in
        // bindPortalChangeClick is what first reveals it.
        getChildFragmentManager().beginTransaction().add(R.id.rl_protal_change_container, changePortalFragment).commit();
        changePortalFragment.animateVisibility(false);
        changePortalFragment.setPortalType(tabGuid);

        initExtraViews();

        // The edit bar stays hidden until the presenter enables it through setEditable.
        setEditable(false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroyView unregisters, and this runs again if the activity is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding must exist before initView, because initView wires the refresh layout, edit
        // button and card container from it.
        binding = MainModuleBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        // tabGuid is read before createPresenter because the factory receives it, and before
        // initView because the cache keys and the picker use it.
        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        // The presenter is created before initView, which hands it to the picker and the refresh
        // listener, and it starts only after the views exist.
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one openEditCard passes to the edit screen; cancelled results and
        // other codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode != 0) {
            switch (requestCode) {
                case 3:
                    presenter.refreshCardIfChange();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event delivery stops first, so no AppEvent reaches views that are being torn down below.
        EventBus.getDefault().unregister(this);
        StorageApi.releaseEpth5PlatformParamTemplateFun();
        // Header and banner click listeners are cleared because their lambdas hold this fragment;
        // Weex cards also have their instances destroyed before the container is emptied.
        for (int i = 0, count = binding.cardContainer.getChildCount(); i < count; i++) {
            View childView = binding.cardContainer.getChildAt(i);
            if (childView instanceof CardView) {
                CardView cardView = (CardView) childView;
                cardView.setOnClickRightBtnListener(null);
                cardView.setOnClickRightIvListener(null);
                if (childView instanceof BannerCardView) {
                    BannerCardView bannerCardView = (BannerCardView) childView;
                    bannerCardView.setOnBannerItemClick(null);
                }
            }
            if (childView instanceof ECWeexCardView) {
                ECWeexCardView weexCardView = (ECWeexCardView) childView;
                weexCardView.destroyInstance();
            }
        }
        binding.cardContainer.removeAllViews();
        // Dropping pageControl means later calls that go through it, such as setTitle or
        // refreshCards, must not run after this point.
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(AppEvent event) {
        super.onReceiveMsg(event);
        // Two event codes reload the quick-start apps. Another code clears the picker's adapter
        // and runs presenter.start again, as on first creation; other codes only reach the base
        // class.
        int immediateCode = event.code;
        if (16642 == immediateCode
                || 24577 == immediateCode) {

            // Reload quick-start apps once the view is laid out
            View rootView = getView();
            // Without a root view the quick-start reload is skipped rather than queued.
            if (rootView != null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.updateAppQuickStart();
                    }
                });
            }
        }
        else if (36866 == immediateCode) {
            changePortalFragment.setAdapter(null);
            presenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collects the beans of tagged application cards in container order and asks the presenter
        // to refresh them; Weex cards carry no tag and are skipped.
        int count = binding.cardContainer.getChildCount();
        List<CardDetailBean> cardDetailBeans = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View childView = binding.cardContainer.getChildAt(i);
            Object cardTag = childView.getTag(R.id.card_view_details);
            if (cardTag instanceof CardDetailBean) {
                CardDetailBean cardDetail = (CardDetailBean)cardTag;
                if (cardDetail.isApplicationCard()) {
                    cardDetailBeans.add(cardDetail);
                }
            }
        }
        presenter.refreshApplicationCards(cardDetailBeans);
    }

    public IMainModule$IPresenter createPresenter() {
        // The factory builds the presenter by the name MainModulePresenter from pageControl, this
        // view and the tab guid; the cast fails with ClassCastException if it returns another
        // type.
        return (IMainModule$IPresenter) ModuleFactory.INSTANCE.create("MainModulePresenter", pageControl,
                this, tabGuid);
    }

    @Override
    public void showQuickBeans(@Nullable List<QuickBean> localQuickBeans) {
        // A null list leaves the quick-start area unchanged; an empty list is still passed on to
        // setQuickStartData.
        if (localQuickBeans == null) {
            return;
        }
        setQuickStartData(localQuickBeans);
    }

    public void finishRefresh() {
        // Ends the pull animation and allows pulling again; hideLoading calls this so every
        // loading end also closes an open refresh.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Passing true empties the card container, ends loading, hides the edit bar and mounts a
        // status fragment with status 2 in fl_status. Passing false only hides the status layout.
        if (refresh) {
            binding.cardContainer.removeAllViews();
            if (titleView != null)
                titleView.setClickable(true);
            binding.refreshLayout.setEnableRefresh(true);
            hideLoading();

            setEditable(false);

            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_status, fragment);
            binding.statusLayout.setVisibility(View.VISIBLE);
            transaction.commit();
        }
        else {
            binding.statusLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        // The nav-bar title view is cached in titleView so that setRefreshing can make it
        // clickable again.
        titleView = pageControl.getNbBar().getViewHolder().titleView;
        applyTitle(titleView, title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource and goes through the String overload, so both paths update
        // titleView.
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setBackground(String backgroundUrl) {
        // With a previous URL of "a": a new "a" changes nothing, a new "" clears the background
        // and restores the base colour, and a new "b" loads that image through the delegator
        // config with the base colour as fallback. When both are empty, the base colour is set
        // every time.
        if (TextUtils.isEmpty(this.backgroundUrl) && TextUtils.isEmpty(backgroundUrl)) {
            pageControl.getRootLayout().setBackgroundResource(R.color.base_bg);
            return;
        }

        if (!TextUtils.equals(this.backgroundUrl, backgroundUrl)) {
            this.backgroundUrl = backgroundUrl;
            pageControl.getRootLayout().setBackground(null);
            if (TextUtils.isEmpty(backgroundUrl)) {
                pageControl.getRootLayout().setBackgroundResource(R.color.base_bg);
            }
            else {
                ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().setBackgroundImage(getActivity(), backgroundUrl, R.color.base_bg, pageControl.getRootLayout());
            }
        }
    }

    @Override
    public void setEditable(boolean editable) {
        // The edit bar shows only when editing is requested and a user is logged in; any other
        // combination hides it.
        binding.editLayout.setVisibility(editable && ServiceLocator.getService(ICommonInfoProvider.class).isLogin() ?
                View.VISIBLE :
                View.GONE);
    }

    @Override
    public void showCards(List<CardDetailBean> cardDetailBeans) {
        // Rebuilds the container from scratch; index 0 is flagged as first so it takes the
        // portal's first-card top margin.
        binding.cardContainer.removeAllViews();
        for (int i = 0, size = cardDetailBeans.size(); i < size; i++) {
            addCard(cardDetailBeans.get(i), i == 0, i);
        }
    }

    /**
     * Each card gets half the portal's card space above and below, so two neighbours are a full
     * card space apart. Integer division rounds down: a space of 20 gives 10 and 10, a space of 15
     * gives 7 and 7 for a gap of 14. The first card's top margin comes from getFirstCardTop
     * instead. Without a current portal the vertical margins are 0, while the side margins always
     * come from the card bean.
     */
    public void applyCardMargins(CardView cardView, CardDetailBean cardDetail, boolean isFirst) {
        int topMargin = 0;
        int bottomMargin = 0;
        int leftMargin = 0;
        int rightMargin = 0;

        PortalChildrenBean currentPortal = presenter.getCurrentPortal();
        if (currentPortal != null) {
            topMargin = bottomMargin = currentPortal.getCardSpace() / 2;
            if (isFirst) {
                topMargin = currentPortal.getFirstCardTop();
            }
        }
        leftMargin = cardDetail.getMarginLeft();
        rightMargin = cardDetail.getMarginRight();
        cardView.setCardMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override
    public void appendCards(List<CardDetailBean> cardDetailBeans) {
        for (int i = 0, count = binding.cardContainer.getChildCount(); i < count; i++) {
            View childView = binding.cardContainer.getChildAt(i);
            Object cardTag = childView.getTag(R.id.card_view_details);
            if (!(cardTag instanceof CardDetailBean)) {
                continue;
            }
            CardDetailBean fromCardDetail = (CardDetailBean) cardTag;
            for (CardDetailBean dCard : cardDetailBeans) {
                if (TextUtils.equals(fromCardDetail.getRowguid(), dCard.getRowguid())) {
                    if (childView instanceof GridCardView) {
                        childView.setTag(R.id.card_view_details, dCard);
                        GridCardView cardView = (GridCardView) childView;
                        cardView.resetAppBeans(dCard.getApplicationlist());
                        restoreGridPage(cardView, dCard);
                    }
                }
            }
        }
    }

    /**
     * Uses the same margin rules as applyCardMargins, adding full width and the card's default
     * pixel height; Weex cards, which are not CardView, are sized through these params.
     */
    public LinearLayout.LayoutParams buildCardLayoutParams(CardDetailBean cardDetail, boolean isFirst) {
        int topMargin = 0;
        int bottomMargin = 0;
        int leftMargin = 0;
        int rightMargin = 0;

        PortalChildrenBean currentPortal = presenter.getCurrentPortal();
        if (currentPortal != null) {
            topMargin = bottomMargin = currentPortal.getCardSpace() / 2;
            if (isFirst) {
                topMargin = currentPortal.getFirstCardTop();
            }
        }
        leftMargin = cardDetail.getMarginLeft();
        rightMargin = cardDetail.getMarginRight();

        int cardHeight = cardDetail.getDefaultHeightPxValue();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return layoutParams;
    }

    @Override
    public void restoreCards(SparseIntArray newOldIndex, List<CardDetailBean> newCards, boolean updateInstance) {
        // Collect current children by old index; they are re-attached or replaced below
        final int count = binding.cardContainer.getChildCount();
        final View[] childViews = new View[count];
        // Walking backwards keeps the remaining indexes valid while removeViewAt detaches children
        // in the detach mode.
        for (int i = count - 1; i >= 0; i--) {
            View v = binding.cardContainer.getChildAt(i);
            if (!updateInstance) {
                binding.cardContainer.removeViewAt(i);
            }
            childViews[i] = v;
        }
        for (int newI = 0; newI < newCards.size(); newI++) {
            // Example in detach mode with three old children and the mapping 0 to 2 and 1 to -1:
            // old child 2 is re-attached at 0, a fresh card is built at 1, and old children 0 and
            // 1 stay in the array for the Weex cleanup below.
            int oldI = newOldIndex.get(newI);
            CardDetailBean cardDetail = newCards.get(newI);
            if (oldI < 0 || oldI >= count) {
                // In update mode the view now at the new position is replaced: a Weex instance
                // there is destroyed, the view is removed, and the new card is inserted at the
                // same index.
                if (updateInstance) {
                    if (newI < binding.cardContainer.getChildCount()) {
                        View childView = binding.cardContainer.getChildAt(newI);
                        if (childView instanceof ECWeexCardView) {
                            ECWeexCardView cardView = (ECWeexCardView) childView;
                            cardView.destroyInstance();
                        }
                        binding.cardContainer.removeViewAt(newI);
                    }
                }
                addCard(cardDetail, newI == 0, newI);
                continue;
            }

            View childView = childViews[oldI];
            if (childView instanceof CardView) {
                if (updateInstance) {
                    // A reusable web card stays where it is and only has its margins recomputed
                    // for its new first or non-first role; non-reusable web cards and other
                    // CardViews are rebuilt at the new position.
                    if (childView instanceof WebCardView) {
                        final WebCardView webCardView = (WebCardView) childView;
                        if (webCardView.isReusable()) {
                            childViews[oldI] = null;
                            applyCardMargins(webCardView, cardDetail, newI == 0);
                        }
                        else {
                            if (newI < binding.cardContainer.getChildCount()) {
                                View pChildView = binding.cardContainer.getChildAt(newI);
                                if (pChildView instanceof ECWeexCardView) {
                                    ECWeexCardView pCardView = (ECWeexCardView) pChildView;
                                    pCardView.destroyInstance();
                                }
                                binding.cardContainer.removeViewAt(newI);
                            }
                            addCard(cardDetail, newI == 0, newI);
                        }
                    }
                    else {
                        if (newI < binding.cardContainer.getChildCount()) {
                            View pChildView = binding.cardContainer.getChildAt(newI);
                            if (pChildView instanceof ECWeexCardView) {
                                ECWeexCardView pCardView = (ECWeexCardView) pChildView;
                                pCardView.destroyInstance();
                            }
                            binding.cardContainer.removeViewAt(newI);
                        }
                        addCard(cardDetail, newI == 0, newI);
                    }
                }
                else {
                    // Detach mode re-attaches the old view at its new index; clearing its slot
                    // keeps it out of the Weex cleanup after the loop.
                    binding.cardContainer.addView(childView, newI);
                    childViews[oldI] = null;
                    applyCardMargins((CardView) childView, cardDetail,newI == 0);
                }
            } else if (childView instanceof ECWeexCardView) {
                // In update mode a Weex card keeps its instance, is sent OnPullRefresh so it can
                // reload its own content, and takes new layout params for its position.
                if (updateInstance) {
                    ECWeexCardView cardView = (ECWeexCardView) childView;
                    cardView.sendEvent("OnPullRefresh", null);
                    childViews[oldI] = null;
                    cardView.setLayoutParams(buildCardLayoutParams(cardDetail, newI == 0));
                }
                else {
                    binding.cardContainer.addView(childView, newI);
                    childViews[oldI] = null;
                    childView.setLayoutParams(buildCardLayoutParams(cardDetail, newI == 0));
                }
            }
            else {
                // Views of any other type are never reused; a new card is always built from the
                // bean.
                if (updateInstance) {
                    if (newI < binding.cardContainer.getChildCount()) {
                        View pChildView = binding.cardContainer.getChildAt(newI);
                        if (pChildView instanceof ECWeexCardView) {
                            ECWeexCardView pCardView = (ECWeexCardView) pChildView;
                            pCardView.destroyInstance();
                        }
                        binding.cardContainer.removeViewAt(newI);
                    }
                }
                addCard(cardDetail, newI == 0, newI);
            }
        }

        // Old Weex children that were detached and not reused release their instances.
        if (!updateInstance) {
            for (View oldView : childViews) {
                if (oldView instanceof ECWeexCardView) {
                    ((ECWeexCardView) oldView).destroyInstance();
                }
            }
        }
        // Clears the array so it holds no references to detached views once the method returns.
        Arrays.fill(childViews, null);
    }

    @Override
    public void showEmpty() {
        // With a cached portal list, the first child of the first portal supplies the title, and
        // the cached card list, if present, is shown as the cards. Without a cached portal list
        // the no-data state from refreshCards is shown instead.
        JsonElement element = AppCacheJson.instance.getPortal();
        if (element != null) {
            List<PortalBean> portalBeans = gson.fromJson(
                    element.toString(),
                    new TypeToken<List<PortalBean>>() {}.getType());

            // A first portal with no children leaves the title and cards as they are.
            if (!portalBeans.get(0).children.isEmpty()) {
                String portalName = portalBeans.get(0).children.get(0).portalname;
                setTitle(portalName);
                JsonElement cardListElement = AppCacheJson.instance.getCardList();
                if (cardListElement != null) {
                    List<CardDetailBean> cardDetailBeans =
                            gson.fromJson(
                                    cardListElement.toString(),
                                    new TypeToken<List<CardDetailBean>>() {}.getType()
                            );
                    showCards(cardDetailBeans);

                }
            }
        }
        else {
            refreshCards();
        }
    }

    @Override
    @Deprecated
    public void clearCards() {
        setSelectMode(false);
    }

    @Override
    public void showCardError() {
        if (noDataContainer != null) {
            noDataContainer.setVisibility(View.GONE);
        }

        if (changePortalFragment != null) {
            changePortalFragment.refreshList();
        }
    }

    @Override
    public void refreshCards() {
        if (noDataContainer == null) {
            View view = pageControl.getContentView();
            ViewParent parentPage = view.getParent();
            if (parentPage instanceof ViewGroup) {
                ViewGroup pViewGroup = (ViewGroup) parentPage;
                noDataContainer = new FrmFrameLayout(pViewGroup.getContext());
                noDataContainer.setId(R.id.fl_tab_no_data_status);
                pViewGroup.addView(noDataContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                MainStatusFragment mainStatusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).navigation();
                // The retry click requests the portal again with the arguments "1", false, null,
                // false and reloads the quick-start apps.
                mainStatusFragment.setClickListener(v -> {
                    showLoading();
                    presenter.getPortal("1", false, null, false);

                    presenter.refreshAppQuickStart();
                });

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fl_tab_no_data_status, mainStatusFragment);
                transaction.commit();
            }
        }

        if (noDataContainer != null) {
            // Showing the no-data state hides both the content view and the navigation bar;
            // showCardError hides the container again but leaves those two as they are.
            noDataContainer.setVisibility(View.VISIBLE);
            pageControl.getContentView().setVisibility(View.GONE);
            pageControl.getNbBar().hide();
        }
    }

    @Override
    public void hideLoading() {
        // Ending loading also ends any pull-to-refresh in progress.
        super.hideLoading();
        finishRefresh();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void exitEditMode() {
        // Closes the picker, then shows a confirm dialog whose button asks the presenter to obtain
        // a portal again with true.
        changePortalFragment.animateVisibility(false);
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), getString(R.string.module_portal_deleted), false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        presenter.obtainPortal(true);

                    }
                });
    }

    @Override
    public void setSelectMode(final boolean refreshCards) {
        // The argument is the cache key built from the tab guid and loginid, the same pattern used
        // for the cached title and background, and the picker resolves the stored portal from it.
        changePortalFragment.selectPortalByGuid("showing_protalguid_" + tabGuid + ServiceLocator
                .getService(ICommonInfoProvider.class)
                .getUserInfo()
                .optString("loginid"), refreshCards);

    }

    public void bindPortalChangeClick() {
        PageControl.NbViewHolder viewHolder = getNbViewHolder();
        setTitleAnchorId(viewHolder.titleView.getId());
        // Title and arrow share one toggle: an open picker is hidden here, otherwise the presenter
        // decides how to open it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changePortalFragment.isPortalListVisible()) {
                    changePortalFragment.animateVisibility(false);
                }
                else {
                    presenter.clickPortalChange(changePortalFragment);
                }
            }
        };
        viewHolder.titleView.setOnClickListener(listener);
        viewHolder.arrowView.setOnClickListener(listener);
    }

    public void onApplicationClick(ApplicationBean app) {
        // Clicks that arrive after the fragment has detached, when there is no context, are
        // dropped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        NavigationHelper.getInstance().openEntrance(MainModuleFragment.this, context,app);
    }


    public void onBannerClick(BannerBean bannerBean) {
        // A click type of "-1" ignores the click. When needlogin is "1", the login jump provider
        // is tried first and the banner entrance opens only if it returns false. Any other value
        // opens the entrance directly.
        if (!TextUtils.equals(bannerBean.getClicktype(), "-1")) {
            if (TextUtils.equals(bannerBean.getNeedlogin(), "1")) {
                if (!wplJumpProvider.jumpToPage(this)) {
                    PageNavigator.INSTANCE.openEntrance(MainModuleFragment.this, bannerBean);
                }
            }
            else {
                PageNavigator.INSTANCE.openEntrance(MainModuleFragment.this, bannerBean);
            }

        }
    }

    public void onRightCornerClick(CardDetailBean cardDetail) {
        // Clicks that arrive after the fragment has detached are dropped; the target is always
        // opened with isportalcard set to 1.
        Context context = getContext();
        if (context == null) {
            return;
        }
        CardDetailBean.RightCornerEntrance entrance = cardDetail.getRightCornerEntrance();

        // Midevik placeholders are registered before navigating so the target page can resolve them.
        if (entrance.hasEPH5Entrance()) {
            registerEpth5Params(cardDetail);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isportalcard", 1);
        NavigationHelper.getInstance().openEntranceWithParams(MainModuleFragment.this, context, entrance,params);
    }

    public void registerEpth5Params(CardDetailBean cardDetail) {
        // Collects every midevik app id the card can open: the card itself, its right-corner
        // entrance and each application entry. Ids that fail to parse are skipped.
        List<String> appIds = new ArrayList<>();
        if (cardDetail.isMiniH5Card()) {
            appIds.add(cardDetail.getCardguid());
        }
        if (cardDetail.getRightCornerEntrance().hasEPH5Entrance()) {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(cardDetail.getRightCornerEntrance().getEPH5Entrance());
            if (epth5UriBean != null) {
                appIds.add(epth5UriBean.getAppid());
            }
        }
        if (cardDetail.isApplicationCard()) {
            List<ApplicationBean> applications = cardDetail.getApplicationlist();
            if (applications != null) {
                for (ApplicationBean application : applications) {
                    if (application.hasEPH5Entrance()) {
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(application.getEPH5Entrance());
                        if (epth5UriBean != null) {
                            appIds.add(epth5UriBean.getAppid());
                        }
                    }
                }
            }
        }

        // The template is registered only when at least one app id was found.
        if (!appIds.isEmpty()) {
            // Fills portal placeholders in the platform parameters of these midevik apps
            StorageApi.Epth5PlatformParamTemplateFun fun = (param) -> {
                // Placeholders are replaced at call time. The portal guid is read from the
                // presenter when the template runs, while the card rowguid is the one captured
                // here. For example, "p={{portalguid}}&c={{portalcardguid}}" turns into the
                // current portal guid and this card's rowguid.
                if (TextUtils.isEmpty(param)) {
                    return param;
                }
                if (param.contains("{{portalguid}}")) {
                    param = param.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                }
                if (param.contains("{{portalcardguid}}")) {
                    param = param.replace("{{portalcardguid}}", cardDetail.getRowguid());
                }
                return param;
            };

            // Every collected app id is registered with the same template function.
            for (String appId : appIds) {
                StorageApi.registerEpth5PlatformParamTemplateFun(appId, fun);
            }
        }
    }

    public void addCard(CardDetailBean cardDetail, boolean isFirst, int position) {

        // A MiniH5 card whose URL AppConfig2 treats as a Weex page takes the Weex path and gets
        // none of the header, tag or margin setup below.
        if (cardDetail.isMiniH5Card() && AppConfig2.INSTANCE.isWeexPage(cardDetail.getMinih5())) {
            addWeexCard(cardDetail,isFirst,position);
            return;
        }

        List<BannerBean> bannerBeans = cardDetail.getBannerlist();
        List<ApplicationBean> applicationBeans = cardDetail.getApplicationlist();

        CardView cardView;
        ViewGroup.LayoutParams layoutParams;
        // A banner card is built only when it has at least one banner; otherwise the chain
        // continues and may end with a plain CardView.
        if (cardDetail.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            for (BannerBean bannerBean : bannerBeans) {
                // Banners with needlogin "2" take the card's isclickneedlogin value, which
                // onBannerClick then checks against "1".
                if (TextUtils.equals(bannerBean.getNeedlogin(), "2")) {
                    bannerBean.setNeedlogin(cardDetail.getIsclickneedlogin() + "");
                }
            }
            BannerCardView bannerCardView = createBannerCard(bannerBeans);
            cardView = bannerCardView;
            layoutParams =
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int duration = cardDetail.getBannerduring();
            BaseBanner baseBanner = bannerCardView.getImageBanner();
            // Only a positive duration overrides the banner's delay and period; zero or negative
            // keeps its own timing, and scrolling starts either way.
            if (duration > 0) {
                baseBanner.setDelay(duration);
                baseBanner.setPeriod(duration);
            }
            baseBanner.startScroll();

            // The banner card hides its header, so the header fields set below are not shown for
            // banners.
            bannerCardView.getHeaderViewHolder().setVisibility(View.GONE);
        }
        else if (cardDetail.isApplicationCard()) {
            cardView = createGridCard(applicationBeans);
            layoutParams =
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else if (cardDetail.isNormalWebCard() || cardDetail.isFoldableWebCard() || cardDetail.isCustomWebCard() ||
            cardDetail.isMiniH5Card()) {
            cardView = createWebCard(cardDetail);
            layoutParams =
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            // Unknown card types still get an empty CardView so positions in the container stay
            // aligned with the bean list.
            cardView = new CardView(getContext());
            layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        cardView.setHeadLeft1Icon(cardDetail.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetail.getLefttitle());

        cardView.setHeadRight1Icon(cardDetail.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetail.getRighttitle());

        QMUIRoundButton headLeftButton = cardView.getHeaderViewHolder().btnLeft2;
        // A colour string that Color.parseColor rejects is logged and the button keeps its current
        // colour.
        try {
            if (!TextUtils.isEmpty(cardDetail.getLefttitlecolor())) {
                headLeftButton.setTextColor(Color.parseColor(cardDetail.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A title size that NumberUtils cannot parse falls back to 12sp, as it does for the right
        // title below.
        headLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetail.getLefttitlesize(), 12));

        QMUIRoundButton headRightButton = cardView.getHeaderViewHolder().btnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetail.getRighttitlecolor())) {
                headRightButton.setTextColor(Color.parseColor(cardDetail.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetail.getRighttitlesize(), 12));

        int cardHeight = cardDetail.getDefaultHeightPxValue();
        cardView.setCardContentHeight(cardHeight);

        // Inserted at the given position, so restoreCards can rebuild a card in place; the margins
        // are then applied to the added view.
        binding.cardContainer.addView(cardView, position, layoutParams);
        applyCardMargins(cardView, cardDetail, isFirst);
        cardView.setCardRadius(cardDetail.getRadius_2());
        cardView.setCardBackgroundColor(cardDetail.getBackgroundColor());
        // The right button and the right icon share one handler that opens the card's right-corner
        // entrance.
        cardView.setOnClickRightBtnListener(v -> onRightCornerClick(cardDetail));
        cardView.setOnClickRightIvListener(v -> onRightCornerClick(cardDetail));

        // Registers placeholder templates for every app the card can open, not only when the right
        // corner is clicked.
        registerEpth5Params(cardDetail);
        // A grid card is rebuilt and then moved to the page remembered for its rowguid.
        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            gridCardView.rebuildView();
            restoreGridPage(gridCardView, cardDetail);
        }
        // The tag is set last; onResume, appendCards and restoreCards' callers rely on it to find
        // the bean for this view.
        cardView.setTag(R.id.card_view_details, cardDetail);
    }

    public void addWeexCard(CardDetailBean cardDetail, boolean isFirst, int position) {
        // The Weex view is built with this fragment and sized by buildCardLayoutParams; it gets no
        // details tag, so onResume and appendCards skip it.
        ECWeexCardView weexCardView = new ECWeexCardView(requireContext(),this);
        weexCardView.setBackgroundColor(cardDetail.getBackgroundColor());
        weexCardView.loadAppletUrl(cardDetail.getMinih5());
        weexCardView.setCornerRadius(cardDetail.getRadius_2());

        LinearLayout.LayoutParams layoutParams = buildCardLayoutParams(cardDetail, isFirst);
        binding.cardContainer.addView(weexCardView, position, layoutParams);
    }

    @NonNull
    public BannerCardView createBannerCard(List<BannerBean> bannerBeans) {

        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(bannerBeans);
        bannerCardView.getImageBanner().setBarVisible(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (getContext() != null) {
            // The unselected indicator colour is set only when a context is available; the
            // selected colour is always white.
            bannerCardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), R.color.grey_dde1e7));
        }
        bannerCardView.setOnBannerItemClick(new BannerCardView.BannerItemClickListener() {
            @Override
            public void onItemClick2(BannerBean bannerBean) {
                onBannerClick(bannerBean);
            }
        });

        return bannerCardView;
    }

    @NonNull
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationBeans) {
        final GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(applicationBeans);
        // Four columns and at most two lines per page; clicks go to onApplicationClick.
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        gridCardView.setOnClickGridItem(this::onApplicationClick);
        return gridCardView;
    }

    @NonNull
    public com.quaralia.ejs.view.cardview.WebCardView createWebCard(CardDetailBean cardDetail) {
        WebCardView webCardView;

        int defaultHeightPixes = cardDetail.getDefaultHeightPxValue();
        int maxHeightPixes = cardDetail.getMaxHeightPxValue();

        // The header height from CardView is in dp and is converted to pixels here so it can be
        // subtracted from the pixel heights.
        int headerHeightPix = DensityUtils.dp2px(pageControl.getContext(), CardView.getHeaderHeight());

        int cardHeight = defaultHeightPixes;


        // Height left for the web content below the card header
        int ejsHeight = cardHeight - headerHeightPix;

        EJSBean bean = new EJSBean();
        bean.pageUrl = cardDetail.getContenturl();
        if (cardDetail.isFoldableWebCard()) {
            // The foldable card also gets the max height, so it can expand between the default and
            // that maximum.
            webCardView = new ExpandableWebCardView(getContext(), defaultHeightPixes, maxHeightPixes);
            cardHeight = ejsHeight;
        }
        else if (cardDetail.isCustomWebCard()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
        }
        else if (cardDetail.isMiniH5Card()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            // A MiniH5 card loads its minih5 URL instead of the content URL, with pageStyle -1,
            // and goes through loadMiniH5 below.
            bean.pageUrl = cardDetail.getMinih5();
            bean.pageStyle = -1;
        }
        else {
            webCardView = new WebCardView(getContext());
            cardHeight = ejsHeight;
        }
        bean.customUserAgent = "primordial";
        if (cardDetail.isMiniH5Card()) {
            webCardView.loadMiniH5(getChildFragmentManager(), bean, cardHeight);
        }
        else {
            webCardView.loadWeb(getChildFragmentManager(), bean, cardHeight);
        }
        // The card name is stored under a separate tag id, apart from the details tag that addCard
        // sets.
        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetail.getCardname());
        return webCardView;
    }

    public void openEditCard() {
        // Request code 3 makes onActivityResult ask the presenter to refresh cards when the edit
        // screen returns OK.
        EditCardActivity.startForResult(this, presenter.getCurrentProtalGuid(), tabGuid, 3);
    }

    public void restoreGridPage(GridCardView gridCardView, CardDetailBean cardDetail) {
        // A card with no stored page opens on page 0. A stored page past the end is clamped to the
        // last page: page 3 with 2 pages opens page 1. Each later selection is stored again under
        // the card's rowguid.
        final String guid = cardDetail.getRowguid();
        Integer i = pageIndexMap.get(guid);
        if (i == null) {
            i = 0;
        }
        int pageCount = gridCardView.getPageCount();
        gridCardView.setCurrentPage(i < pageCount ? i : (pageCount - 1));
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageIndexMap.put(guid, position);
            }
        });
    }
}
