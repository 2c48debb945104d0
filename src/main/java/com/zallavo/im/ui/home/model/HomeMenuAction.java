/*
 * Wraps one home navigation menu item, pairing an optional Fragment class and a string key with an
 * optional HomeMenuEntity from the menu config. From these it derives what the menu bar needs:
 * icon drawables and colours that follow the selected state, a remote icon URL, a localized title,
 * a target web URL and the result of a tap. The key chooses the icon set and the tap behaviour.
 * The entity supplies params, title texts, the icon id and flags. getIconDrawable writes to the
 * shared entity and clears its icon for some keys, which changes what a later getIconUrl returns.
 * unreadCount is the only field that is not final.
 */
package com.zallavo.im.ui.home.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.util.PreferenceManager;

import app.portal.provider.ActionUrls;
import app.home.menu.HomeMenuController;
import app.common.AppGlobals;
import app.common.LocaleUtils;
import app.common.density.DensityUtil;
import app.theme.ThemeStore;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.joda.time.DateTime;

public final class HomeMenuAction {
    /**
     * getTargetUrl and onAction test keys against this prefix, and getTargetUrl removes it from
     * the key before building the transfer URL.
     */
    public final String PREFIX_KEY_APPLICATION = "";

    @Nullable
    public final HomeMenuEntity entity;
    @Nullable
    public final Class<? extends Fragment> fragment;
    @NotNull
    public final String key;
    /**
     * Badge count set from outside through setUnreadCount. It starts at 0 and is only stored here,
     * never computed.
     */
    public int unreadCount;
    /**
     * Holds 31 resource ids, one per day of the month, indexed by day minus one in
     * getScheduleIcon(boolean). For example, the 15th uses index 14, which is ic_menu_schedule_15.
     */
    @NotNull
    public final Integer[] scheduleIcon = {R.drawable.ic_menu_schedule_1,
            R.drawable.ic_menu_schedule_2,
            R.drawable.ic_menu_schedule_3,
            R.drawable.ic_menu_schedule_4,
            R.drawable.ic_menu_schedule_5,
            R.drawable.ic_menu_schedule_6,
            R.drawable.ic_menu_schedule_7,
            R.drawable.ic_menu_schedule_8,
            R.drawable.ic_menu_schedule_9,
            R.drawable.ic_menu_schedule_10,
            R.drawable.ic_menu_schedule_11,
            R.drawable.ic_menu_schedule_12,
            R.drawable.ic_menu_schedule_13,
            R.drawable.ic_menu_schedule_14,
            R.drawable.ic_menu_schedule_15,
            R.drawable.ic_menu_schedule_16,
            R.drawable.ic_menu_schedule_17,
            R.drawable.ic_menu_schedule_18,
            R.drawable.ic_menu_schedule_19,
            R.drawable.ic_menu_schedule_20,
            R.drawable.ic_menu_schedule_21,
            R.drawable.ic_menu_schedule_22,
            R.drawable.ic_menu_schedule_23,
            R.drawable.ic_menu_schedule_24,
            R.drawable.ic_menu_schedule_25,
            R.drawable.ic_menu_schedule_26,
            R.drawable.ic_menu_schedule_27,
            R.drawable.ic_menu_schedule_28,
            R.drawable.ic_menu_schedule_29,
            R.drawable.ic_menu_schedule_30,
            R.drawable.ic_menu_schedule_31};
    /**
     * Selected-state counterparts of scheduleIcon, in the same order and length, so one day index
     * serves both arrays.
     */
    @NotNull
    public final Integer[] scheduleSelectedIcon = {R.drawable.ic_menu_schedule_1_selected,
            R.drawable.ic_menu_schedule_2_selected,
            R.drawable.ic_menu_schedule_3_selected,
            R.drawable.ic_menu_schedule_4_selected,
            R.drawable.ic_menu_schedule_5_selected,
            R.drawable.ic_menu_schedule_6_selected,
            R.drawable.ic_menu_schedule_7_selected,
            R.drawable.ic_menu_schedule_8_selected,
            R.drawable.ic_menu_schedule_9_selected,
            R.drawable.ic_menu_schedule_10_selected,
            R.drawable.ic_menu_schedule_11_selected,
            R.drawable.ic_menu_schedule_12_selected,
            R.drawable.ic_menu_schedule_13_selected,
            R.drawable.ic_menu_schedule_14_selected,
            R.drawable.ic_menu_schedule_15_selected,
            R.drawable.ic_menu_schedule_16_selected,
            R.drawable.ic_menu_schedule_17_selected,
            R.drawable.ic_menu_schedule_18_selected,
            R.drawable.ic_menu_schedule_19_selected,
            R.drawable.ic_menu_schedule_20_selected,
            R.drawable.ic_menu_schedule_21_selected,
            R.drawable.ic_menu_schedule_22_selected,
            R.drawable.ic_menu_schedule_23_selected,
            R.drawable.ic_menu_schedule_24_selected,
            R.drawable.ic_menu_schedule_25_selected,
            R.drawable.ic_menu_schedule_26_selected,
            R.drawable.ic_menu_schedule_27_selected,
            R.drawable.ic_menu_schedule_28_selected,
            R.drawable.ic_menu_schedule_29_selected,
            R.drawable.ic_menu_schedule_30_selected,
            R.drawable.ic_menu_schedule_31_selected};

    /**
     * fragment and entity may both be null. The key alone decides which icons are used and how a
     * tap is routed.
     */
    public HomeMenuAction(@Nullable Class<? extends Fragment> fragment, @NotNull String key, @Nullable HomeMenuEntity entity) {
        this.fragment = fragment;
        this.key = key;
        this.entity = entity;
    }

    /**
     * Returns defaultValue, which may be null, when text is empty or only whitespace. getTitle
     * uses it to fall back to the zh_CN title.
     */
    private final String emptyDefault(@NotNull String text, String defaultValue) {
        if (StringsKt.isBlank(text))
            return defaultValue;
        else
            return text;
    }

    @Nullable
    public final HomeMenuEntity getEntity() {
        return this.entity;
    }

    @Nullable
    public final Class<? extends Fragment> getFragment() {
        return this.fragment;
    }

    @NotNull
    public final ColorStateList getIconColorState() {
        // Selected items take the theme's nav menu colour and all others the menuNavNormalColor
        // resource. Both are read through the app-wide context, so no Context argument is needed.
        int colorPressed = ThemeStore.getNavMenuBgColor(AppGlobals.appContext);
        int colorRest = ContextCompat.getColor(AppGlobals.appContext, R.color.menuNavNormalColor);

        // States are matched in array order, and the negated state_selected entry matches any
        // state that is not selected.
        int[][] states = new int[][]{
                {android.R.attr.state_selected}, // selected
                {-android.R.attr.state_selected} // unselected
        };

        int[] colors = new int[]{
                colorPressed,
                colorRest
        };

        return new ColorStateList(states, colors);
    }

    @NotNull
    public final Drawable getIconDrawable(@NotNull Context context) {
        Drawable selectDrawable;
        Drawable unSelectDrawable;

        int statePressed = android.R.attr.state_selected;
        int stateRest = -android.R.attr.state_selected;
        int[][] states = new int[][]{
                {statePressed}, // selected
                {stateRest} // unselected
        };
        // The result switches between the two icons by the view's selected state, matching the
        // colour lists.
        StateListDrawable stateListDrawable = new StateListDrawable();
        String str = this.key;
        // Each known key picks a fixed pair of bundled icons. A key that matches none of the
        // branches gets the default pair.
        if (Intrinsics.areEqual(str, HomeMenuController.MESSAGES_KEY)) {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_message_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_message);
        } else if (Intrinsics.areEqual(str, HomeMenuController.PORTAL_KEY)) {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_workbench_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_workbench);
        } else if (Intrinsics.areEqual(str, HomeMenuController.CONTACTS_KEY)) {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_corp_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_corp);
        } else if (Intrinsics.areEqual(str, HomeMenuController.MINE_KEY)) {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_my_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_my);
        } else if (Intrinsics.areEqual(str, HomeMenuController.WORK_KEY)) {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_application_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_application);
        } else if (Intrinsics.areEqual(str, HomeMenuController.MOMENTS_KEY)) {
            // Clearing the entity's icon here makes a later getIconUrl return null for this item,
            // so calling this method before getIconUrl changes that result.
            HomeMenuEntity homeMenuEntity = this.entity;
            if (homeMenuEntity != null) {
                homeMenuEntity.setIcon("");
            }
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_workcircle_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_workcircle);
        } else if (Intrinsics.areEqual(str, HomeMenuController.Companion.getTaskKey())) {
            HomeMenuEntity homeMenuEntity2 = this.entity;
            if (homeMenuEntity2 != null) {
                homeMenuEntity2.setIcon("");
            }
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_task_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_task);
        } else if (Intrinsics.areEqual(str, HomeMenuController.Companion.getAnnouncementKey())) {
            HomeMenuEntity homeMenuEntity3 = this.entity;
            if (homeMenuEntity3 != null) {
                homeMenuEntity3.setIcon("");
            }
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_announcement_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_announcement);
        } else if (Intrinsics.areEqual(str, HomeMenuController.Companion.getScheduleKey())) {
            HomeMenuEntity homeMenuEntity4 = this.entity;
            if (homeMenuEntity4 != null) {
                homeMenuEntity4.setIcon("");
            }
            // Schedule icons change daily. Each call reads today's date, so the drawable is only
            // as current as its last build.
            selectDrawable = AppCompatResources.getDrawable(context, getScheduleIcon(true));
            unSelectDrawable = AppCompatResources.getDrawable(context, getScheduleIcon(false));
        } else if (Intrinsics.areEqual(str, HomeMenuController.MORE_KEY)) {
            // The more item uses one icon for both states.
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_more);
            unSelectDrawable = selectDrawable;
        } else {
            selectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_default_selected);
            unSelectDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_default);
        }
        stateListDrawable.addState(new int[]{statePressed}, selectDrawable);
        stateListDrawable.addState(new int[]{stateRest}, unSelectDrawable);
        // Fixes the bounds to a 20dp square, converted to pixels by DensityUtil.
        stateListDrawable.setBounds(0, 0, DensityUtil.dpToPx(20.0f), DensityUtil.dpToPx(20.0f));
        return stateListDrawable;
    }

    @Nullable
    public final String getIconUrl() {
        String str;
        String icon;
        String str2;
        HomeMenuEntity homeMenuEntity = this.entity;
        // A null entity, a null icon, or an icon that is empty after removing every "fid_" gives
        // null. For example, "fid_abc" becomes "abc", which is passed with the current user's uid
        // to build a short file URL.
        if (homeMenuEntity == null || (icon = homeMenuEntity.getIcon()) == null || (str2 = StringsKt.replace(icon, "fid_", "", false)) == null || Intrinsics.areEqual(str2, "")) {
            str = null;
        } else {
            str = KKVersionConfig.webUrl.buildFileGetShortUrl(str2, KKClient.getService(AuthService.class).getUid());
        }
        return str;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    /**
     * Uses the same two colours and state order as getIconColorState, so title and icon change
     * colour together.
     */
    @NotNull
    public final ColorStateList getMenuTitleColorState() {
        int colorPressed = ThemeStore.getNavMenuBgColor(AppGlobals.appContext);
        int colorRest = ContextCompat.getColor(AppGlobals.appContext, R.color.menuNavNormalColor);

        int[][] states = new int[][]{
                {android.R.attr.state_selected}, // selected
                {-android.R.attr.state_selected} // unselected
        };

        int[] colors = new int[]{
                colorPressed,
                colorRest
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Returns the field itself, so writing into the array changes what getScheduleIcon(boolean)
     * returns.
     */
    @NotNull
    public final Integer[] getScheduleIcon() {
        return this.scheduleIcon;
    }

    // One icon per day of the month
    public final int getScheduleIcon(boolean selected) {
        // Joda's day of month runs from 1 to 31, so subtracting one always gives an index inside
        // the 31-entry arrays.
        int dayOfMonth = DateTime.now().getDayOfMonth();
        if (selected) {
            return this.scheduleSelectedIcon[dayOfMonth - 1].intValue();
        }
        return this.scheduleIcon[dayOfMonth - 1].intValue();
    }

    @NotNull
    public final Integer[] getScheduleSelectedIcon() {
        return this.scheduleSelectedIcon;
    }

    @NotNull
    public final String getTargetUrl() {
        String params;
        String url;
        String str;
        HomeMenuEntity homeMenuEntity = this.entity;
        // A missing entity or missing params counts as empty, so nothing is appended later.
        if (homeMenuEntity == null || (str = homeMenuEntity.getParams()) == null) {
            str = "";
        }
        params = str;
        // Task and announcement keys map to fixed app ids from ChatPluginManager. These checks run
        // before the prefix check, so those keys never reach the prefix branch.
        if (Intrinsics.areEqual(this.key, HomeMenuController.Companion.getTaskKey())) {
            ActionUrls.Companion companion = ActionUrls.INSTANCE;
            String taskAppId = ChatPluginManager.TASK_APP_ID;
            url = companion.buildTransferUrl(taskAppId);
        } else if (Intrinsics.areEqual(this.key, HomeMenuController.Companion.getAnnouncementKey())) {
            ActionUrls.Companion companion2 = ActionUrls.INSTANCE;
            String noticeAppId = ChatPluginManager.NOTICE_APP_ID;
            url = companion2.buildTransferUrl(noticeAppId);
        } else if (StringsKt.startsWith(this.key, this.PREFIX_KEY_APPLICATION, false)) {
            ActionUrls.Companion companion3 = ActionUrls.INSTANCE;
            String appName = this.key;
            url = companion3.buildTransferUrl(StringsKt.replace(appName, this.PREFIX_KEY_APPLICATION, "", false));
        } else {
            url = "";
        }
        // Join the params with '?' or '&' depending on the url
        if (!StringsKt.isBlank(params)) {
            // With url "a/b" and params "k=1" the result is "a/b?k=1". With "a/b?x=2" it is
            // "a/b?x=2&k=1". A url that already ends in "?" takes the params directly.
            if (!StringsKt.contains(url, "?", false)) {
                params = '?' + params;
            } else {
                boolean endsWithQuery = StringsKt.endsWith(url, "?", false);
                if (!endsWithQuery) {
                    params = '&' + params;
                }
            }
        }
        // A blank url yields "" even when params are present, so callers get either a full URL or
        // nothing.
        return StringsKt.isBlank(url) ? "" : url + params;
    }

    @Nullable
    public final String getTitle() {
        HomeMenuEntity.Language names;
        String title;
        HomeMenuEntity.Language names2;
        HomeMenuEntity.Language names3;
        HomeMenuEntity.Language names4;
        // The global "language" preference, default 0, picks the title field. 3 reads en, 2 reads
        // zh_TW, 0 follows the system locale, and any other value, including null, reads zh_CN. A
        // null entity or null language gives a null title in every branch.
        Integer language = PreferenceManager.getGlobal("language", 0);
        String localized;
        String fallback;
        if (language == null || language != 0) {
            if (language == null || language != 3) {
                if (language == null || language != 2) {
                    HomeMenuEntity homeMenuEntity = this.entity;
                    if (homeMenuEntity == null || (names = homeMenuEntity.getLanguage()) == null || (title = names.getZh_CN()) == null) {
                        title = null;
                    }
                } else {
                    HomeMenuEntity homeMenuEntity2 = this.entity;
                    if (homeMenuEntity2 == null || (names = homeMenuEntity2.getLanguage()) == null || (localized = names.getZh_TW()) == null) {
                        title = null;
                    } else {
                        String str = localized;
                        HomeMenuEntity homeMenuEntity3 = this.entity;
                        if (homeMenuEntity3 != null && (names4 = homeMenuEntity3.getLanguage()) != null) {
                            fallback = names4.getZh_CN();
                        } else {
                            fallback = null;
                        }
                        // A blank zh_TW title falls back to zh_CN.
                        title = emptyDefault(str, fallback);
                    }
                }
            } else {
                HomeMenuEntity homeMenuEntity4 = this.entity;
                if (homeMenuEntity4 == null || (names3 = homeMenuEntity4.getLanguage()) == null || (localized = names3.getEn()) == null) {
                    title = null;
                } else {
                    String str2 = localized;
                    HomeMenuEntity homeMenuEntity5 = this.entity;
                    if (homeMenuEntity5 != null && (names2 = homeMenuEntity5.getLanguage()) != null) {
                        fallback = names2.getZh_CN();
                    } else {
                        fallback = null;
                    }
                    title = emptyDefault(str2, fallback);
                }
            }
        } else {
            // With preference 0, a traditional Chinese locale reads zh_TW with a zh_CN fallback,
            // and a simplified one reads zh_CN with no fallback. Any other locale reads en with a
            // zh_CN fallback.
            Locale systemLocale = LocaleUtils.getSystemLocale();
            if (LocaleUtils.isTraditionalChinese(systemLocale)) {
                HomeMenuEntity homeMenuEntity6 = this.entity;
                if (homeMenuEntity6 == null || (names4 = homeMenuEntity6.getLanguage()) == null || (localized = names4.getZh_TW()) == null) {
                    title = null;
                } else {
                    String str3 = localized;
                    HomeMenuEntity homeMenuEntity7 = this.entity;
                    title = emptyDefault(str3, (homeMenuEntity7 == null || (names4 = homeMenuEntity7.getLanguage()) == null) ? null : names4.getZh_CN());
                }
            } else if (LocaleUtils.isSimplifiedChinese(systemLocale)) {
                HomeMenuEntity homeMenuEntity8 = this.entity;
                if (homeMenuEntity8 == null || (names4 = homeMenuEntity8.getLanguage()) == null) {
                    title = null;
                } else {
                    // zh_CN is returned as it is, even when blank, because no fallback is applied
                    // on this path.
                    title = names4.getZh_CN();
                }
            } else {
                HomeMenuEntity homeMenuEntity9 = this.entity;
                if (homeMenuEntity9 == null || (names3 = homeMenuEntity9.getLanguage()) == null || (localized = names3.getEn()) == null) {
                    title = null;
                } else {
                    String str4 = localized;
                    HomeMenuEntity homeMenuEntity10 = this.entity;
                    title = emptyDefault(str4, (homeMenuEntity10 == null || (names4 = homeMenuEntity10.getLanguage()) == null) ? null : names4.getZh_CN());
                }
            }
        }
        return title;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * True only for the more menu key.
     */
    public final boolean isMenuMore() {
        return Intrinsics.areEqual(this.key, HomeMenuController.MORE_KEY);
    }

    /**
     * True when the entity's target is "1". onAction then opens prefix-keyed items in
     * JsWebActivity instead of returning a fragment.
     */
    public final boolean isOutOpen() {
        HomeMenuEntity homeMenuEntity = this.entity;
        return homeMenuEntity != null ? homeMenuEntity.isOutOpen() : false;
    }

    public final boolean isResumeRefresh() {
        String str;
        HomeMenuEntity homeMenuEntity = this.entity;
        if (homeMenuEntity == null || (str = homeMenuEntity.getRefresh()) == null) {
            str = null;
        }
        // True only when the entity's refresh value is exactly "1". A missing entity or any other
        // value gives false.
        return Intrinsics.areEqual(str, "1");
    }

    /**
     * Reflects the entity's fix_order flag. MenuSortItem uses it to forbid dragging, and a missing
     * entity counts as not fixed.
     */
    public final boolean isUp() {
        boolean up;
        HomeMenuEntity homeMenuEntity = this.entity;
        if (homeMenuEntity != null) {
            up = homeMenuEntity.isUp();
        } else {
            up = false;
        }
        return up;
    }

    /**
     * Handles a tap. It returns the Fragment class when one was given and leaves showing it to the
     * caller; otherwise it navigates itself and returns null. A null context does nothing and
     * returns null, even when a fragment is set.
     */
    @Nullable
    public final Object onAction(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        Class<? extends Fragment> cls = this.fragment;
        if (cls != null) {
            return cls;
        }
        if (Intrinsics.areEqual(this.key, HomeMenuController.Companion.getScheduleKey())) {
            // Schedule opens through the ARouter path rather than a web page.
            ARouter.getInstance().build("/act/schedule/scheduleList").navigation();
            return null;
        }
        if (Intrinsics.areEqual(this.key, HomeMenuController.Companion.getTaskKey())) {
            // Task and announcement open getTargetUrl, params included, in JsWebActivity.
            JsWebActivity.launch(context, "", getTargetUrl());
            return null;
        }
        if (Intrinsics.areEqual(this.key, HomeMenuController.Companion.getAnnouncementKey())) {
            JsWebActivity.launch(context, "", getTargetUrl());
            return null;
        }
        // Past the first check fragment is null, so both remaining returns give null when no web
        // page is launched.
        if (!StringsKt.startsWith(this.key, this.PREFIX_KEY_APPLICATION, false)) {
            return this.fragment;
        }
        HomeMenuEntity homeMenuEntity = this.entity;
        if (homeMenuEntity != null) {
            if (homeMenuEntity.isOutOpen()) {
                JsWebActivity.launch(context, "", getTargetUrl());
                return null;
            }
        }
        return this.fragment;
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints only the entity; key, fragment and unreadCount are left out.
        StringBuilder builder = new StringBuilder().append("HomeMenuAction{entity=");
        HomeMenuEntity homeMenuEntity = this.entity;
        return builder.append(homeMenuEntity != null ? homeMenuEntity.toString() : null).append('}').toString();
    }
}
