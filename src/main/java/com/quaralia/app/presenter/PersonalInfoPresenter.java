package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.base.page.PageControl;
import app.home.contract.FilterView;
import app.provider.ServiceLocator;
import io.reactivex.Observable;

/**
 * The user's own info page: the head (avatar, name, department) from the signed-in user's info, the
 * details from the backend (personal_getdetail_v7), one row per editable field (a tap opens the edit
 * page for it), and the avatar upload (personalphoto_edit2_v7).
 */
public class PersonalInfoPresenter implements IPersonalInfo.IPresenter {

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_VALUE = "KEY_VALUE";

    public PageControl pageControl;
    public FilterView iView;
    /** The user's details as last loaded or saved. */
    public final Map<String, String> userData = new HashMap<>();

    public PersonalInfoPresenter(PageControl pageControl, FilterView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public void start() {
        JSONObject user = userInfo();
        iView.showFilterOption(user.optString("photourl"), user.optString("displayname"), user.optString("ouname"));
        send(AddressRequests.getPersonalDetail(), new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject custom) {
                if (iView == null || custom == null) {
                    return;
                }
                Map<String, String> data = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : custom.entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        data.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                userData.putAll(data);
                iView.applyFilter(data);
            }

            @Override
            public void onError(int code, String message, JsonObject info) {
                if (pageControl != null) {
                    pageControl.showToast(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        iView = null;
        pageControl = null;
    }

    @Override
    public String getEntryptInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return info.length() < 7 ? info : info.substring(0, 3) + "****" + info.substring(info.length() - 4);
    }

    @Override
    public void addUserInfo(LinearLayout infoLayout, Map<String, String> dataMap) {
        List<Map<String, String>> items = new ArrayList<>();
        items.add(getItemMap(infoLayout.getContext().getString(R.string.contact_office_num), dataMap, "telephoneoffice"));
        items.add(getItemMap(infoLayout.getContext().getString(R.string.contact_home_num), dataMap, "telephonehome"));
        items.add(getItemMap(infoLayout.getContext().getString(R.string.contact_mail_address), dataMap, "email"));
        addUserInfo(infoLayout, items);
    }

    /** A row: its title, the field's key and its value (from dataMap, else as last loaded). */
    public Map<String, String> getItemMap(String title, Map<String, String> dataMap, String key) {
        Map<String, String> item = new HashMap<>();
        item.put(KEY_TITLE, title);
        item.put(KEY_TAG, key);
        String value = dataMap != null ? dataMap.get(key) : userData.get(key);
        item.put(KEY_VALUE, value == null ? "" : value);
        return item;
    }

    /** Lays out the rows; a tap on one opens its edit page. */
    public void addUserInfo(LinearLayout infoLayout, List<Map<String, String>> items) {
        infoLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(infoLayout.getContext());
        for (final Map<String, String> item : items) {
            View row = inflater.inflate(R.layout.personal_info_row, infoLayout, false);
            ((TextView) row.findViewById(R.id.tv_row_title)).setText(item.get(KEY_TITLE));
            ((TextView) row.findViewById(R.id.tv_row_value)).setText(item.get(KEY_VALUE));
            row.setTag(item.get(KEY_TAG));
            row.setOnClickListener(v -> {
                if (iView != null) {
                    iView.showFilter(item, item.get(KEY_VALUE));
                }
            });
            infoLayout.addView(row);
        }
    }

    @Override
    public void updatePhoto(String photoPath) {
        if (pageControl == null) {
            return;
        }
        if (TextUtils.isEmpty(photoPath) || !new File(photoPath).exists()) {
            pageControl.hideLoading();
            pageControl.showToast(pageControl.getContext().getString(com.quaralia.ui.R.string.toast_save_fail));
            return;
        }
        pageControl.showLoading();
        send(AddressRequests.editPersonalPhotos("image/jpeg", new File(photoPath)), new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject custom) {
                if (pageControl == null) {
                    return;
                }
                pageControl.hideLoading();
                String photoUrl = custom != null && custom.has("photourl") ? custom.get("photourl").getAsString() : "";
                JSONObject user = userInfo();
                try {
                    user.put("photourl", photoUrl);
                    user.put("photoexist", "1");
                } catch (JSONException ignored) {
                }
                ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(user.toString());
                iView.showFilterOption(photoUrl, user.optString("displayname"), user.optString("ouname"));
            }

            @Override
            public void onError(int code, String message, JsonObject info) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(TextUtils.isEmpty(message)
                            ? pageControl.getContext().getString(com.quaralia.ui.R.string.toast_save_fail) : message);
                }
            }
        });
    }

    @Override
    public void updateInfo(LinearLayout infoLayout, String key, String value) {
        userData.put(key, value);
        addUserInfo(infoLayout, userData);
    }

    private static JSONObject userInfo() {
        JSONObject user = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo();
        return user == null ? new JSONObject() : user;
    }

    private void send(Observable<BaseData<JsonObject>> request, JsonCallback<JsonObject> callback) {
        if (request == null) {
            callback.onError(-1, null, null);
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(callback);
    }
}
