/*
 * Presents the contacts page. It loads recent contacts through an OrgModel and shows the list the
 * model keeps in a MainContactFragment. A long press offers delete or detail, a click opens the
 * detail, and goChatMyDevice routes the user's own chat to the first matching IM plugin scheme.
 * Callbacks check that view is still set, since onDestroy clears view, pageControl and model.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.OrgApi;
import framework.lib.app.model.OrgModel;
import app.common.util.ToastUtil;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通信录页面的 presenter
 */
@Deprecated
public class MainContactPresenter {

    /**
     * Looked up once at construction; goChatMyDevice reads plugin flags and the current user info
     * through it.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public MainContactFragment view;
    public OrgApi model;
    public PageControl pageControl;

    public MainContactPresenter(PageControl pageControl, MainContactFragment view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new OrgModel();
    }


    public void start() {

    }

    /**
     * After this runs, model and pageControl are null, so the request and click methods must not
     * be called; the callbacks check view before using it.
     */
    public void onDestroy() {
        if (this.view != null) {
            this.view = null;
        }
        if (this.pageControl != null) {
            this.pageControl = null;
        }
        if (this.model != null) {
            this.model = null;
        }
    }

    public void requestRecentContact() {
        this.model.requestRecentContacts(new ApiCallback() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                if (view != null) {
                    // When the failure message is empty, the fallback string resource is shown
                    // instead.
                    view.showLoadError(TextUtils.isEmpty(msg) ? pageControl.getContext().getString(R.string.toast_data_get_error) : msg);
                }
            }

            @Override
            public void onResponse(@Nullable Object data) {
                if (view != null) {
                    // The response payload is ignored; the list is read from what the model keeps
                    // after the request.
                    view.showRecentUsers(model.getRecentContacts());
                }
            }
        });
    }

    public void longClickRecentContact(final int position) {
        Context context = this.pageControl.getContext();
        // The item order fixes the meaning of which: index 0 deletes, index 1 opens the detail.
        DialogUtil.showListDialog(context, "", true, new String[]{context.getString(R.string.delete), context.getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // On success the list is requested again so the fragment shows it without the
                    // deleted entry; this step is skipped if the view was already destroyed.
                    model.deleteRecentContact(position, new ApiCallback() {
                        @Override
                        public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                            ToastUtil.showToast(msg);
                        }

                        @Override
                        public void onResponse(@Nullable Object data) {
                            if (view != null) {
                                requestRecentContact();
                            }
                        }
                    });
                } else if (which == 1) {
                    // position must still be a valid index into the model's recent list; the
                    // entry's "userguid" value opens the detail page.
                    ContactDetailActivity.go(context, (String) ((Map) model.getRecentContacts().get(position)).get("userguid"));
                }
            }
        });
    }

    public void clickRecentContact(final int position) {
        // Uses the same "userguid" lookup as the long-press detail option.
        Map<String, String> item = this.model.getRecentContacts().get(position);
        ContactDetailActivity.go(this.pageControl.getContext(), item.get("userguid"));
    }

    public MainContactFragment getView() {
        return view;
    }

    public OrgApi getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public void goChatMyDevice() {
        String schema = null;
        // Plugins are checked in a fixed order, and a later match overwrites an earlier one; with
        // ccim and qim both enabled the scheme is "qim". With none enabled, nothing is opened.
        if (this.commonInfoProvider.pluginEnable("ccim")) {
            schema = "ccim";
        }
        if (this.commonInfoProvider.pluginEnable("rongy")) {
            schema = "rongy";
        }
        if (this.commonInfoProvider.pluginEnable("qim")) {
            schema = "qim";
        }
        if (!TextUtils.isEmpty(schema)) {
            Map<String, String> data = new HashMap();
            data.put("method", "goChatting");
            // The sequence id and display name come from the current user info; usertype is sent
            // as the literal "7".
            data.put("sequenceid", this.commonInfoProvider.getUserInfo().optString("sequenceid"));
            data.put("name", this.commonInfoProvider.getUserInfo().optString("displayname"));
            data.put("usertype", "7");
            Router.getInstance().navigateWithData(this.pageControl.getContext(), schema, "provider", "openNewPage", data, new ApiCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                    // A failure shows a toast only while pageControl is still set; a success needs
                    // no handling.
                    if (MainContactPresenter.this.pageControl != null) {
                        MainContactPresenter.this.pageControl.showToast(msg);
                    }

                }

                @Override
                public void onResponse(@Nullable JsonObject data) {
                }
            });
        }

    }
}
