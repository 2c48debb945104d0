package lib.common.core.frame.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen, device, network and phone helpers.
 */
public final class ScreenUtils {

    /** Network types of {@link #getNetworkType(Context)}. */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_OTHER = 2;

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Height of the whole display, system bars included. */
    public static int getRealScreenHeight(WindowManager windowManager) {
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /** Height of the window's display area, system bars left out. */
    public static int getWindowHeight(WindowManager windowManager) {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    private static int dimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return context == null ? 0 : dimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** Space taken at the bottom of the activity's screen by the navigation bar. */
    public static int getBottomInset(Activity activity) {
        Point real = new Point();
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        return Math.max(0, real.y - usable.y);
    }

    /** Left offset for a floating item: a twentieth of the screen width. */
    public static int getOffsetLeft(Context context) {
        return getScreenWidth(context) / 20;
    }

    /** Top offset for a floating item: below the status bar, a tenth of the screen down. */
    public static int getOffsetTop(Context context) {
        return getStatusBarHeight(context) + getScreenHeight(context) / 10;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        Window window = activity.getWindow();
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar text (for a light bar) when light is true. */
    public static void setStatusBarLight(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarStyle(Activity activity, boolean light) {
        setStatusBarLight(activity, light);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    /** The running application, for the helpers that take no context. */
    @SuppressLint("PrivateApi")
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device number sent with login and certificate requests: this device's id. */
    public static String getDeviceNum() {
        return getDeviceId(application());
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static List<String> getInstalledApps(PackageManager packageManager) {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** One of NETWORK_NONE (-1), NETWORK_MOBILE, NETWORK_WIFI, NETWORK_OTHER. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** Same as {@link #getNetworkType(Context)}: -1 when there is no network. */
    public static int getStatus(Context context) {
        return getNetworkType(context);
    }

    /** 1 when a network is connected, 0 otherwise. */
    public static int getConnectionState(Context context) {
        return getNetworkType(context) == NETWORK_NONE ? 0 : 1;
    }

    /** The network type by name: "none", "wifi", "mobile" or "other". */
    public static String getNetWorkType(Context context) {
        switch (getNetworkType(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            case NETWORK_OTHER:
                return "other";
            default:
                return "none";
        }
    }

    /** The first IPv4 address of this device that is not a loopback one, or "". */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    /** The hardware address of the wlan interface, or "". */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    private static List<SubscriptionInfo> subscriptions(Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> list = sm == null ? null : sm.getActiveSubscriptionInfoList();
            return list == null ? Collections.emptyList() : list;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    public static boolean isMultiSim(Context context) {
        return subscriptions(context).size() > 1;
    }

    /** Carrier names of the active SIM cards, or null when none can be read. */
    public static String[] getSimOperatorNames(Context context) {
        List<SubscriptionInfo> list = subscriptions(context);
        if (list.isEmpty()) {
            return null;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            CharSequence name = list.get(i).getCarrierName();
            names[i] = name == null ? "" : name.toString();
        }
        return names;
    }

    /** Opens the dialer with the number. */
    public static void call(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Calls the number on the SIM card of the given slot (0 or 1). */
    @SuppressLint("MissingPermission")
    public static void callWithSim(Context context, int which, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.phone.extra.slot", which);
        intent.putExtra("slot", which);
        intent.putExtra("simSlot", which);
        List<SubscriptionInfo> subs = subscriptions(context);
        if (which >= 0 && which < subs.size() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.telecom.TelecomManager tm = (android.telecom.TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE);
            List<android.telecom.PhoneAccountHandle> accounts = tm == null ? null : tm.getCallCapablePhoneAccounts();
            if (accounts != null && which < accounts.size()) {
                intent.putExtra(android.telecom.TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(which));
            }
        }
        context.startActivity(intent);
    }

    /** Opens the messaging app to write to the number. */
    public static void sendSms(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
