/*
 * Builds the list of per-manufacturer permission guides that a guide page shows. The constructor
 * takes a ready list from the host Activity's "data" extra when present; otherwise loadDefaults
 * adds six built-in guides, each mapping permissions to settings URLs looked up from string
 * resources by name, and then moves the guide for the device's brand to the front. currentIndex is
 * shared state: addOtherGuide points it at the Other entry, and sortByManufacturer overwrites it
 * on a brand match and uses it as the swap source.
 */
package app.guide.presenter;

import android.os.Build;
import android.os.Bundle;

import com.quaralia.core.util.reflect.ResManager;

import app.guide.contract.ManufacturerSource;
import app.guide.model.Manufacturer;
import app.guide.model.ManufacturerGuide;
import app.guide.model.PermissionType;
import app.permission.vendor.PermissionChecker2;

import app.common.AppContext;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 多个厂商机型的权限引导清单
 */
public class ManufacturerGuideList implements ManufacturerSource {
    /**
     * Replaced wholesale by the intent list when one is passed; otherwise filled by loadDefaults.
     */
    public List<ManufacturerGuide> manufacturerGuides = new ArrayList<>();

    /**
     * Index of the guide to move to the front; addOtherGuide sets it to the Other entry, so an
     * unmatched brand puts Other first.
     */
    public int currentIndex = 0;

    @Override
    public List<ManufacturerGuide> getManufacturerGuides() {
        return manufacturerGuides;
    }

    public ManufacturerGuideList(PageControl host) {
        Bundle extras = host.getActivity().getIntent().getExtras();

        if (extras != null && extras.containsKey("data")) {
            // The cast expects an ArrayList of ManufacturerGuide; this path does not sort, so the
            // sender's order is kept.
            manufacturerGuides = (ArrayList<ManufacturerGuide>) extras.getSerializable("data");
        } else {
            loadDefaults();
        }
    }


    /**
     * Order matters: addOtherGuide must run after the other adds so currentIndex points at the
     * last entry, and sorting must come last; before sorting the order is HUAWEI, OPPO, VIVO,
     * XIAOMI, MEIZU, Other.
     */
    public final void loadDefaults() {
        addHuaweiGuide();
        addOppoGuide();
        addVivoGuide();
        addXiaomiGuide();
        addMeizuGuide();
        addOtherGuide();

        sortByManufacturer();
    }

    /**
     * OPPO's map has no LockScreen entry, so its guide page lists four permissions.
     */
    public void addOppoGuide() {
        ManufacturerGuide oppoGuide = new ManufacturerGuide();
        oppoGuide.manufacturer = Manufacturer.OPPO;
        HashMap<PermissionType, String> urls = new HashMap<>();
        // A missing resource gives an empty-string URL rather than dropping the key, so the
        // permission still appears.
        urls.put(PermissionType.CALLPHONESTATE, getUrl("oppo_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("oppo_floatwindow_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("oppo_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("oppo_selfstart_url"));
        oppoGuide.urls = urls;
        manufacturerGuides.add(oppoGuide);
    }

    public void addVivoGuide() {
        ManufacturerGuide vivoGuide = new ManufacturerGuide();
        vivoGuide.manufacturer = Manufacturer.VIVO;
        HashMap<PermissionType, String> urls = new HashMap<>();
        urls.put(PermissionType.CALLPHONESTATE, getUrl("vivo_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("vivo_floatwindow_url"));
        urls.put(PermissionType.LockScreen, getUrl("vivo_LockScreen_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("vivo_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("vivo_selfstart_url"));
        vivoGuide.urls = urls;
        manufacturerGuides.add(vivoGuide);
    }

    /**
     * Like OPPO, HUAWEI gets no LockScreen URL.
     */
    public void addHuaweiGuide() {
        ManufacturerGuide huaweiGuide = new ManufacturerGuide();
        huaweiGuide.manufacturer = Manufacturer.HUAWEI;
        HashMap<PermissionType, String> urls = new HashMap<>();
        urls.put(PermissionType.CALLPHONESTATE, getUrl("huawei_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("huawei_floatwindow_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("huawei_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("huawei_selfstart_url"));
        huaweiGuide.urls = urls;
        manufacturerGuides.add(huaweiGuide);
    }

    public void addXiaomiGuide() {
        ManufacturerGuide xiaomiGuide = new ManufacturerGuide();
        xiaomiGuide.manufacturer = Manufacturer.XIAOMI;
        HashMap<PermissionType, String> urls = new HashMap<>();
        urls.put(PermissionType.CALLPHONESTATE, getUrl("xiaomi_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("xiaomi_floatwindow_url"));
        urls.put(PermissionType.LockScreen, getUrl("xiaomi_LockScreen_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("xiaomi_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("xiaomi_selfstart_url"));
        xiaomiGuide.urls = urls;
        manufacturerGuides.add(xiaomiGuide);
    }

    public void addMeizuGuide() {
        ManufacturerGuide meizuGuide = new ManufacturerGuide();
        meizuGuide.manufacturer = Manufacturer.MEIZU;
        HashMap<PermissionType, String> urls = new HashMap<>();
        urls.put(PermissionType.CALLPHONESTATE, getUrl("meizu_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("meizu_floatwindow_url"));
        urls.put(PermissionType.LockScreen, getUrl("meizu_LockScreen_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("meizu_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("meizu_selfstart_url"));
        meizuGuide.urls = urls;
        manufacturerGuides.add(meizuGuide);
    }


    public void addOtherGuide() {
        ManufacturerGuide otherGuide = new ManufacturerGuide();
        otherGuide.manufacturer = Manufacturer.Other;
        HashMap<PermissionType, String> urls = new HashMap<>();
        urls.put(PermissionType.CALLPHONESTATE, getUrl("other_callphone_url"));
        urls.put(PermissionType.FLOATWINDOW, getUrl("other_floatwindow_url"));
        urls.put(PermissionType.LockScreen, getUrl("other_LockScreen_url"));
        urls.put(PermissionType.NOTIFICATION, getUrl("other_notification_url"));
        urls.put(PermissionType.SelfStart, getUrl("other_selfstart_url"));
        otherGuide.urls = urls;
        manufacturerGuides.add(otherGuide);

        // With the defaults this is 5, the index sortByManufacturer keeps when no brand matches.
        currentIndex = manufacturerGuides.size() - 1;
    }

    /**
     * 按资源名读取字符串资源中的 URL，资源不存在时返回空串
     */
    public final String getUrl(String key) {
        // Zero means the name resolved to no resource id; getString is skipped then, since an
        // invalid id would make it throw.
        int stringInt = ResManager.getStringInt(key);
        if (stringInt != 0) {
            return AppContext.getContext().getString(stringInt);
        }
        return "";
    }

    /**
     * Swaps rather than shifts: on a XIAOMI device the defaults become XIAOMI, OPPO, VIVO, HUAWEI,
     * MEIZU, Other, because HUAWEI at index 0 moves to index 3. With no match, currentIndex stays
     * 5 and Other trades places with HUAWEI.
     */
    public final void sortByManufacturer() {
        // Null, empty or single-entry lists are left unchanged.
        if (manufacturerGuides == null || manufacturerGuides.size() <= 1) {
            return;
        } else {
            for (int i = 0; i < manufacturerGuides.size(); i++) {
                // Labels are compared with the normalized brand ignoring case, so OPPO matches
                // oppo; the first match wins.
                if (manufacturerGuides.get(i).manufacturer.getName().equalsIgnoreCase(PermissionChecker2.normalizeBrand(Build.MANUFACTURER))) {
                    currentIndex = i;
                    break;
                }
            }
            // If the match is already at index 0, the swap changes nothing.
            Collections.swap(manufacturerGuides, currentIndex, 0);
        }
    }
}
