/*
 * Carries out the action a home screen widget queued in the preference store, then resets that
 * queue and asks the widget to refresh. handleWidgetClick reads the click type and, for a
 * logged-in user, opens the scanner, opens a fixed or configured app, posts an event, or resolves
 * a custom target. clearWidgetPrefs blanks the keys so a later launch does not repeat the action,
 * and scheduleWidgetUpdate fires an immediate update broadcast. The clearing and the update happen
 * whether or not the user is logged in.
 */
package app.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import app.event.AppEvent;
import app.fragment.PageNavigator;
import app.guide.dialog.SkipDialog;
import app.midevik.shortcut.ModuleRouter;
import app.home2.AppIds;
import app.home2.AppParamUtils;
import app.provider.ServiceLocator;
import app.ui.style.AppConfig2;
import app.common.util.ToastUtil;

public class WidgetActionHandler {

    public static void handleWidgetClick(LifecycleOwner lifecycleOwner) {
        // The activity stays null when the owner is neither a Fragment nor an Activity, or when
        // the fragment is detached; the update step then skips itself.
        Activity activity = null;
        if (lifecycleOwner instanceof Fragment) {
            activity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            activity = (Activity) lifecycleOwner;
        }

        final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String clicktype = AppConfig2.preferenceStore.get("clicktype");
        if (commonInfoProvider.isLogin()) {
            switch (clicktype) {
                case "0":  //扫一扫
                    ScanCaptureActivity.go(activity);
                    break;
                case "1":
                    PageNavigator.instance.openAppById(lifecycleOwner, "epoint83413296", "", true);
                    break;
                case "2":
                    PageNavigator.instance.openAppById(lifecycleOwner, AppParamUtils.getAppId("xdzh"), "", true);
                    break;
                case "3":
                    // Type "3" only posts an app event with code 111111 on the default EventBus;
                    // its subscribers decide what happens next.
                    AppEvent appEvent = new AppEvent(111111);
                    org.greenrobot.eventbus.EventBus.getDefault().post(appEvent);
                    break;
                case "4":
                    PageNavigator.instance.openAppById(lifecycleOwner, AppParamUtils.getAppId("dbsy"), "", true);
                    break;
                case "5":
                    PageNavigator.instance.openAppById(lifecycleOwner, AppParamUtils.getAppId("gwyj"), "", true);
                    break;
                case "6":  //自定义
                    // The configured target is tried in this order: a parseable Midevik URI, a
                    // "custom" url type, an entry class name, a valid plain URL, and last a dialog
                    // telling the user to handle it on PC.
                    String className = AppConfig2.preferenceStore.get("widget_android_enter");
                    String url = AppConfig2.preferenceStore.get("widget_android_url");
                    String urlType = AppConfig2.preferenceStore.get("widget_android_url_type");

                    Epth5UriBean uriBean = Epth5UriBean.parse(url);
                    if (uriBean != null) {
                        PageNavigator.instance.openWebPage(lifecycleOwner, uriBean.getRawUri(), true);
                        break;
                    }

                    if (TextUtils.equals("custom", urlType)) {
                        PageNavigator.instance.openPage(lifecycleOwner, url);
                        break;
                    }

                    // A non-empty class name other than the workflow entry class leads to no
                    // action.
                    if (!TextUtils.isEmpty(className)) {
                        if (className.equals("com.quaralia.android.workflow.container.EpointWorkflowActivity")) {  //流程
                            if (URLUtil.isValidUrl(url)) {
                                String[] parts = url.split("todo_detail_text.html", 2);
                                String suffix = parts.length > 1 ? parts[1] : "";
                                Epth5UriBean pageUri = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getWorkflowAppId() + ".workflow/pages/todo/todo_detail_text.html" + suffix);
                                ModuleRouter.openEpth5Uri(activity, pageUri, true);
                            } else {
                                ToastUtil.showToast("流程地址非法，请联系管理员配置");
                            }
                        }
                    } else if (URLUtil.isValidUrl(url)) {
                        if (url.contains("mail_detail.html")) {
                            // A limit of -1 keeps trailing empty pieces, so index 1 exists
                            // whenever the marker is present; for example, a URL ending in
                            // mail_detail.html?mailid=9 yields "?mailid=9".
                            String suffix = url.split("mail_detail.html", -1)[1];
                            Epth5UriBean pageUri = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getMailAppId() + "/pages/mail/mail_detail.html" + suffix);
                            ModuleRouter.openEpth5Uri(activity, pageUri, true);
                        } else {
                            PageNavigator.instance.openPage(lifecycleOwner, url);
                        }
                    } else {
                        // Fallback when nothing else matched: a shared SkipDialog builder shows an
                        // alert with only an acknowledge button, which just dismisses it.
                        SkipDialog.Builder builder = SkipDialog.Builder.getInstance();
                        builder.setContext(activity);
                        builder.setTitle("系统提醒");
                        builder.setMessage("请在PC端处理!");
                        builder.setHideNegative(true);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        SkipDialog dialog = builder.build();
                        dialog.show();
                    }

                    break;
                // Type "7", an empty type after clearing, and any unknown value do nothing.
                case "7":
                    break;
            }
        }

        // Runs after every path, so each queued action is consumed once.
        clearWidgetPrefs();
        scheduleWidgetUpdate(activity);
    }

    public static void clearWidgetPrefs() {
        // Keys are set to empty strings rather than removed; later reads return "", which matches
        // no click type.
        AppConfig2.preferenceStore.put("clicktype", "");
        AppConfig2.preferenceStore.put("widget_android_enter", "");
        AppConfig2.preferenceStore.put("widget_android_url_type", "");
        AppConfig2.preferenceStore.put("widget_android_url", "");
    }

    public static void scheduleWidgetUpdate(Context context) {
        if (context != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
                // The intent is limited to this package, so only the app's own receivers get the
                // update action.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // An RTC alarm set to the current time fires right away if the device is awake and
                // does not wake the device if it is asleep.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
            }
        }
    }
}
