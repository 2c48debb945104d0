/*
 * Keeps the navigation colors in ThemeStore, announces their changes, and applies them to views
 * and the status bar. applyColors and resetColors write the store and then emit through one shared
 * static relay, which observeChanges delivers on the main thread. applyThemeTo reads the stored
 * colors into a ThemeColors, passes them to a ThemeApplier, and colors the status bar with the
 * stored background.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import com.quaralia.ccim.R;

import app.common.AppGlobals;
import app.helper.ColorUtils;
import app.media3.StatusBarUtils;
import app.theme.target.ThemeColors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxrelay2.PublishRelay;

public class ThemeManager {
  /**
   * PublishRelay replays nothing, so a subscriber sees only changes emitted after it subscribes.
   * The emitted value is always 0 and carries no meaning.
   */
  private static PublishRelay<Integer> changes = PublishRelay.create();

  /**
   * Tell any listeners that colors are changed.
   */
  public static void notifyChanged() {
    changes.accept(0);
  }

  /*保存导航栏配色，有变化时通知监听者*/
  public static void applyColors(int text,int icon ,int bg) {
    // Each setter only stages a value in the store's editor; nothing is saved unless some value
    // differs and setConfigured commits. The icon argument is stored as the navigation menu
    // background color. Example: if text and icon match the stored values but bg differs, only bg
    // is staged, then committed with the configured flag, and one notification is sent.
    boolean update = false;
    ThemeStore store = new ThemeStore(AppGlobals.appContext);
    if (text != ThemeStore.getNavTitleTextColorAlt(AppGlobals.appContext)) {
      store.setNavTitleTextColor(text);
      update = true;
    }
    if (bg != ThemeStore.getNavTitleBgColor(AppGlobals.appContext)) {
      store.setNavTitleBgColor(bg);
      update = true;
    }
    if (icon != ThemeStore.getNavMenuBgColor(AppGlobals.appContext)) {
      store.setNavMenuBgColor(icon);
      update = true;
    }
    if (update) {
      store.setConfigured();
      notifyChanged();
    }
  }

  /*文字着色列表*/
  public static ColorStateList getTitleTintList(Context context) {
    return ColorUtils.createStateList(ThemeStore.getNavTitleTextColorAlt(context));
  }
  /*标题文字颜色*/
  public static int getTitleColor(Context context) {
    return ThemeStore.getNavTitleTextColor(context);
  }
  /*返回默认设置*/
  public static void resetColors()
  {
    final ThemeStore store = new ThemeStore(AppGlobals.appContext);
    // Every stored theme value is removed, so the getters fall back to resource defaults, and then
    // observers are notified.
    store.reset();
    notifyChanged();
  }
  /*配置默认状态栏*/
  public static void  applyDefaultStatusBar(Activity activity){
    int statusColor =    activity.getResources().getColor(R.color.white);
    applyStatusBarColor(activity, statusColor);
  }
  /*配置状态栏颜色*/
  public static void applyStatusBarColor(Activity activity,int actionColor)
  {
    boolean isDark = ColorUtils.isDark(actionColor);
    // Light status-bar mode is requested exactly when ColorUtils does not report the color as
    // dark.
    applyStatusBar(activity,actionColor,!isDark);
  }
  /**
   * 配置状态栏颜色
   */
  public static void applyStatusBar(Activity activity, int actionColor, boolean lightBar) {
    StatusBarUtils.setLightMode(activity, lightBar);
    StatusBarUtils.setColor(activity, actionColor);
  }

  public static void updateStatusBarColor(Activity activity, int color) {
    applyStatusBar(activity,color,!ColorUtils.isDark(color));
  }

  /*提供颜色变化的观察者*/
  public static Observable<Integer> observeChanges() {
    return changes.observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 给指定的activity的配色方案
   */
  public static void applyThemeTo(Activity activity, ThemeApplier applier) {
    ThemeColors colors = new ThemeColors();
    int navTitleBgColor = ThemeStore.getNavTitleBgColor(AppGlobals.appContext);
    int navTitleTextColorAlt = ThemeStore.getNavTitleTextColorAlt(AppGlobals.appContext);
    colors.setBackgroundColor(navTitleBgColor);
    colors.setTextColor(navTitleTextColorAlt);
    applier.apply(colors);
    applyStatusBarColor(activity, navTitleBgColor);
  }

}
