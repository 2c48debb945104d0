/*
 * Saves a single edited field of the current user's personal info. The field key comes from the
 * model returned by getiModel(). The value is first checked against a format that depends on the
 * key. It is then sent through the model's loadSearchItem call, with a loading indicator shown for
 * the duration. On success, the key and text go back to the calling activity as an OK result, and
 * the activity finishes. A saved mobile number is also written to local preferences.
 */
package com.quaralia.dzt.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.presenter.PersonalInfoEditPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.home.contract.SearchItem;
import app.home.contract.MessageView;
import app.net.api.ApiCallback;
import com.app.base.core.AppConfig;
import app.net.common.util.StringChecker;
import app.provider.ServiceLocator;
import app.base.page.PageControl;

public class EpointPersonalInfoEditPresenter extends PersonalInfoEditPresenter {
    public EpointPersonalInfoEditPresenter(PageControl pageControl, MessageView iView) {
        super(pageControl, iView);
    }

    @Override
    public void save(String text) {
        PageControl pageControl = getPageControl();
        SearchItem iLayer = getiModel();
        String key = iLayer.getKey();
        // Validation is skipped for an empty value and for the "platenos" key. Either one goes
        // straight to the save request, so a field can be cleared, and plate numbers are accepted
        // in any format.
        if (!"".equals(text) && !TextUtils.equals("platenos", key)) {

            if (TextUtils.equals(key, "mobile")) {
                if (!StringChecker.isMobileNumber(text) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_mobile_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "telephonehome")) {
                // The home phone field accepts either a landline or a mobile number; it is
                // rejected only when both checks fail.
                if (!StringChecker.isPhoneNumber(text) && !StringChecker.isMobileNumber(text) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "email")) {
                if (!StringChecker.isEmailAddress(text) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_email_format_error));
                    return;
                }
            } else {
                // Any key not matched above must be numeric.
                if (!StringChecker.isNumeric(text) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            }
        }
        if (pageControl != null)
            pageControl.showLoading();
        iLayer.loadSearchItem(pageControl.getContext(), text, new ApiCallback<JsonElement>() {
            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject params) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // The server's message is preferred, and the generic save-failure text is used
                    // only when that message is empty.
                    pageControl.showToast(TextUtils.isEmpty(msg) ? pageControl.getContext().getString(com.quaralia.ui.R.string.toast_save_fail) : msg);
                }
            }

            @Override
            public void onResponse(JsonElement result) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(pageControl.getContext().getString(com.quaralia.ui.R.string.toast_save_success));
                    // The caller receives the key and the saved text as extras on the RESULT_OK
                    // intent, so it can update its display without reloading.
                    Intent intent = new Intent();
                    intent.putExtra("key", iLayer.getKey());
                    intent.putExtra("text", text);
                    pageControl.getActivity().setResult(Activity.RESULT_OK, intent);
                    // For the mobile key, preferences are keyed by the logged-in user's loginid.
                    // For example, loginid "u1" saving "13800000000" stores "u1_mobile" with that
                    // number and "u1_isPhone" as "true". Clearing the field stores an empty number
                    // and "false".
                    if (TextUtils.equals(key, "mobile")) {
                        String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo()
                                .optString("loginid");
                        AppConfig.preferenceStore.put(loginId + "_mobile", String.valueOf(text));
                        if (TextUtils.isEmpty(String.valueOf(text))) {
                            AppConfig.preferenceStore.put(loginId + "_isPhone", "false");
                        } else {
                            AppConfig.preferenceStore.put(loginId + "_isPhone", "true");
                        }
                    }
                    // The activity finishes only after the result is set, so the caller sees it
                    // when it resumes.
                    pageControl.getActivity().finish();
                }
            }
        });
    }
}
