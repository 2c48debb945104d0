package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.core.rxjava.bean.BaseData;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.base.page.PageControl;
import app.home.contract.MessageView;
import app.home.contract.SearchItem;
import app.net.api.ApiCallback;
import io.reactivex.Observable;

/**
 * The edit page of one field of the user's own info: the field ("key"), its value ("text") and the page
 * title ("pageTitle") come with the page's intent; save sends the new value to the backend
 * (personalinfo_edit_v7) and hands the key and value back to the info page.
 */
public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter {

    public PageControl pageControl;
    public MessageView iView;
    public SearchItem iModel;

    public PersonalInfoEditPresenter(PageControl pageControl, MessageView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        Intent intent = pageControl.getActivity().getIntent();
        iModel = new PersonalInfoEditModel(intent.getStringExtra("key"), intent.getStringExtra("text"));
        pageControl.setTitle(intent.getStringExtra("pageTitle"));
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public SearchItem getiModel() {
        return iModel;
    }

    @Override
    public void start() {
        iView.showMessage(iModel.getKey(), iModel.getValue() == null ? "" : iModel.getValue());
    }

    @Override
    public void onDestroy() {
        iView = null;
        pageControl = null;
    }

    @Override
    public void save(final String text) {
        if (pageControl == null) {
            return;
        }
        pageControl.showLoading();
        iModel.loadSearchItem(pageControl.getContext(), text, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (pageControl == null) {
                    return;
                }
                pageControl.hideLoading();
                Intent intent = new Intent();
                intent.putExtra("key", iModel.getKey());
                intent.putExtra("text", text);
                pageControl.getActivity().setResult(Activity.RESULT_OK, intent);
                pageControl.getActivity().finish();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(TextUtils.isEmpty(msg)
                            ? pageControl.getContext().getString(com.quaralia.ui.R.string.toast_save_fail) : msg);
                }
            }
        });
    }

    /** One field of the user's info: loadSearchItem saves its new value on the backend. */
    public static class PersonalInfoEditModel implements SearchItem {
        private final String key;
        private final String value;

        public PersonalInfoEditModel(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void loadSearchItem(Context context, String text, final ApiCallback callback) {
            Observable<BaseData<JsonObject>> request = AddressRequests.editPersonalInfo(key, text);
            if (request == null) {
                callback.onFailure(-1, null, null);
                return;
            }
            request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject custom) {
                    callback.onResponse(custom);
                }

                @Override
                public void onError(int code, String message, JsonObject info) {
                    callback.onFailure(code, message, info);
                }
            });
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
