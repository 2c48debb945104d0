/*
 * Holds the page and page-size strings the fragment sets and requests that page from a
 * ContactListModel. On success it passes the model's list to the fragment, and on failure it
 * passes null so the fragment shows its empty status. Both paths then end the fragment's refresh,
 * and both skip the fragment once its reference is null.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import lib.common.app.view.main.contact.book.commoncontact.ContactListModel;
import app.net.api.ApiCallback;
import app.base.page.PageControl;

public class CommonContactPresenter {
    public String page;
    public String pageSize;

    public CommonContactFragment fragment;
    public ContactListModel model;

    /**
     * The pageControl argument is accepted but not stored.
     */
    public CommonContactPresenter(CommonContactFragment fragment, PageControl pageControl) {
        this.fragment = fragment;
        model = new ContactListModel();
    }

    public void loadData() {
        // Until setPaging is called, page and pageSize are sent as empty strings.
        model.requestContacts(page == null ? "" : page, pageSize == null ? "" : pageSize, new ApiCallback<JsonObject>() {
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
                    fragment.showContacts(null);
                    fragment.finishRefresh();
                }
            }
        });
    }

    /**
     * Must be called before refresh for the request to carry the intended page.
     */
    public void setPaging(String page, String pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public void refresh() {
        loadData();
    }
}
