/*
 * Backs the guide page for one manufacturer: the constructor reads a single ManufacturerGuide from
 * the host Activity's "data" extra and derives the permission list, the title and a checker for
 * that manufacturer. Each call to getGrantStates re-queries the system through the checker and
 * refills the shared granted array in place, index-aligned with getPermissions, which is the order
 * the list adapter binds rows in.
 */
package app.guide.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.valvirio.epoint.oa.R;

import app.guide.contract.GuidePageModel;
import app.guide.model.ManufacturerGuide;
import app.guide.model.PermissionType;
import app.permission.vendor.PermissionChecker2;

import app.common.AppContext;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限引导页面
 */
public class PermissionGuidePage implements GuidePageModel {
    public PageControl host;
    public PermissionChecker2 checker; // 按厂商检查权限的开启状态
    public List<PermissionType> permissions = new ArrayList<>();
    /**
     * Same length and order as permissions; stays null when no extra was passed, as do title and
     * checker.
     */
    public boolean[] granted;
    public String title;
    public HashMap<PermissionType, String> permissionUrls = new HashMap<>(); // 权限到系统授权页的 URL 映射

    public PermissionGuidePage(PageControl host) {
        this.host = host;
        Bundle extras = host.getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("data")) {
            ManufacturerGuide list = (ManufacturerGuide) extras.getSerializable("data");
            HashMap<PermissionType, String> urls = list.urls;
            permissionUrls = urls;
            // Permissions follow the map's key-set order, not the enum's declaration order.
            for (PermissionType key : urls.keySet()) {
                permissions.add(key);
            }
            granted = new boolean[permissions.size()];
            title = list.manufacturer.getName();
            checker = new PermissionChecker2(list.manufacturer);
        }
    }


    @Override
    public List<PermissionType> getPermissions() {
        return permissions;
    }

    @Override
    public boolean[] getGrantStates() {
        // Grant states are re-read on every call, and the same array instance is filled and
        // returned each time.
        refreshGrantStates();
        return granted;
    }

    @Override
    public HashMap<PermissionType, String> getPermissionUrls() {
        return permissionUrls;
    }

    /**
     * Dispatches by comparing the label with the resource strings the enum was built from; only
     * notification and floating window are checked through the checker, while call-phone,
     * lock-screen, self-start and any other type report false, which the adapter shows as not yet
     * opened.
     */
    public final boolean isPermissionGranted(PermissionType permissionType) {
        if (TextUtils.equals(permissionType.getName(),
                AppContext.getContext().getString(R.string.permission_notification))) {
            return checker.isNotificationEnabled(host.getActivity());
        } else if (TextUtils.equals(permissionType.getName(),
                AppContext.getContext().getString(R.string.permission_floatwindow))) {
            return checker.isFloatWindowEnabled(host.getActivity());
        } else if (TextUtils.equals(permissionType.getName(),
                AppContext.getContext().getString(R.string.permission_callphonestate))) {
            return false;
        } else if (TextUtils.equals(permissionType.getName(),
                AppContext.getContext().getString(R.string.permission_lockscreen))) {
            return false;
        } else if (TextUtils.equals(permissionType.getName(),
                AppContext.getContext().getString(R.string.self_start))) {
            return false;
        }

        return false;
    }

    public void refreshGrantStates() {
        // Without the extra, permissionUrls stays an empty map, so the loop is skipped and
        // getGrantStates returns the null granted array.
        if (permissionUrls != null && permissionUrls.size() > 0) {
            for (int i = 0; i < permissions.size(); i++) {
                granted[i] = isPermissionGranted(permissions.get(i));
            }
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

}
