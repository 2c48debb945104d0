/*
 * Picks one vendor handler per Manufacturer at construction and forwards every PermissionChecker
 * call to it unchanged, so callers use a single checker whatever the device brand. The brand
 * constants are read from the Manufacturer enum's names and shared by normalizeBrand and
 * initHandler. normalizeBrand maps a free-form brand string onto one constant, and initHandler
 * maps a Manufacturer onto a handler class.
 */
package app.permission.vendor;

import android.app.Activity;
import android.content.Context;

import app.main.module.ui.guide.contract.PermissionChecker;
import app.guide.model.Manufacturer;

public class PermissionChecker2 implements PermissionChecker {
    /**
     * Assigned by initHandler and non-null once the constructor returns. Every override below
     * calls through it.
     */
    public PermissionChecker handler;

    /**
     * Read from the enum once, when the class initializes, so comparisons use exactly the names
     * getName returns.
     */
    public static final String HUAWEI = Manufacturer.HUAWEI.getName();
    public static final String XIAOMI = Manufacturer.XIAOMI.getName();
    public static final String OPPO = Manufacturer.OPPO.getName();
    public static final String VIVO = Manufacturer.VIVO.getName();
    public static final String MEIZU = Manufacturer.MEIZU.getName();
    public static final String SAMSUNG = Manufacturer.SAMSUNG.getName();
    public static final String ONEPLUS = Manufacturer.OnePlus.getName();
    public static final String OTHER = Manufacturer.Other.getName();

    /**
     * The handler is chosen here, so the forwarding methods work as soon as the object exists.
     */
    public PermissionChecker2(Manufacturer manufacturer) {
        initHandler(manufacturer);
    }

    /**
     * Compares case-insensitively against each constant in turn and returns the constant itself,
     * giving one canonical spelling. For example, the SAMSUNG name written in lower case returns
     * SAMSUNG, and any unmatched string returns OTHER. model must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public static String normalizeBrand(String model) {
        if (model.equalsIgnoreCase(PermissionChecker2.HUAWEI)) {
            return PermissionChecker2.HUAWEI;
        } else if (model.equalsIgnoreCase(PermissionChecker2.XIAOMI)) {
            return PermissionChecker2.XIAOMI;
        } else if (model.equalsIgnoreCase(PermissionChecker2.VIVO)) {
            return PermissionChecker2.VIVO;
        } else if (model.equalsIgnoreCase(PermissionChecker2.OPPO)) {
            return PermissionChecker2.OPPO;
        } else if (model.equalsIgnoreCase(PermissionChecker2.MEIZU)) {
            return PermissionChecker2.MEIZU;
        } else if (model.equalsIgnoreCase(PermissionChecker2.SAMSUNG)) {
            return PermissionChecker2.SAMSUNG;
        } else if (model.equalsIgnoreCase(PermissionChecker2.ONEPLUS)) {
            return PermissionChecker2.ONEPLUS;
        } else {
            return PermissionChecker2.OTHER;
        }
    }

    /**
     * This method and those after it add nothing: results and settings requests come straight from
     * the current handler.
     */
    @Override
    public boolean isNotificationEnabled(Context context) {
        return handler.isNotificationEnabled(context);
    }

    @Override
    public void openNotificationSettings(Activity activity, int resultCode) {
        handler.openNotificationSettings(activity, resultCode);
    }

    @Override
    public boolean isFloatWindowEnabled(Context context) {
        return handler.isFloatWindowEnabled(context);
    }

    @Override
    public void openFloatWindowSettings(Activity activity, int resultCode) {
        handler.openFloatWindowSettings(activity, resultCode);
    }

    @Override
    public void openCallPhoneSettings(Activity activity, int resultCode) {
        handler.openCallPhoneSettings(activity, resultCode);
    }

    @Override
    public void openSelfStartSettings(Activity activity, int resultCode) {
        handler.openSelfStartSettings(activity, resultCode);
    }

    @Override
    public void openLockScreenSettings(Activity activity, int resultCode) {
        handler.openLockScreenSettings(activity, resultCode);
    }

    // Picks the vendor-specific handler; unknown brands fall back to the default one.
    public final void initHandler(Manufacturer manufacturer) {
        // Each constant is its Manufacturer's own name, so Manufacturer.OPPO gets
        // OppoPermissionHandler, and Manufacturer.Other, matching none of the seven, gets the
        // default. A null manufacturer throws here. Because the method is final, subclasses cannot
        // replace this constructor-time call. Calling it again swaps the handler.
        String model = manufacturer.getName();
        if (model.equalsIgnoreCase(PermissionChecker2.HUAWEI)) {
            handler = new HuaweiPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.XIAOMI)) {
            handler = new XiaomiPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.VIVO)) {
            handler = new VivoPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.OPPO)) {
            handler = new OppoPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.SAMSUNG)) {
            handler = new SamsungPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.ONEPLUS)) {
            handler = new OnePlusPermissionHandler();
        } else if (model.equalsIgnoreCase(PermissionChecker2.MEIZU)) {
            handler = new MeizuPermissionHandler();
        } else {
            handler = new DefaultPermissionHandler();
        }
    }
}
