package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.impl.ISearch$IPresenter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.network.RxTransformers;
import app.auth.remote.AppRequests;
import app.base.page.PageControl;
import app.core.basic.rx.observer.ResponseObserver;
import app.core.main.model.BaseSearchLoader;
import app.event.AppEvent;
import app.home.contract.ModuleListView;
import app.home2.PhoneCallHelper;
import app.midevik.shortcut.ModuleRouter;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.ui.style.ImManager;

/**
 * The home search page's presenter: offers the search kinds of the page's type, runs a search through
 * its model (BaseSearchLoader) and shows the sections, and acts on a tapped row. The page hands a tap
 * on as (row, keyword, area): area 1 the row, 2 the phone, 3 the detail or chat, 4 the add button.
 */
public class SearchPresenter implements ISearch$IPresenter {

    /** The code of the latest search: the model drops the answers of older ones. */
    public static int requestCode = 0;

    public PageControl pageControl;
    public ModuleListView iView;
    public BaseSearchLoader iModel;

    public SearchPresenter(PageControl pageControl, ModuleListView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        iModel = new BaseSearchLoader(pageControl.getActivity().getIntent());
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public void start() {
        iModel.initModules();
        iView.showModules(iModel.moduleList);
    }

    @Override
    public int getSearchHintResId() {
        int type = iModel.getSearchType();
        if (type == BaseSearchLoader.TYPE_ALL || type == BaseSearchLoader.TYPE_MODULE) {
            return R.string.search_tip;
        }
        return R.string.search_contact_hint;
    }

    @Override
    public void onDestroy() {
        // answers still on their way belong to no page any more
        requestCode++;
    }

    @Override
    public void onReceiveMsg(AppEvent event) {
        // the page relays the app's events; none of them changes a search's results
    }

    @Override
    public void startSearch(String searchText) {
        if (searchText == null || TextUtils.isEmpty(searchText.trim())) {
            return;
        }
        final int code = ++requestCode;
        pageControl.showLoading();
        iModel.search(pageControl.getContext(), searchText.trim(), new ApiCallback<Integer>() {
            @Override
            public void onResponse(@Nullable Integer answered) {
                if (answered == null || answered != requestCode || pageControl == null) {
                    return;
                }
                pageControl.hideLoading();
                showResults();
            }

            @Override
            public void onFailure(int failed, @Nullable String message, @Nullable JsonObject errorBody) {
                // -1: one section of an all-types search failed, the next one is on its way
                if (failed != requestCode || pageControl == null) {
                    return;
                }
                pageControl.hideLoading();
                pageControl.toast(message);
                showResults();
            }
        }, code);
    }

    public void showResults() {
        List<Map<String, String>> items = iModel.getItems();
        if (items.isEmpty()) {
            pageControl.getStatusPage().showStatus(PageControl.STATUS_EMPTY);
        } else {
            iView.showTabs(items);
        }
    }

    @Override
    public void onItemClick(int position, String key, int type) {
        List<Map<String, String>> items = iModel.getItems();
        if (position < 0 || position >= items.size()) {
            return;
        }
        Map<String, String> data = items.get(position);
        if (data.containsKey("tabname")) {
            if (!TextUtils.isEmpty(data.get("more"))) {
                openMore(data.get("tabname"), key);
            }
        } else if (data.containsKey("applicationguid")) {
            if (type == 4) {
                addApplication(data, position);
            } else {
                ModuleRouter.openModule(pageControl.getContext(),
                        TextUtils.isEmpty(data.get("appkey")) ? data.get("applicationguid") : data.get("appkey"), true);
                iView.showHint(key);
            }
        } else if (data.containsKey("displayname")) {
            if (type == 2) {
                callUser(data);
            } else if (type == 3 && ImManager.getInstance().isContactEnabled() && !TextUtils.isEmpty(data.get("sequenceid"))) {
                goUserChatting(data);
            } else {
                goContactDetail(data);
            }
            iView.showHint(data.get("displayname"));
        } else if (data.containsKey("ouguid")) {
            PageRouter.getsInstance().build("/activity/contact")
                    .withString("ouguid", data.get("ouguid"))
                    .withString("ouname", data.get("ouname"))
                    .navigation(pageControl.getContext());
            iView.showHint(key);
        }
    }

    /** Opens the search of one section's kind, with the same keyword. */
    public void openMore(String tabName, String key) {
        int tag = TextUtils.equals(tabName, pageControl.getContext().getString(R.string.tab_module))
                ? BaseSearchLoader.TYPE_MODULE : BaseSearchLoader.TYPE_CONTACT;
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withString("search_keyword", key)
                .withBoolean("fromSearchPage", pageControl.getActivity() instanceof CommonSearchActivity)
                .withInt("TAG", tag)
                .navigation(pageControl.getActivity());
    }

    /** Adds the application to the user's common applications, then marks its row added. */
    public void addApplication(final Map<String, String> data, final int position) {
        if ("1".equals(data.get("added")) || Boolean.TRUE.toString().equals(data.get("added"))) {
            return;
        }
        AppRequests.addMyApplication(data.get("applicationguid"))
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleSuccess(@Nullable JsonObject jsonObject) {
                        data.put("added", "1");
                        iView.showModuleCount(position);
                    }

                    @Override
                    public void handleError(int code, @Nullable String message, @Nullable JsonObject errorBody) {
                        if (pageControl != null) {
                            pageControl.toast(message);
                        }
                    }
                });
    }

    /** Dials the person's mobile number, unless it is missing or masked. */
    public void callUser(Map<String, String> data) {
        String mobile = data.get("mobile");
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            PhoneCallHelper.callNumber(pageControl.getContext(), mobile);
            addRecentContact(data);
        }
    }

    public void addRecentContact(Map<String, String> data) {
        Map<String, String> param = new HashMap<>(data);
        param.put("method", "addRecentContact");
        Router.getInstance().routeByPath(pageControl.getContext(), "contact.provider.localOperation", param, null);
    }

    public void goContactDetail(Map<String, String> data) {
        PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                .withString("userguid", data.get("userguid"))
                .withString("sequenceid", data.get("sequenceid"))
                .withInt("isOffline", 0)
                .navigation(pageControl.getContext());
    }

    public void goUserChatting(Map<String, String> data) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", data.get("sequenceid"));
        params.put("name", data.get("displayname"));
        params.put("usertype", "1");
        Router.getInstance().navigateWithData(pageControl.getContext(), ImManager.getInstance().getImPlugin(),
                "provider", "openNewPage", params, null);
        addRecentContact(data);
    }
}
