/*
 * Shows a page with one chat button that sends a "goChatting" request to the IM plugin's provider.
 * onActivityCreated inflates the binding and then runs initView, which wires the button to
 * startChatting. Failures reach the user as toasts; success is ignored.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.JsonObject;

import framework.core.app.databinding.ChatDeviceBinding;
import app.ui.style.ImManager;
import app.image.util.ViewStyleUtils;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.lifecycle.BaseView;
import app.base.page.PageControl;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/fragment/chatdevice")
public class ChatDeviceFragment extends FrmBaseFragment implements BaseView {

    public ChatDeviceBinding binding;

    /**
     * Static, so any page can start a chat through its own PageControl. The map carries the
     * current user's sequence id and display name from the common info provider, plus the fixed
     * usertype "7". The success callback is empty, so only onFailure has a visible effect: it
     * toasts the returned message.
     */
    public static void startChatting(PageControl pageControl) {
        String appGuid = ImManager.getInstance().getImPlugin();
        Map<String, String> map = new HashMap<>();
        map.put("method", "goChatting");
        map.put("sequenceid", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"));
        map.put("name", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("displayname"));
        map.put("usertype", "7");
        Router.getInstance().navigateWithData(pageControl.getActivity(), appGuid, "provider", "openNewPage", map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {

            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                pageControl.toast(msg);
            }
        });
    }

    public static ChatDeviceFragment newInstance() {
        // Built through the page router rather than a constructor, with pageStyle -1 passed as a
        // route argument.
        return (ChatDeviceFragment) PageRouter.getsInstance().build("/fragment/chatdevice").withInt("pageStyle", -1).navigation();
    }

    public void initListeners() {
        binding.btnChat.setOnClickListener(v -> {
            // Reads the pageControl field at click time, not when the listener is set.
            startChatting(pageControl);
        });
    }

    public void initView() {
        ViewStyleUtils.clearText(pageControl);
        initListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding must exist before initView runs, because initListeners reads
        // binding.btnChat.
        binding = ChatDeviceBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page-control reference when the fragment is destroyed.
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
