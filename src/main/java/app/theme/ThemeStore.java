/*
 * Stores theme colors and flags in one private SharedPreferences file. Static getters read the
 * file directly and fall back to color resources. Instance setters only stage values in the editor
 * made by the constructor. Nothing is written until reset or setConfigured commits, synchronously,
 * and each commit also records the change time.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

public class ThemeStore {
  private final SharedPreferences.Editor editor;

  public ThemeStore(@NonNull Context context) {
    // There is one editor per ThemeStore, and staged values live only in it until a commit, so a
    // discarded store loses uncommitted changes.
    editor = getPrefs(context).edit();
  }

  @CheckResult
  @NonNull
  private static SharedPreferences getPrefs(@NonNull Context context) {
    return context.getSharedPreferences("uikit-theme-engine", Context.MODE_PRIVATE);
  }

  /*重置*/
  public void reset() {
    // Every stored key is removed, and then only the change time and an unconfigured flag are
    // written back.
    editor.clear().putLong("values_changed", System.currentTimeMillis()).putBoolean("is_configured", false).commit();
  }

  /*设置配置完成*/
  public void setConfigured() {
    editor.putLong("values_changed", System.currentTimeMillis()).putBoolean("is_configured", true).commit();
  }

  /* ------------  NavigationView Menu Background Color ------------- */
  public static int getNavMenuBgColor(Context context) {
    return getPrefs(context).getInt("navigation_menu_bg_color", context.getResources().getColor(R.color.menuNavSelectColor));
  }
  public ThemeStore setNavMenuBgColor(int color){
    editor.putInt("navigation_menu_bg_color" , color);
    return this;
  }

  /* ------------ Navigation Title Text Color ------------- */
  public static int getNavTitleTextColor(Context context) {
    return getPrefs(context).getInt("navigation_title_text_color", context.getResources().getColor(R.color.text_deep));
  }
  /**
   * Reads the same key with the same default as getNavTitleTextColor.
   */
  public static int getNavTitleTextColorAlt(Context context) {
    return getPrefs(context).getInt("navigation_title_text_color", context.getResources().getColor(R.color.text_deep));
  }
  public ThemeStore setNavTitleTextColor(int color){
    editor.putInt("navigation_title_text_color", color);
    return this;
  }

  /* ------------ Navigation Title Background Color ------------- */
  public static int getNavTitleBgColor(Context context) {
    return getPrefs(context).getInt("navigation_title_bg_color", context.getResources().getColor(R.color.white));
  }
  public ThemeStore setNavTitleBgColor(int color){
    editor.putInt("navigation_title_bg_color" , color);
    return this;
  }

  /* 标题栏的文字色与背景色（标题栏以外的页面标题同用） */
  public static int getTextColor(Context context) {
    // Aliases that read the title text and title background keys.
    return getNavTitleTextColor(context);
  }
  public static int getBackgroundColor(Context context) {
    return getNavTitleBgColor(context);
  }

  /*判断是否已配置*/
  public static boolean isConfigured(Context context) {
    return getPrefs(context).getBoolean("is_configured", false);
  }

  /*是否忽略服务器配置*/
  public static boolean isServerIgnored(Context context) {
    // Returns false unless this key has been stored as true.
    return getPrefs(context).getBoolean("Ignore_the_server", false);
  }
}
