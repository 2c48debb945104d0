/*
 * Drives an organisation or contact list screen whose mode is read from the fragment's "type"
 * argument. start fills the shared map with the starting OU for that mode, pushes it onto the
 * model's parent-OU list through initData, and may then call updateData. The model answers through
 * onResponse or onFailure, which pick a tree, a flat list, a member view or an empty status page.
 * locate2OU, locate2ParentOU and refreshMyOu go through the same model.moveOrg call, with this
 * presenter as the callback. onDestroy nulls control and contactView, so the callbacks check them
 * before use.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.GroupListView;
import app.home.contract.OrgApi;
import framework.lib.app.model.OrgModel;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.provider.ServiceLocator;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPresenter implements IContact.IPresenter, ApiCallback {

    public PageControl control;
    public GroupListView contactView;
    public OrgApi model;
    public int type;//0:通讯录，1:我的ou,2:最近联系人,3:其他二级单位
    public ICommonInfoProvider mCommonInfoProvider;
    /**
     * Holds the current OU entry under the keys "ouguid" and "ouname". start clears and refills
     * this one instance, refreshMyOu overwrites it, and initData adds this same instance to the
     * parent-OU list.
     */
    public Map<String, String> map;
    public String currentMyOuguid;//当前"我的单位"展示的guid

    public ContactPresenter(PageControl control, GroupListView contactView) {
        mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        map = new HashMap<>();
        this.control = control;
        this.contactView = contactView;
        this.model = new OrgModel();
        // If the "type" key is absent, the mode defaults to 0.
        type = control.getFragment().getArguments().getInt("type", 0);
    }

    /**
     * check data is empty or not.
     *
     * @return true if data is'not null and vice versa.
     */
    public boolean checkNotEmpty() {
        // With no control there is no status page to update, so the data counts as present.
        if (control == null) {
            return true;
        }
        // Modes 0, 1 and 3 share the organisation-user empty message, and mode 2 uses the
        // recent-contacts message. In both cases the empty page is shown and false is returned.
        if ((type == 0 || type == 1 || type == 3) && model.getOrgList().isEmpty()) {
            control.getStatusPage()
                    .showEmpty(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            return false;
        }
        if (type == 2 && model.getOrgList().isEmpty()) {
            control.getStatusPage()
                    .showEmpty(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_recent_empty));
            return false;
        }
        // Hides an empty page left over from an earlier load.
        control.getStatusPage().hide();
        return true;
    }

    /**
     * 把当前的OU Map加入父OU列表
     */
    @Override
    public void initData() {
        // Adds the map as the deepest level. updateData reads the last entry of this list, so
        // initData must run before updateData.
        model.getParentOUList().add(map);
    }

    /**
     * define how to locate ou.
     */
    @Override
    public void locate2OU(Map<String, String> map) {
        if (map == null) {
            return;
        }
        model.moveOrg(1, map, this);
    }

    /**
     * <p>locate to parent OU.</p>
     */
    @Override
    public boolean locate2ParentOU() {
        List<Map<String, String>> parentOUList = model.getParentOUList();
        // The last entry is the current OU, so the entry at size - 2 is its parent. For a list
        // [root, A, B] this moves to A. With only [root], it returns false, leaving back handling
        // to the caller.
        if (parentOUList.size() > 1) {
            Map<String, String> map = parentOUList.get(parentOUList.size() - 2);
            locate2OU(map);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Once these are null, late network callbacks find them null and return before touching
        // the UI.
        if (contactView != null) {
            contactView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    /**
     * 请求成功回调。
     *
     * @param response 返回获取信息
     */
    @Override
    public void onResponse(Object response) {
        // Results that arrive while the hosting activity is finishing are dropped.
        if (control != null && control.getActivity().isFinishing()) {
            return;
        }
        if (contactView != null) {
            if (checkNotEmpty()) {
                // Modes 0, 1 and 3 get the tree together with the parent-OU list, and mode 2 gets
                // a flat list.
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showGroupTree(model.getParentOUList(), model.getOrgList());
                    if (type == 1) {
                        // Records the unit now on screen so refreshMyOu can tell when the user's
                        // unit has changed.
                        currentMyOuguid = mCommonInfoProvider.getUserInfo().optString("ouguid");
                    }
                } else if (type == 2) {
                    contactView.showGroups(model.getOrgList());
                }
            } else {
                // When the list is empty, modes 0, 1 and 3 still pass the parent-OU list to
                // showMembers, next to the empty page.
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showMembers(model.getParentOUList());
                }
            }
            // Runs for both empty and non-empty results, so the refresh indicator always stops.
            contactView.stopRefreshing();
        }
    }

    /**
     * 网络请求错误回调。
     *
     * @param errorCode   错误码
     * @param message     错误信息
     * @param responseElm element
     */
    @Override
    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject responseElm) {
        if (control == null || contactView == null) {
            return;
        }
        // The UI is updated only when the failure arrives on the main thread; a failure on any
        // other thread has no visible effect.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            contactView.stopRefreshing();
            checkNotEmpty();
            control.showToast(TextUtils.isEmpty(message) ? control.getContext()
                    .getString(R.string.toast_data_get_error) : message);
        }
    }

    @Override
    public void updateData() {
        // Mode 2 reloads the whole list. Other modes reload the deepest OU in the parent list, or
        // pass null when that list is empty.
        if (type == 2) {
            model.loadOrgTree(this);
        } else {
            Map<String, String> map = null;
            if (!model.getParentOUList().isEmpty()) {
                map = model.getParentOUList().get(model.getParentOUList().size() - 1);
            }
            model.moveOrg(1, map, this);
        }
    }

    @Override
    public void updateRecent() {
        if (type == 2) {
            model.loadOrgTree(this);
        }
    }

    @Override
    public void refreshMyOu() {
        //判断type是否为我的单位类型，判断当前的我的单位展示是否和本地为同一个
        if (type == 1 && !TextUtils.equals(currentMyOuguid, mCommonInfoProvider.getUserInfo()
                .optString("ouguid"))) {
            // For example, with currentMyOuguid "a" and user info "b", the list is reset to [b]
            // and the model moves there. currentMyOuguid itself is updated later, in onResponse.
            map.put("ouguid", mCommonInfoProvider.getUserInfo().optString("ouguid"));
            map.put("ouname", mCommonInfoProvider.getUserInfo().optString("ouname"));
            model.getParentOUList().clear();
            model.getParentOUList().add(map);
            model.moveOrg(1, map, this);
        }
    }

    @Override
    public void start() {
        // Clears the ouguid and ouname left by an earlier start before the map is refilled.
        map.clear();
        final Bundle arguments = control.getFragment().getArguments();
        // Mode 3 loads right away, whatever positiveGetData says, and then returns.
        if (type == 3) {
            if (arguments == null) {
                return;
            }
            //传递过来的二级单位guid
            final String ouGuid = arguments.getString("ouguid");
            final String ouName = arguments.getString("ouname");
            // An empty ouguid argument falls back to the top OU with its localised name.
            if (TextUtils.isEmpty(ouGuid)) {
                map.put("ouguid", "");
                map.put("ouname", AppContext.getInstance()
                        .getBaseContext()
                        .getString(R.string.org_topou));
                initData();
                updateData();
            } else {
                // The map is filled and loading starts only after searchOrg succeeds. A failure is
                // passed on to this presenter's onFailure.
                model.searchOrg(ouGuid, new ApiCallback() {
                    @Override
                    public void onResponse(@Nullable Object response) {
                        map.put("ouguid", ouGuid);
                        map.put("ouname", ouName);
                        currentMyOuguid = ouGuid;
                        initData();
                        updateData();
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject responseElm) {
                        ContactPresenter.this.onFailure(code, message, responseElm);
                    }
                });
            }
            return;
        }
        if (type == 0) {
            map.put("ouguid", "");
            map.put("ouname", control.getContext().getString(R.string.org_topou));
        } else if (type == 1) {
            currentMyOuguid = mCommonInfoProvider.getUserInfo().optString("ouguid");
            map.put("ouguid", mCommonInfoProvider.getUserInfo().optString("ouguid"));
            map.put("ouname", mCommonInfoProvider.getUserInfo().optString("ouname"));
        }
        initData();
        // Modes 0, 1 and 2 load right away only when positiveGetData is true. Otherwise they wait
        // for a later updateData call. In mode 2 the map stays empty but is still pushed.
        boolean getData = arguments != null && arguments.getBoolean("positiveGetData", false);
        if (getData) {
            updateData();
        }
    }

    @Override
    public void longClickRecentContact(final int position) {
        if (control == null) {
            return;
        }
        // Dialog item 0 deletes and item 1 opens the detail page. position indexes
        // model.getOrgList(), and the delete result returns through onResponse.
        DialogUtil.showListDialog(control.getContext(), "", true,
                new String[]{control.getContext().getString(R.string.delete),
                        control.getContext().getString(R.string.contact_show_detail)},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            model.deleteOrg(position, ContactPresenter.this);
                        } else if (which == 1) {
                            ContactDetailActivity.go(control.getContext(),
                                    model.getOrgList().get(position).get("userguid"));
                        }
                    }
                });
    }

    public GroupListView getContactView() {
        return contactView;
    }

    public PageControl getControl() {
        return control;
    }

    public String getCurrentMyOuguid() {
        return currentMyOuguid;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public OrgApi getModel() {
        return model;
    }

    @Override
    public int getType() {
        return type;
    }
}
