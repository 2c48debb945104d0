/*
 * Builds the entries of the home screen menu: each factory method pairs an IconFontDrawable with a
 * click action inside a BaseItem, and returns null when a feature switch or plugin check hides
 * that entry. createMenuItems turns an ordered list of MenuType values into items, skipping nulls
 * and expanding server_plugin into every home plugin entry. addMenuItems and addFavoriteMenuItem
 * then attach the items to an Android Menu, route each click to invoke, and pin checked items as
 * always-visible actions. addDefaultMenuItems picks the default set and its order. Favourite items
 * share one static click timestamp that debounces toggles.
 */
package app.home.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.im.schedule.ScheduleDetailActivity;
import com.zallavo.im.ui.bot.BotListActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.im.ui.search.SearchActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.calendar.search.model.SearchScope;
import app.choose2.ChooseOptionsFactory;
import app.chat.forward.CrossCloudGroupCreator;
import app.chat.forward.NewGroupSelector;
import app.collection2.IconResolver;
import app.logging2.BitUtils;
import app.common.Logger;
import app.helper.EventReportKt;
import app.manager.DebugUtils;
import app.plugin.action.PluginEntry;
import app.recall.FeatureSwitches;
import app.theme.ThemeStore;
import app.ui.LoadingView;
import app.dialog2.DialogUtils;
import app.widget.iconfont.IconFontDrawable;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMenuHelper {

    /**
     * Delegates to requestCameraPermissionAndScan, so the scanner opens only after the camera
     * permission is granted.
     */
    public static void startQrScan(Activity activity) {
        requestCameraPermissionAndScan(activity);
    }

    /**
     * Selects which factory createMenuItems calls; the order of the array passed in sets the menu
     * order, not the order of these constants.
     */
    public enum MenuType {
        search,
        create_group,
        create_cross_group,
        task,
        schedule,
        apply_join_group,
        qr_scan,
        bot,
        server_plugin,
        special_attention,
        web_refresh
    }
    /**
     * Receives the new state after the favourite icon toggles; true means the filled star is now
     * shown.
     */
    public interface FavoriteListener {
        void onFavoriteChanged(boolean isFavorite);
    }
    /**
     * Passes only the title and icon on to BaseItem; each subclass supplies invoke.
     */
    public abstract static class BaseMenuEntry extends BaseItem
    {
        public BaseMenuEntry(MenuType type, String title, Drawable icon) {
            super(title, icon);
        }
    }
    /**
     * Time in milliseconds of the last accepted favourite toggle, shared by every favourite item
     * because it is static; 0 means no toggle yet.
     */
    public static long lastClickTime;

    public static long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Returns the value it stores so it can be used inline.
     */
    public static long setLastClickTime(long lastClickTime) {
        MainMenuHelper.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    /**
     * 创建特别关注的按钮
     * @param isFollow true 时显示实心星标
     */
    public static BaseItem createFavoriteItem(final Activity activity, int color, boolean isFollow, FavoriteListener listener) {

        // The drawable carries the toggle state: invoke compares its glyph text with the outline
        // star, so the same drawable instance must be the one shown in the menu.
        IconFontDrawable iconFontDrawable;
        if (isFollow) {
            iconFontDrawable = new IconFontDrawable(activity, R.string.icon_star_fill);
            // The followed state uses the fixed attention colour and ignores color; color is used
            // again when the item toggles back to the outline star.
            iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.specialAttentionColor));
        } else {
            iconFontDrawable = new IconFontDrawable(activity, R.string.icon_star);
            iconFontDrawable.setColor(color);
        }
        // Final copy so the anonymous item can read and change this same drawable.
        final IconFontDrawable iconFontDrawable1 = iconFontDrawable;
        BaseItem baseItem = new BaseItem("特别关注", iconFontDrawable) {
            @Override
            public void invoke() {
                ((Logger) null).debugRaw("-->> MainMenuHelper -- 特别关注");
                // Debounce: a click counts only if 500 ms or more have passed since the last one
                // that counted, e.g. last at 10,000 ms and now at 10,300 ms gives 300 < 500, so
                // the click is ignored; a stored 0 lets the first click through.
                if (getLastClickTime() == 0 || (System.currentTimeMillis() - getLastClickTime()) >= 500) {
                    if (iconFontDrawable1.getText().equals(activity.getString(R.string.icon_star))) {
                        // Context.getColor exists only from API 23 (M); older releases fall back
                        // to the Resources method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            iconFontDrawable1.setText(R.string.icon_star_fill, activity.getColor(R.color.specialAttentionColor));
                        } else {
                            iconFontDrawable1.setText(R.string.icon_star_fill, activity.getResources().getColor(R.color.specialAttentionColor));
                        }
                        if (listener != null) {
                            listener.onFavoriteChanged(true);
                        }
                    } else {
                        // Restores the outline star with the caller's tint.
                        iconFontDrawable1.setText(R.string.icon_star, color);
                        if (listener != null) {
                            listener.onFavoriteChanged(false);
                        }
                    }
                    // Updated only after a toggle, so ignored clicks do not extend the 500 ms
                    // window.
                    setLastClickTime(System.currentTimeMillis());
                }
            }
        };
        // Checked items are given SHOW_AS_ACTION_ALWAYS when added to a menu.
        baseItem.setChecked(true);
        return baseItem;
    }

    /**
     * 添加特别关注的按钮
     * @param menu      该按钮想要展示到的菜单
     * @param isFollow  该按钮是否要默认到关注
     * @param listener  按钮点击事件
     */
    public static BaseItem addFavoriteMenuItem(Activity activity, Menu menu, boolean isFollow, FavoriteListener listener){
        // Tinted with the navigation title colour so the outline star matches the toolbar text.
        final BaseItem entry = createFavoriteItem(activity, ThemeStore.getNavTitleTextColor(activity), isFollow, listener);
        // Uses the fixed id menuitem_follow_id so callers can find the item again; returning true
        // marks the click as handled.
        MenuItem menuItem = menu.add(0, R.id.menuitem_follow_id, 0, entry.getTitle()).setIcon(entry.getIcon()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                entry.invoke();
                return true;
            }
        });
        if(entry.isChecked()) {
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return entry;
    }

    /**
     * Returns null when FeatureSwitches.isSearch() is true, and createMenuItems then leaves it
     * out.
     */
    public static BaseItem createSearchItem(final Context context, int color) {
        if (FeatureSwitches.isSearch()) return null;
        IconFontDrawable iconFontDrawable = new IconFontDrawable(context, R.string.icon_bt_search);
        iconFontDrawable.setColor(color);
        BaseItem baseItem = new BaseMenuEntry(MenuType.search, context.getString(R.string.search), iconFontDrawable) {
            @Override
            public void invoke() {
                // Reports the search event before the search screen opens.
                EventReportKt.reportSearch();
                SearchActivity.startSearch(context);
            }
        };
        baseItem.setChecked(true);
        return baseItem;
    }

    /**
     * Tints the default items with the theme's navigation title colour.
     */
    public static void populateMenu(Activity activity, Menu menu) {
        @ColorInt int tinctColor = ThemeStore.getNavTitleTextColor(activity);
        addDefaultMenuItems(activity, menu, tinctColor);
    }
    public static void addDefaultMenuItems(Activity activity, Menu menu, int color) {
        // The order of adds is the menu order; with the cross group enabled and both switches
        // false the list is create_group, create_cross_group, task, schedule, apply_join_group,
        // qr_scan, server_plugin, bot. Note that task and apply_join_group are added when their
        // switch returns false.
        List<MenuType> menuTypeList = new ArrayList<>();
        menuTypeList.add(MenuType.create_group);
        if(DebugUtils.isCrossGroupEnabled()) {
            menuTypeList.add(MenuType.create_cross_group);
        }
        if(!FeatureSwitches.isTask()) {
            menuTypeList.add(MenuType.task);
        }
        menuTypeList.add(MenuType.schedule);
        if(!FeatureSwitches.isGroupApplyJoin()) {
            menuTypeList.add(MenuType.apply_join_group);
        }
        menuTypeList.add(MenuType.qr_scan);
        menuTypeList.add(MenuType.server_plugin);
        menuTypeList.add(MenuType.bot);
        // Converted to an array to fill the varargs parameter of addMenuItems.
        MenuType[] menuTypeArray = new MenuType[menuTypeList.size()];
        menuTypeList.toArray(menuTypeArray);
        addMenuItems(activity, menu, color, menuTypeArray);
    }

    /**
     * Not hidden by any switch and not checked, so it is added without an always-show flag.
     */
    public static BaseItem createGroupItem(final Activity activity) {
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_menu_create_group);
        // Uses the primary text colour rather than a caller-supplied tint.
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        BaseItem entry = new BaseMenuEntry(MenuType.create_group, activity.getString(R.string.create_group), iconFontDrawable) {
            @Override
            public void invoke() {
                ChooseActivity.startChoose(activity, new NewGroupSelector(), ChooseOptionsFactory.createMultiSelect(null, false));
            }
        };
        return entry;
    }

    public static BaseItem createCrossCloudGroupItem(final Activity activity){
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_create_group_cross);
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        return new BaseMenuEntry(MenuType.create_group, activity.getString(R.string.create_cross_cloud_group), iconFontDrawable){
            @Override
            public void invoke() {
                // Opens the chooser in group-select mode with CrossCloudGroupCreator handling the
                // result.
                ChooseActivity.startChoose(activity,new CrossCloudGroupCreator(),ChooseOptionsFactory.createGroupSelect(null,false,true));
            }
        };
    }

    public static BaseItem createTaskItem(final Activity activity) {
        // Returns null when checkTaskPlugin() is true.
        if (ChatPluginManager.getInstance().checkTaskPlugin()) return null;
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_nav_order);
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        return new BaseMenuEntry(MenuType.task, activity.getString(R.string.create_task), iconFontDrawable) {
            @Override
            public void invoke() {
                // TASK_APP_ID is a string parsed to a long for the report; parseLong throws
                // NumberFormatException if it is not numeric.
                EventReportKt.reportCreateNav(Long.parseLong(ChatPluginManager.TASK_APP_ID));
                ChatPluginManager.getInstance().createTask(activity);
            }
        };
    }

    public static BaseItem createScheduleItem(final Activity activity) {
        // Returns null when FeatureSwitches.isReminder() is true.
        if (FeatureSwitches.isReminder()) return null;
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_biz_nav_schedule);
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        return new BaseMenuEntry(MenuType.schedule, activity.getString(R.string.create_reminder), iconFontDrawable) {
            @Override
            public void invoke() {
                // The authority check runs at click time, not when the item is built: it reads the
                // self user and login cid, then loads the local corp role asynchronously.
                KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                long loginCid = KKClient.getService(AuthService.class).getCid();
                // The role arrives in accept; the reminder editor opens only if its management
                // authority passes the bit test, otherwise a dialog with a single OK button is
                // shown.
                KKClient.getService(CorpService.class).getLocalCorpRole(loginCid, selfUserInfo.getmUlUid())
                        .subscribe(new Consumer<KKCorpRole>() {
                            @Override
                            public void accept(KKCorpRole kkCorpRole) throws Exception {
                                // 4194304 is the management authority bit required to create a reminder
                                if (BitUtils.bitTest(kkCorpRole.getmManageAuthority(), 4194304)){
                                    EventReportKt.reportCreateNav(ChatPluginManager.SCHEDULE_APP_ID);
                                    ScheduleDetailActivity.startWithReminder(activity, 0, null);
                                } else {
                                    new AlertDialog.Builder(activity)
                                            .setTitle(activity.getString(R.string.schedule_no_authority))
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
            }
        };
    }

    public static BaseItem createApplyJoinGroupItem(final Activity activity) {
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_apply_join_group);
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        BaseItem entry = new BaseMenuEntry(MenuType.apply_join_group, activity.getString(R.string.apply_join_group), iconFontDrawable) {
            @Override
            public void invoke() {
                // Reuses the search screen, restricted to the APPLY_GROUP scope.
                SearchActivity.startSearchOfType(activity, SearchScope.APPLY_GROUP);
            }
        };
        return entry;
    }

    public static BaseItem createQrScanItem(final Activity activity) {
        // Returns null when the "qr_scan" switch is enabled.
        if (FeatureSwitches.isSwitchEnabled("qr_scan")) return null;
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_bt_scan);
        iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        BaseItem entry = new BaseMenuEntry(MenuType.qr_scan, activity.getString(R.string.scan_qrcode), iconFontDrawable) {
            @Override
            public void invoke() {
                startQrScan(activity);
            }
        };
        return entry;
    }

    /**
     * Makes one item per entry in IMPluginManager's home menu list, in that order, with the icon
     * resolved from the entry's icon id; an empty list gives an empty result.
     */
    public static List<BaseItem> createHomePluginItems(final Activity activity) {
        List<PluginEntry> menuToShow = IMPluginManager.getIns().getHomeMenuToShow();
        List<BaseItem> result = new ArrayList<>();
        for (final PluginEntry entry : menuToShow) {
            String title = entry.getName();
            int resId = IconResolver.getNavIconRes(entry.getIconId());
            IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, resId);
            iconFontDrawable.setColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
            result.add(new BaseItem(title, iconFontDrawable) {
                @Override
                public void invoke() {
                    // The key-value map is built on each click, so it reflects state at that
                    // moment.
                    Map<String, String> valueMap = IMPluginManager.getIns().createMainKeyValue();
                    // The activity is passed as a LoadingView only when it implements that
                    // interface; otherwise the action receives null.
                    if (activity instanceof LoadingView) {
                        entry.getAction().onAction((LoadingView) activity, valueMap);
                    } else {
                        entry.getAction().onAction(null, valueMap);
                    }
                }
            });
        }
        return result;
    }

    /**
     * A null array gives null. Each type yields at most one item, except server_plugin, which adds
     * every plugin item; null results from factories are skipped, and repeated types produce
     * repeated items.
     */
    public static List<BaseItem> createMenuItems(final Activity activity, int textIconColor, MenuType... menuTypes) {
        if (menuTypes == null) {
            return null;
        }
        ArrayList<BaseItem> result = new ArrayList<>();
        for (MenuType type : menuTypes) {
            BaseItem item = null;
            switch (type) {
                case search:
                    item = createSearchItem(activity, textIconColor);
                    break;
                case create_group:
                    item = createGroupItem(activity);
                    break;
                case create_cross_group:
                    item = createCrossCloudGroupItem(activity);
                    break;
                case task:
                    item = createTaskItem(activity);
                    break;
                case schedule:
                    item = createScheduleItem(activity);
                    break;
                case apply_join_group:
                    item = createApplyJoinGroupItem(activity);
                    break;
                case qr_scan:
                    item = createQrScanItem(activity);
                    break;
                case server_plugin:
                    // Added directly because the factory returns a list; item stays null, so
                    // nothing more is added for this type.
                    result.addAll(createHomePluginItems(activity));
                    break;
                case bot:
                    item = createBotItem(activity, textIconColor);
                    break;
            }
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public static void addMenuItems(final Activity activity, Menu menu, int textIconColor, MenuType... menuTypes) {
        // Null only when menuTypes was null.
        List<BaseItem> entries = createMenuItems(activity, textIconColor, menuTypes);
        if (entries == null) {
            return;
        }
        for (final BaseItem entry : entries) {
            // Added without an id; each click runs invoke and returns true to mark it handled.
            MenuItem menuItem = menu.add(entry.getTitle()).setIcon(entry.getIcon()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    entry.invoke();
                    return true;
                }
            });
            if(entry.isChecked()) {
                menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    public static BaseItem createBotItem(final Activity activity, int textIconColor) {
        // Returns null when the "bot_list" switch is enabled; like the search and favourite items
        // it is checked, so it shows as an always-visible action.
        if (FeatureSwitches.isSwitchEnabled("bot_list")) return null;
        IconFontDrawable iconFontDrawable = new IconFontDrawable(activity, R.string.icon_nav_service);
        iconFontDrawable.setColor(textIconColor);
        BaseItem baseItem = new BaseItem("Bot", iconFontDrawable) {
            @Override
            public void invoke() {
                activity.startActivity(new Intent(activity, BotListActivity.class));
            }
        };
        baseItem.setChecked(true);
        return baseItem;
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    public static void requestCameraPermissionAndScan(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The consumer receives true when the permission is granted and opens CaptureActivity;
        // otherwise a permission dialog is shown.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            CaptureActivity.start(activity);
                        } else {
                            DialogUtils.showPermissionDialog(activity, activity.getString(R.string.func_photo), activity.getString(R.string.func_photo));
                        }
                    }
                });
    }
}
