/*
 * Static holder for an applet's menu actions and its home-screen shortcut and link-sharing
 * helpers. A static initializer builds two fixed lists: common actions of type 0 and setting
 * actions of type 1. getActions joins these lists and adds whatever the pluggable actionProvider
 * returns. The three hooks are process-wide statics that stay null until their setters run.
 * addShortcut pins a launcher shortcut through requestPinShortcut and may then show a tip dialog.
 * sendLinkMessage builds a link message and routes it to whichever chat plugin is enabled.
 */
package app.midevik.shortcut;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.common.AddShortCutReceiver;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity;
import com.quaralia.ejs.h5applets.widget.ShortcutTipDialog;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.router2.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppletsShortcutHelper {

    /**
     * Null until setActionProvider is called; getActions checks for this and then adds no extra
     * actions.
     */
    public static ActionProvider2 actionProvider;
    public static ShortcutCallback shortcutCallback;
    public static FloatActionFilter floatAdapter;
    /**
     * Shared mutable lists; getActions copies the list but not the beans, so selection state set
     * on a returned bean changes these shared entries too.
     */
    public static List<AboutActionBean> commonActions = new ArrayList<>();
    public static List<AboutActionBean> settingActions = new ArrayList<>();

    static {
        // Runs when the class first loads and needs the application context, as well as the ids,
        // drawables and strings, to be available by then.
        Application app = AppContext.getApplication();
        // The order of the add calls sets the display order. Common: addusual, intro, share,
        // addwork, addshortcut. Settings: opinion, problem, reenter, float, check update, setting.
        AboutActionBean operation2 = new AboutActionBean(R.id.midevik_user_action_addusual);
        operation2.setIconResid(R.drawable.ic_midevik_addusual);
        operation2.setTitle(app.getString(R.string.midevik_add_uasual));
        operation2.setSelectedTitle(app.getString(R.string.wpl_applet_more_remove_uasual));
        operation2.setType(0);
        commonActions.add(operation2);

        AboutActionBean operation4 = new AboutActionBean(R.id.midevik_user_action_intro);
        operation4.setIconResid(R.drawable.ic_midevik_intro);
        operation4.setTitle(app.getString(R.string.midevik_intro));
        operation4.setType(0);
        commonActions.add(operation4);

        AboutActionBean operation5 = new AboutActionBean(R.id.midevik_user_action_share);
        operation5.setIconResid(R.drawable.ic_midevik_share2);
        operation5.setTitle(app.getString(R.string.midevik_share));
        operation5.setType(0);
        commonActions.add(operation5);

        AboutActionBean operation6 = new AboutActionBean(R.id.midevik_setting_action_opinion);
        operation6.setIconResid(R.drawable.ic_midevik_opinion);
        operation6.setTitle(app.getString(R.string.midevik_opinion));
        operation6.setType(1);
        settingActions.add(operation6);

        AboutActionBean operation7 = new AboutActionBean(R.id.midevik_setting_action_problem);
        operation7.setIconResid(R.drawable.ic_midevik_problem);
        operation7.setTitle(app.getString(R.string.midevik_opinion));
        operation7.setType(1);
        settingActions.add(operation7);

        AboutActionBean operation8 = new AboutActionBean(R.id.midevik_setting_action_reenter);
        operation8.setIconResid(R.drawable.ic_midevik_reenter);
        operation8.setTitle(app.getString(R.string.midevik_reenter));
        operation8.setType(1);
        settingActions.add(operation8);

        AboutActionBean operation9 = new AboutActionBean(R.id.midevik_setting_action_float);
        operation9.setIconResid(R.drawable.ic_midevik_float2);
        operation9.setSelectedIconResid(R.drawable.ic_midevik_cancel_float2);
        operation9.setTitle(app.getString(R.string.midevik_float));
        operation9.setSelectedTitle(app.getString(R.string.midevik_close_float));
        operation9.setType(1);
        settingActions.add(operation9);

        AboutActionBean operation10 = new AboutActionBean(R.id.midevik_setting_action_check_update);
        operation10.setIconResid(R.drawable.ic_midevik_check_update);
        operation10.setTitle(app.getString(R.string.midevik_check_update));
        operation10.setType(1);
        settingActions.add(operation10);
        AboutActionBean operation11 = new AboutActionBean(R.id.midevik_user_action_addwork);
        operation11.setIconResid(R.drawable.iv_midevik_addwork);
        operation11.setTitle(app.getString(R.string.midevik_add_to_work));
        operation11.setSelectedIconResid(R.drawable.ic_midevik_deletework);
        operation11.setSelectedTitle(app.getString(R.string.midevik_remove_from_work));
        operation11.setType(0);
        commonActions.add(operation11);
        AboutActionBean operation12 = new AboutActionBean(R.id.midevik_user_action_addshortcut);
        operation12.setIconResid(R.drawable.ic_midevik_add_shortcut);
        operation12.setTitle(app.getString(R.string.midevik_add_shortcut));
        operation12.setType(0);
        commonActions.add(operation12);

        AboutActionBean operation13 = new AboutActionBean(R.id.midevik_setting_action_setting);
        operation13.setIconResid(R.drawable.ic_midevik_setting);
        operation13.setTitle(app.getString(R.string.midevik_setting));
        operation13.setType(1);
        settingActions.add(operation13);
    }

    public static void addShortcut(@NonNull Epth5AppletsFragment projectAppletsFragment, @NonNull Epth5DetailBean shortcut) {
        Context context = projectAppletsFragment.getContext();
        Bitmap icon = projectAppletsFragment.getTaskIcon();
        // Without a context or a task icon there is nothing to build the shortcut from, so a
        // failure toast is shown and no shortcut or tip follows.
        if (context == null || icon == null) {
            projectAppletsFragment.toast(AppContext.getApplication().getString(R.string.midevik_add_shortcut_failed));
            return;
        }
        IconCompat iconCompat = IconCompat.createWithAdaptiveBitmap(icon);
        // The appid travels as an extra on the shortcut intent, so ShortcutTargetActivity can tell
        // which applet to open.
        Bundle bundle = new Bundle();
        bundle.putString("appid", shortcut.getAppid());
        // The id is "midevik-" plus the appid, so adding the same applet again reuses one shortcut
        // id. For appid "abc" the id is "midevik-abc".
        requestPinShortcut(context, "midevik-" + shortcut.getAppid(), shortcut.getName(), iconCompat, bundle, ShortcutTargetActivity.class);
        // The tip is skipped only when the preference "hide_shortcut_tip_" plus the user's guid
        // equals "1"; for guid "u1" the key is "hide_shortcut_tip_u1". It is shown even when
        // pinning is unsupported.
        String userGuid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
        String showTip = AppConfig2.PreferenceStore.get("hide_shortcut_tip_" + userGuid);
        if (!TextUtils.equals(showTip, "1")) {
            new ShortcutTipDialog().show(projectAppletsFragment.getChildFragmentManager(), "short_cut_tip");
        }
    }

    public static void requestPinShortcut(@NonNull Context context, @NonNull String id, @NonNull String shortLabel, @NotNull IconCompat icon, @NonNull Bundle bundle, @NonNull Class<?> targetClass) {
        // On launchers that cannot pin shortcuts, the user gets a toast and nothing is requested.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutIntent = new Intent(context, targetClass);
            // The platform rejects a shortcut intent that has no action, so an action is set
            // before the intent goes into the builder.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtras(bundle);
            // 创建快捷方式的intent
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                    .setIcon(icon)
                    .setShortLabel(shortLabel)
                    .setLongLabel(shortLabel)
                    .setIntent(shortcutIntent)
                    .build();
            // The launcher fires this broadcast to AddShortCutReceiver once the pin is confirmed.
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every request.
            Intent pinnedShortcutCallbackIntent = new Intent(context, AddShortCutReceiver.class);
            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Asks the launcher to pin the shortcut; the result arrives later, through the
            // callback broadcast.
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo,
                    successCallback.getIntentSender());
        } else {
            ToastUtil.show(AppContext.getApplication().getString(R.string.midevik_unspport_shortcut));
        }
    }


    /**
     * Order: common, then setting, then provider actions. With the 5 common and 6 setting entries
     * built above, the list starts with 11 items.
     */
    public static List<AboutActionBean> getActions(Epth5Bean applets) {
        List<AboutActionBean> actions = new ArrayList<>(commonActions);
        actions.addAll(settingActions);
        if (actionProvider != null) {
            List<AboutActionBean> otherAction = actionProvider.provideActions(applets);
            // provideActions is declared non-null; a null return would make addAll throw.
            actions.addAll(otherAction);
        }
        return actions;
    }

    public static ShortcutCallback getShortcutCallback() {
        return shortcutCallback;
    }

    public static FloatActionFilter getFloatAdapter() {
        return floatAdapter;
    }

    public static void setFloatAdapter(FloatActionFilter floatAdapter) {
        AppletsShortcutHelper.floatAdapter = floatAdapter;
    }

    public static void setShortcutCallback(ShortcutCallback shortcutCallback) {
        AppletsShortcutHelper.shortcutCallback = shortcutCallback;
    }

    public static void setActionProvider(ActionProvider2 actionProvider) {
        AppletsShortcutHelper.actionProvider = actionProvider;
    }

    /**
     * 发送链接消息
     */
    public static void sendLinkMessage(@NonNull Epth5AppletsFragment projectAppletsFragment, @NonNull Epth5Bean bean) {
        ICommonInfoProvider commonProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String targetPlugIn = null;
        // rongy is checked after ccim, so when both plugins are enabled rongy is the target; when
        // neither is enabled the method returns without sending.
        if (commonProvider.pluginEnable("ccim")) {
            targetPlugIn = "ccim";
        }
        if (commonProvider.pluginEnable("rongy")) {
            targetPlugIn = "rongy";
        }
        if (TextUtils.isEmpty(targetPlugIn)) {
            return; //don't have target plugin
        }
        IEpth5DetailBean detailInfo = bean.epth5Detail;
        // title is added only when a detail exists, and description and icon only when that detail
        // is an Epth5DetailBean.
        Map<String, String> info = new HashMap<>(5);
        info.put("method", "sendlinkmsg");
        if (detailInfo != null) {
            info.put("title", detailInfo.getName());
            if (detailInfo instanceof Epth5DetailBean) {
                info.put("description", ((Epth5DetailBean) detailInfo).getDes());
                info.put("icon", ((Epth5DetailBean) detailInfo).getIcon());
            }
        }
        StringBuilder url = new StringBuilder("h5");
        url.append("://");
        url.append(bean.getAppid());
        if (bean.isDebug()) {
            url.append(".debug");
        }
        info.put("url", url.toString());
        // Sends the info map to the chosen plugin's "provider" target under "serverOperation"; the
        // last argument is passed as null.
        Router.getInstance().navigateWithData(projectAppletsFragment.getContext(), targetPlugIn, "provider", "serverOperation", info,
                null);
    }

    /**
     * Hook set through setShortcutCallback and read back through getShortcutCallback.
     */
    public interface ShortcutCallback {
        void onActionClick(Epth5AppletsFragment projectAppletsFragment, Epth5Bean shortcut,
                           AboutActionBean actionBean);
    }

    public interface ActionProvider2 {
        @NonNull
        List<AboutActionBean> provideActions(Epth5Bean shortcut);
    }

    /**
     * Hook set through setFloatAdapter; it receives the applet, one action and a JSON config, and
     * returns a boolean.
     */
    public interface FloatActionFilter {
        boolean accept(Epth5Bean bean, AboutActionBean actionBean, JsonObject shortcutConfig);

    }

}
