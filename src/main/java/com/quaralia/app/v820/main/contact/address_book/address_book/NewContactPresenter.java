/*
 * Connects a new-contact fragment to a NewContactModel and to the instant messaging plugin that
 * ImManager reports. loadContacts asks the model for contacts; on success the fragment shows the
 * model's list and stops its refresh, and on failure it only stops refreshing. openChat and
 * openMyChatGroups send the Router a string map whose "method" key picks the plugin operation.
 * detach clears the page control and fragment, and every callback checks for null before it
 * touches them, so a reply that arrives after detach does no UI work.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.ui.style.ImManager;
import lib.common.app.view.main.contact.book.newcontact.NewContactModel;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.base.page.PageControl;

import java.util.HashMap;
import java.util.Map;

public class NewContactPresenter {

    public PageControl pageControl;

    public NewContactFragment fragment;

    public NewContactModel model;

    public ICommonInfoProvider commonInfoProvider;

    public NewContactPresenter(PageControl pageControl, NewContactFragment fragment) {
        // Resolved once here; openChat reads the signed-in user's info from it on each call.
        this.commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        this.pageControl = pageControl;
        this.fragment = fragment;
        model = new NewContactModel();
    }

    public void loadContacts() {
        // The reply body is ignored; the list shown is read back from model.getContacts() once the
        // request reports success.
        model.requestContacts(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {
                if (fragment != null) {
                    fragment.showContacts(model.getContacts());
                    fragment.finishRefresh();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errMsg, @Nullable JsonObject errTrace) {
                if (fragment != null) {
                    fragment.finishRefresh();
                }
            }
        });
    }

    /**
     * Does nothing when ImManager reports no IM plugin. The chat opened uses the current user's
     * own sequenceid and displayname from the info provider, and only a failure gives feedback, as
     * a toast of errMsg.
     */
    public void openChat() {
        ImManager imManager = ImManager.getInstance();
        if (imManager.hasImPlugin()) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goChatting");
            params.put("sequenceid", commonInfoProvider.getUserInfo().optString("sequenceid"));
            params.put("name", commonInfoProvider.getUserInfo().optString("displayname"));
            params.put("usertype", "7");
            Router.getInstance().navigateWithData(pageControl.getContext(), imManager.getImPlugin(),
                    "provider",
                    "openNewPage", params, new ApiCallback<JsonObject>() {
                        // Success needs no handling here.
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                        }

                        @Override
                        public void onFailure(int code, @Nullable String errMsg, @Nullable JsonObject errTrace) {
                            if (pageControl != null) {
                                pageControl.toast(errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * When notifications are enabled, asks the plugin for its login state first. A state of "0" or
     * a failed call shows the not-logged-in toast, and any other state opens the chat-group page.
     * A null reply or a reply without "state" does nothing. When notifications are disabled, the
     * page opens directly.
     */
    public void openMyChatGroups() {
        if (ImManager.getInstance().isNotifyEnabled()) {
            Map<String, String> params = new HashMap<>(1);


            //检查登录状态
            params.put("method", "getLoginState");

            // After detach this is null and the whole request is skipped; the call itself uses the
            // application context, so it does not depend on the page still existing.
            if (pageControl != null) {


                Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(), "provider", "serverOperation", params, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject jsonObject) {
                        // Guards against a missing reply or key before getAsString is called,
                        // which would otherwise throw.
                        if (jsonObject != null && jsonObject.get("state") != null) {
                            String state = jsonObject.get("state").getAsString();
                            if ("0".equals(state)) {
                                //已登出，提醒去登录
                                ToastUtil.show(AppContext.getContext().getString(R.string.org_im_unlogin));

                            } else {
                                //已登录
                                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errMsg, @Nullable JsonObject errTrace) {
                        ToastUtil.show(AppContext.getContext().getString(R.string.org_im_unlogin));
                    }
                });
            }
        } else {
            // Same null check as above, so nothing opens after detach.
            if (pageControl != null) {
                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
            }
        }

    }


    /**
     * Call when the view goes away, so pending callbacks from loadContacts, openChat and
     * openMyChatGroups find null references and skip their UI work.
     */
    public void detach() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (fragment != null) {
            fragment = null;
        }
    }
}
